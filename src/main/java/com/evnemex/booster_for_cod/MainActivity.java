/*
 * Runs a one-screen booster that, from a full-screen options dialog, kills other apps' background
 * processes, deletes cache folders of one target package on shared storage, and then launches that
 * package after a countdown. onCreate loads banner, interstitial and rewarded ads, requests
 * storage and process-kill permissions, and wires the run button to showDialog, which rebinds the
 * checkbox fields and resets the boost score. Checking the cache option is gated: showUnlockDialog
 * plays an ad, and the reward callbacks (onRewarded, or the interstitial's onAdClosed) re-check
 * that box and add its 25 points. setImg turns the shared boost score into one of five images.
 */
package com.evnemex.booster_for_cod;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Root of shared external storage, read once when the class loads; the cache folders deleted
     * on OK are resolved relative to it.
     */
    private static final String path = Environment.getExternalStorageDirectory().getPath();
    private PackageManager pm;
    private List<ApplicationInfo> packages;
    /**
     * Bound to the views of the latest options dialog each time showDialog runs; the ad callbacks
     * write to whichever dialog was opened last, so they rely on showDialog having run first.
     */
    private CheckBox cbCPU, cbGPU, cbCOD, cbFPS;
    private ImageView img;
    /**
     * Sum of 25 per checked option, reset to 0 by each showDialog; with four options it runs from
     * 0 to 100. For example, CPU and FPS checked gives 50, and setImg shows the matching image.
     */
    private int boost = 0;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAd;
    /**
     * The pending five-second wait for an ad, if any. A new wait replaces it, so one ad shows.
     */
    private CountDownTimer adTimer;
    private AdView mAdView;
    private ImageButton imageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

       // The completion listener does nothing, and the ad loads below are issued without waiting
       // for it.
       MobileAds.initialize(this,new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
       AdView adView = new AdView(this);
       adView.setAdSize(AdSize.BANNER);
       adView.setAdUnitId("ca-app-pub-0000000000000000/BANNER_AD_UNIT_ID");

       mAdView = findViewById(R.id.adView);
       mAdView.loadAd(new AdRequest.Builder().build());

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Closing the interstitial counts as completing the unlock: the next interstitial is
        // requested at once, and the cache box is checked with its 25 points added, just as
        // onRewarded does for the rewarded video.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                cbCOD.setChecked(true);
                boost = boost + 25;
                setImg(img);
                Toast.makeText(MainActivity.this, getText(R.string.unlock_done), Toast.LENGTH_SHORT).show();

            }
        });

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        // Asks only for permissions not yet granted; onCreate carries on without waiting for the
        // user's answer.
        checkAndRequestPermissions();
        imageButton = findViewById(R.id.btnRun);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }


    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    /**
     * Builds a fresh full-screen dialog on each call and resets boost, so a score from an earlier
     * dialog does not carry over.
     */
    private void showDialog() {
        boost = 0;
        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_cus);
        cbCPU = dialog.findViewById(R.id.cbCPU);
        cbGPU = dialog.findViewById(R.id.cbGPU);
        cbCOD = dialog.findViewById(R.id.cbCOD);
        cbFPS = dialog.findViewById(R.id.cbFPS);
        Button btnOK = dialog.findViewById(R.id.btnOK);
        final ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        img = dialog.findViewById(R.id.a);

        // The CPU, GPU and FPS boxes each add 25 when checked and subtract 25 when unchecked, then
        // refresh the image.
        cbCPU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbCPU.isChecked())
                    boost = boost + 25;
                else boost = boost - 25;
                setImg(img);
            }
        });
        cbGPU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbGPU.isChecked())
                    boost = boost + 25;
                else boost = boost - 25;
                setImg(img);
            }
        });
        // Checking this box adds no points by itself: showUnlockDialog unchecks it, and only an ad
        // reward re-checks it and adds 25. Unchecking it removes 25 directly.
        cbCOD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (cbCOD.isChecked())
                 showUnlockDialog();
                else boost = boost - 25;
                setImg(img);
            }
        });
        cbFPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbFPS.isChecked())
                    boost = boost + 25;
                else boost = boost - 25;
                setImg(img);
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A score of 0 means no option counts, for example when the cache box was clicked
                // but the unlock was declined.
                if (boost == 0) {
                    Toast.makeText(MainActivity.this, getString(R.string.error_select), Toast.LENGTH_SHORT).show();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    // When cache clearing is also checked, the combined countdown and launch run
                    // inside runBooster.
                    if (cbCPU.isChecked() || cbGPU.isChecked() || cbFPS.isChecked()) {
                        runBooster(progressBar);
                    }
                    if (cbCOD.isChecked()) {

                        // Failures while deleting are swallowed, so the countdown and launch below
                        // still run.
                        try {
                            // Four folders of the target package under shared storage; deleteDir
                            // removes each one recursively.
                            File cacheDir = new File(path, "Android/data/com.vng.codmvn/cache");
                            File chatCache = new File(path,"Android/data/com.vng.codmvn/files/ChatCache");
                            File il2cpp = new File(path,"Android/data/com.vng.codmvn/files/il2cpp");
                            File voiceCache = new File(path,"Android/data/com.vng.codmvn/files/VoiceCache");
                            deleteDir(cacheDir);
                            deleteDir(chatCache);
                            deleteDir(il2cpp);
                            deleteDir(voiceCache);
                        } catch (Exception ignored) {
                        }
                        // This branch starts the countdown only when cache clearing is the sole
                        // option; otherwise runBooster has already started one.
                        if (!cbFPS.isChecked() && !cbGPU.isChecked() && !cbCPU.isChecked()) {
                            // Five one-second ticks of 20 make 100 on the bar before the target
                            // package is launched.
                            new CountDownTimer(5000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    progressBar.setProgress(progressBar.getProgress() + 20);
                                }
                                public void onFinish() {
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.vng.codmvn");
                                    if (intent != null) {
                                        startActivity(intent);
                                        // Sends this app's task to the back so the launched
                                        // package stays in front.
                                        moveTaskToBack(true);
                                    } else
                                        Toast.makeText(MainActivity.this, getString(R.string.error_open), Toast.LENGTH_SHORT).show();
                                }
                            }.start();
                        }
                    }
                }

            }
        });
        dialog.show();
    }

    /**
     * Only the exact values 0, 25, 50, 75 and 100 change the image; any other score leaves the
     * current image shown.
     */
    private void setImg(ImageView img) {
        if (boost == 0)
            img.setImageResource(R.drawable.boost0);
        else if (boost == 25)
            img.setImageResource(R.drawable.boost25);
        else if (boost == 50)
            img.setImageResource(R.drawable.boost50);
        else if (boost == 75)
            img.setImageResource(R.drawable.boost75);
        else if (boost == 100)
            img.setImageResource(R.drawable.boost100);
    }


    /**
     * Asks the user to watch an ad to unlock the cache option. Every answer leaves the box
     * unchecked here; it becomes checked only through onRewarded or the interstitial's onAdClosed.
     */
    private void showUnlockDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.unlock);
        builder.setMessage(R.string.mess_unlock);
        builder.setIcon(R.drawable.advertising);
        // The dialog can't be cancelled, so one of the two buttons always runs and resets the box.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (mRewardedVideoAd.isLoaded()) {
                    cbCOD.setChecked(false);
                    mRewardedVideoAd.show();
                } else {
                    // No ad is ready, so this requests one and gives it five seconds, showing a
                    // loading toast on each tick.
                    loadRewardedVideoAd();
                    if (adTimer != null) adTimer.cancel();
                    adTimer = new CountDownTimer(5000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            Toast.makeText(MainActivity.this, getText(R.string.load_ads), Toast.LENGTH_SHORT).show();
                        }
                        // If the rewarded video still hasn't loaded, the interstitial is shown
                        // instead, and its close handler grants the same unlock.
                        public void onFinish() {
                            if (mRewardedVideoAd.isLoaded())
                                mRewardedVideoAd.show();
                            else  mInterstitialAd.show();
                        }
                    }.start();
                     cbCOD.setChecked(false);
                }
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                cbCOD.setChecked(false);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Kills the background processes of every installed package except this one, then starts the
     * countdown that launches the target package. The cache box picks the timer: when it is
     * checked, the timer matches showDialog's five-second, 20-per-tick one; when it is unchecked,
     * a four-second timer adds 25 per tick, and four ticks reach 100.
     */
    private void runBooster(final ProgressBar progressBar) {
        pm = this.getPackageManager();
        // With flags 0, this returns basic info for all installed applications.
        packages = pm.getInstalledApplications(0);
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String myPackage = getApplicationContext().getPackageName();
        for (ApplicationInfo appInfo : packages) {
            // Skips this app so its own process is not targeted.
            if (appInfo.packageName.equals(myPackage)) continue;
            activityManager.killBackgroundProcesses(appInfo.packageName);
        }
        if (cbCOD.isChecked() && (cbFPS.isChecked() || cbGPU.isChecked() || cbCPU.isChecked())) {
            new CountDownTimer(5000, 1000) {
                public void onTick(long millisUntilFinished) {
                    progressBar.setProgress(progressBar.getProgress() + 20);
                }
                public void onFinish() {
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.vng.codmvn");
                    if (intent != null) {
                        startActivity(intent);
                        moveTaskToBack(true);
                    } else
                        Toast.makeText(MainActivity.this, getString(R.string.error_open), Toast.LENGTH_SHORT).show();
                }
            }.start();
        }
        else if(!cbCOD.isChecked())
            {   new CountDownTimer(4000, 1000) {
                public void onTick(long millisUntilFinished) {
                    progressBar.setProgress(progressBar.getProgress() + 25);
                }
                public void onFinish() {
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.vng.codmvn");
                    if (intent != null) {
                        startActivity(intent);
                        moveTaskToBack(true);
                    } else
                        Toast.makeText(MainActivity.this, getString(R.string.error_open), Toast.LENGTH_SHORT).show();
                }
            }.start();
        }
    }
    /**
     * Deletes depth-first: files are removed and subdirectories recursed into, and the directory
     * itself is removed only if it is empty afterwards, so anything that could not be deleted
     * keeps its parent. A non-directory, including a path that does not exist, goes straight to
     * delete.
     */
    private static void deleteDir(File dir) {

        if (dir.isDirectory()) {
            String[] children = dir.list();
            // A directory that cannot be listed is left in place.
            if (children == null) return;
            for (String child : children) {
                File file = new File(dir, child);
                if (file.isDirectory()) {
                    deleteDir(file);
                } else {
                    file.delete();
                }
            }
            // Lists again because the earlier array still holds the names of the removed entries.
            if(dir.list().length==0) {
                dir.delete();
            }
        } else {
            dir.delete();
        }
    }

    private void checkAndRequestPermissions() {
        // Process killing needs KILL_BACKGROUND_PROCESSES; the two storage permissions cover the
        // cache deletion under shared storage.
        String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.KILL_BACKGROUND_PROCESSES};
        List<String> permissionsToAsk = new ArrayList<>();

        for (String permission : permissions) {
            int permissionState = ContextCompat.checkSelfPermission(this, permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                permissionsToAsk.add(permission);
            }
        }
        if (!permissionsToAsk.isEmpty()) {
            // Request code 1 tags this single request.
            ActivityCompat.requestPermissions(this, permissionsToAsk.toArray(new String[permissionsToAsk.size()]), 1);
        }
    }

    /**
     * Runs when the rewarded video grants its reward and completes the unlock by checking the
     * cache box and adding its 25 points to the current dialog's score.
     */
    @Override
        public void onRewarded(RewardItem rewardItem) {
            cbCOD.setChecked(true);
            boost = boost +25;
            setImg(img);
            Toast.makeText(MainActivity.this, getText(R.string.unlock_done), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
        }
        @Override
        public void onRewardedVideoAdClosed() {
            // Preloads the next video so a later unlock can show it at once instead of waiting on
            // the five-second timer.
            loadRewardedVideoAd();
        }
        /**
         * A failed load is not retried here; showUnlockDialog requests a new one when it finds no
         * ad ready.
         */
        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
        }
        @Override
        public void onRewardedVideoAdLoaded() {
        }
        @Override
        public void onRewardedVideoAdOpened() {
        }
        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoCompleted() {
        }




}

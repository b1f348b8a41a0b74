/*
 * Drives MainActivity under Robolectric through its boost dialog: open it from btnRun, tick option
 * boxes, answer the cache box's unlock alert, press OK, then check the meter image, toasts,
 * progress bar, killed packages, deleted game folders and the launch intent. Every view helper
 * reads the dialog field set by openDialog, so that call comes first. Clicks idle the main looper
 * so posted work runs, and countdowns advance with idleFor instead of real waiting.
 */
package com.evnemex.booster_for_cod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Package the activity kills, clears and launches; installGame gives it a launcher activity.
     */
    private static final String GAME = "com.vng.codmvn";

    /** Records every package whose background processes are killed. */
    @Implements(ActivityManager.class)
    public static class RecordingActivityManager extends ShadowActivityManager {
        /**
         * Static, so it outlives each test instance; setUp clears it for that reason.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    private MainActivity activity;
    /**
     * Set by openDialog; null until then, yet every view helper dereferences it.
     */
    private Dialog dialog;

    @Before
    public void setUp() {
        RecordingActivityManager.killed.clear();
        // setup() runs create, start and resume, so the startup permission request has already
        // fired.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Consumed so later checks see only the game launch, or null when nothing launched.
        shadowOf(activity).getNextStartedActivity(); // the permission request
    }

    @Test
    public void startShowsButtonAndBannerAndAsksForMissingPermissions() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRun).getVisibility());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        // List equality is ordered, so this exact request order is required.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.KILL_BACKGROUND_PROCESSES),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void startAsksNothingWhenEveryPermissionIsHeld() {
        // The first activity already asked at setup, so grant first and build a fresh activity to
        // see the check pass.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.KILL_BACKGROUND_PROCESSES);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void checkingOptionsMovesTheMeterAndReopeningStartsAtZero() {
        openDialog();
        // Each ticked box adds 25: one gives boost25, two boost50, three boost75; unticking GPU
        // from three drops back to boost50.
        click(R.id.cbCPU);
        assertMeter(R.drawable.boost25);
        click(R.id.cbGPU);
        assertMeter(R.drawable.boost50);
        click(R.id.cbFPS);
        assertMeter(R.drawable.boost75);
        click(R.id.cbGPU);
        assertMeter(R.drawable.boost50);

        dialog.dismiss();
        openDialog();
        // CPU and FPS were ticked at dismissal, yet a new opening starts clear at zero, so GPU
        // alone gives boost25.
        assertFalse(box(R.id.cbCPU).isChecked() || box(R.id.cbFPS).isChecked());
        assertMeter(R.drawable.boost0);
        click(R.id.cbGPU);
        assertMeter(R.drawable.boost25);
    }

    @Test
    public void refusingTheUnlockLeavesTheCacheBoxClear() {
        openDialog();
        click(R.id.cbCPU);
        click(R.id.cbCOD);
        // Ticking the cache box raises this non-cancelable alert instead of ticking it.
        AlertDialog unlock = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(unlock).isCancelable());
        assertEquals(activity.getString(R.string.mess_unlock),
                ((TextView) unlock.findViewById(android.R.id.message)).getText().toString());
        answerUnlock(AlertDialog.BUTTON_NEGATIVE);
        // After the refusal only CPU counts, so the meter stays at boost25.
        assertFalse(box(R.id.cbCOD).isChecked());
        assertMeter(R.drawable.boost25);
    }

    @Test
    public void watchingTheVideoUnlocksTheCacheOption() {
        openDialog();
        click(R.id.cbCPU);
        click(R.id.cbGPU);
        click(R.id.cbFPS);
        // The stub video plays through within the positive click, so the box is ticked at once and
        // four ticked boxes give boost100.
        unlockCache();
        assertTrue(box(R.id.cbCOD).isChecked());
        assertMeter(R.drawable.boost100);
        assertEquals(activity.getString(R.string.unlock_done), ShadowToast.getTextOfLatestToast());
        click(R.id.cbCOD);
        assertMeter(R.drawable.boost75);
    }

    @Test
    public void okWithNothingSelectedOrOnlyALockedCacheBoxStartsNothing() {
        openDialog();
        click(R.id.btnOK);
        assertEquals(activity.getString(R.string.error_select), ShadowToast.getTextOfLatestToast());
        // A refused, still clear cache box must count as nothing selected.
        click(R.id.cbCOD);
        answerUnlock(AlertDialog.BUTTON_NEGATIVE);
        // Clears the first toast so the next check proves OK raised a new one.
        ShadowToast.reset();
        click(R.id.btnOK);
        assertEquals(activity.getString(R.string.error_select), ShadowToast.getTextOfLatestToast());
        // Six seconds outruns any countdown, showing none started.
        idle(6);
        assertEquals(View.INVISIBLE, progressBar().getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(shadows = RecordingActivityManager.class)
    public void boostKillsOtherAppsFillsTheBarAndLaunchesTheGame() {
        installGame();
        // A second package shows the kill sweep reaches beyond the game.
        shadowOf(activity.getPackageManager()).installPackage(packageInfo("com.example.other"));
        openDialog();
        click(R.id.cbGPU);
        click(R.id.btnOK);
        assertEquals(View.VISIBLE, progressBar().getVisibility());
        assertTrue(RecordingActivityManager.killed.containsAll(Arrays.asList(GAME, "com.example.other")));
        assertFalse(RecordingActivityManager.killed.contains(activity.getPackageName()));
        // Boost pace: 75 after two seconds, 100 after four, then the game launches.
        idle(2);
        assertEquals(75, progressBar().getProgress());
        idle(2);
        assertEquals(100, progressBar().getProgress());
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void boostSaysSoWhenTheGameIsNotInstalled() {
        openDialog();
        click(R.id.cbFPS);
        click(R.id.btnOK);
        // Five seconds covers the countdown; with GAME not installed it ends in error_open and no
        // launch.
        idle(5);
        assertEquals(activity.getString(R.string.error_open), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void clearingTheCacheDeletesOnlyTheGamesCacheFoldersAndLaunchesIt() throws Exception {
        File data = gameData();
        // Each of these gets nested content, so only a recursive delete removes it; ChatCache also
        // holds a plain file.
        String[] cleared = {"cache", "files/ChatCache", "files/il2cpp", "files/VoiceCache"};
        for (String dir : cleared) assertTrue(new File(data, dir + "/sub/x").mkdirs());
        assertTrue(new File(data, "files/ChatCache/log.txt").createNewFile());
        // A sibling folder that must survive.
        assertTrue(new File(data, "files/saves").mkdirs());
        installGame();
        openDialog();
        unlockCache();
        click(R.id.btnOK);
        // Checked right after the click, so deletion happens within it.
        for (String dir : cleared) assertFalse(dir, new File(data, dir).exists());
        assertTrue(new File(data, "files/saves").isDirectory());
        idle(2);
        // Cache pace differs from boost: 60 after two seconds, 100 after five.
        assertEquals(60, progressBar().getProgress());
        idle(3);
        assertEquals(100, progressBar().getProgress());
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void cacheWithAnotherOptionRunsOneCountdownAndLaunchesOnce() throws Exception {
        File cache = new File(gameData(), "cache");
        assertTrue(cache.mkdirs());
        installGame();
        openDialog();
        click(R.id.cbCPU);
        unlockCache();
        click(R.id.btnOK);
        assertFalse(cache.exists());
        idle(2);
        // With CPU also ticked, the bar follows the cache pace.
        assertEquals(60, progressBar().getProgress());
        idle(4);
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // Null here proves one launch, not one per option.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void openDialog() {
        activity.findViewById(R.id.btnRun).performClick();
        dialog = ShadowDialog.getLatestDialog();
    }

    private void unlockCache() {
        click(R.id.cbCOD);
        answerUnlock(AlertDialog.BUTTON_POSITIVE);
    }

    private void answerUnlock(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs what the button posted before the test checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CheckBox box(int id) {
        return dialog.findViewById(id);
    }

    private ProgressBar progressBar() {
        return dialog.findViewById(R.id.progressBar);
    }

    private void click(int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idle(int seconds) {
        // Moves the paused main looper's clock forward, running the delayed posts due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void assertMeter(int drawable) {
        ImageView meter = dialog.findViewById(R.id.a);
        // Compares constant states: each load yields a new Drawable, but loads of one resource
        // share a constant state.
        assertEquals(activity.getDrawable(drawable).getConstantState(), meter.getDrawable().getConstantState());
    }

    /** The folder the activity clears: its storage root is resolved once, when the class loads. */
    private static File gameData() throws Exception {
        // A private static field read by reflection, hence get(null).
        Field path = MainActivity.class.getDeclaredField("path");
        path.setAccessible(true);
        return new File((String) path.get(null), "Android/data/" + GAME);
    }

    private static PackageInfo packageInfo(String name) {
        // The name is set on both PackageInfo and its ApplicationInfo; no activities are declared.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    /**
     * Adds an activity answering MAIN and LAUNCHER, so a launch lookup for GAME resolves; the
     * package alone has nothing to launch.
     */
    private void installGame() {
        shadowOf(activity.getPackageManager()).installPackage(packageInfo(GAME));
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }
}

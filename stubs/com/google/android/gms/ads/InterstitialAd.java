// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): an ad network that always
// fills and needs no network. Only what MainActivity uses.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Ready at once with no callback; the SDK loads asynchronously and calls onAdLoaded.
        loaded = true;
    }

    /** Plays a loaded ad to its end and uses it up; does nothing when none is loaded. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        if (listener != null) listener.onAdClosed();
    }
}

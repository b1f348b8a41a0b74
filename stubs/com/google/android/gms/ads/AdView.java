// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): an ad network that always
// fills and needs no network. Only what MainActivity uses.
// A plain view: the banner's area, with nothing drawn in it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Requests and shows nothing here; the SDK fetches an ad into the view.
     */
    public void loadAd(AdRequest request) {
    }
}

// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): an ad network that always
// fills and needs no network. Only what MainActivity uses.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}

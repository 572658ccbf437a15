// Stand-in for Google's ads service, which is not served here: loadAd makes the interstitial
// loaded, show uses it up; both are written to Android's log.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Loaded at once, unlike the real ad, which loads asynchronously.
        loaded = true;
        Log.i(AdView.TAG, "interstitial " + adUnitId + " loaded");
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.i(AdView.TAG, "interstitial " + adUnitId + " shown");
    }
}

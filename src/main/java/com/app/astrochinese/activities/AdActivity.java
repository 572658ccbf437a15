/*
 * Shows a shared interstitial ad and reports screen views for the activities built on it.
 * Subclasses supply a context and a screen name. configureInterstitialAd must run first, as in
 * onCreate, so that UtilAds.INTERSTITIAL_AD exists before loadInterstitialAd or
 * manageInterstitialAd dereference it. manageInterstitialAd increments a counter in UtilAds and
 * shows the ad only when UtilAds allows it, the device is connected and an ad has loaded, then
 * starts loading the next one.
 */
package com.app.astrochinese.activities;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.app.astrochinese.util.AstroChineseApplication;
import com.app.astrochinese.util.UtilAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

abstract public class AdActivity extends AppCompatActivity {

    public abstract Context getContext();
    public abstract String getScreenName();

    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * The first interstitial stored wins: later calls drop their new instance and reuse the shared
     * one, only requesting a load if it has no ad ready.
     */
    private void setInterstitialAd(InterstitialAd interstitialAd) {
        if (UtilAds.INTERSTITIAL_AD == null) UtilAds.INTERSTITIAL_AD = interstitialAd;
        if(!UtilAds.INTERSTITIAL_AD.isLoaded()) loadInterstitialAd();
    }

    private InterstitialAd getInterstitialAd() {
        return UtilAds.INTERSTITIAL_AD;
    }

    /**
     * Does nothing when getContext() returns null; otherwise it relies on the shared interstitial
     * already being set, which configureInterstitialAd ensures.
     */
    protected void loadInterstitialAd() {
        Context context = getContext();
        if (context != null) {
            AdRequest request = new AdRequest.Builder().build();
            getInterstitialAd().loadAd(request);
        }
    }

    protected void configureInterstitialAd() {
        Context context = getContext();
        if (context != null) {
            UtilAds.init(getContext(), false);
            // Create the interstitial on the application's context, as the shared field outlives
            // the screen
            InterstitialAd interstitialAd = new InterstitialAd(context.getApplicationContext());
            interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
            setInterstitialAd(interstitialAd);
        }
    }

    protected void resetAndLoadInterstitialAd() {
        resetInterstitialAd();
        loadInterstitialAd();
    }

    protected void resetInterstitialAd() {
        UtilAds.init(getContext(), true);
    }

    protected void manageInterstitialAd() {
        manageInterstitialAd(true);
    }

    /**
     * Passing false still advances the counter and keeps an ad loading, but never shows one.
     */
    protected void manageInterstitialAd(boolean mustBeDisplayed) {
        Context context = getContext();
        if (context != null) {
            // increment the count of ads necessary
            UtilAds.incCounter(context);
            InterstitialAd interstitial = getInterstitialAd();

            // check if the interstitial can be shown
            if (UtilAds.mustBeDisplayed(context) &&
                    mustBeDisplayed &&
                    UtilAds.isConnected(context) &&
                    interstitial != null) {
                // check if ad is loaded and show it
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    // After showing, UtilAds is re-initialised with its flag set to true and a
                    // fresh request is queued, so an ad can be ready for the next eligible screen.
                    resetAndLoadInterstitialAd();
                } else {
                    // load ad
                    loadInterstitialAd();
                }
            }
            // just to be sure that the ad will be here for next visit if ad has not been displayed
            // again
            if (interstitial != null && !interstitial.isLoaded()) {
                loadInterstitialAd();
            }
        }
    }

    /**
     * Casts the activity's application to AstroChineseApplication, so this throws if the app runs
     * under a different application class; the app-view hit is tagged with getScreenName().
     */
    protected void sendScreenView(Activity ctx) {
        AstroChineseApplication application = (AstroChineseApplication) ctx.getApplication();
        Tracker tracker = application.getTracker(AstroChineseApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName(getScreenName());
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }
}

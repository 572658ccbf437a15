// Stand-in for Google's ads service, which is not served here: an empty banner view that writes
// what it is asked to do to Android's log.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    static final String TAG = "Ads";

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A banner is 50 dp high.
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        // Always 50 dp here; real smart banners range from 32 to 90 dp.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "banner " + adUnitId + " " + adSize + " loaded");
    }

    public void resume() {
        Log.i(TAG, "banner resumed");
    }

    public void pause() {
        Log.i(TAG, "banner paused");
    }

    public void destroy() {
        Log.i(TAG, "banner destroyed");
    }
}

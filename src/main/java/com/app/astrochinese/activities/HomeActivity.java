/*
 * Home screen listing the zodiac signs. onCreate wires each sign view to open ZodiacActivity, adds
 * a banner ad when the layout has a visible slot for it, and sets up the rate-app prompt. onResume
 * runs the interstitial logic and sends a screen view. The options menu offers a pro-upgrade
 * dialog that links to the store.
 */
package com.app.astrochinese.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.astrochinese.R;
import com.app.astrochinese.util.InfosWrapper;
import com.app.astrochinese.util.ScreenNames;
import com.app.astrochinese.util.Util;
import com.app.astrochinese.util.UtilInfos;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ssaurel.apprate.AppRate;

public class HomeActivity extends AdActivity {

    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        configureInterstitialAd();
        setupViews();

        RelativeLayout adLayout = findViewById(R.id.adView);
        // The banner is built only if the layout has an adView container that is not GONE;
        // otherwise adView stays null, which is why the lifecycle methods below check it.
        if (adLayout != null && adLayout.getVisibility() != View.GONE) {
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
            adView.setAdSize(AdSize.SMART_BANNER);
            adLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // The prompt can appear from the first day, once the app has been launched three times,
        // and is skipped after a crash.
        AppRate appRate = new AppRate(this)
                .setMinDaysUntilPrompt(0)
                .setMinLaunchesUntilPrompt(3)
                .setShowIfAppHasCrashed(false)
                .setTitle(getString(R.string.rate_title))
                .setMsg(getString(R.string.rate_msg))
                .setNo(getString(R.string.rate_no))
                .setLater(getString(R.string.rate_later))
                .setYes(getString(R.string.rate_yes));
        appRate.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        manageInterstitialAd(true);
        if (adView != null) adView.resume();

        sendScreenView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) adView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.destroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem proItem = menu.findItem(R.id.pro);
        // Shown only when InfosWrapper reports the Google build and not the pro build.
        proItem.setVisible(InfosWrapper.isGoogle() && !InfosWrapper.isGooglePro());

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.pro) {
            // show dialog
            new MaterialDialog.Builder(this)
                    .title(R.string.pro_version_title)
                    .content(R.string.pro_version_msg)
                    .positiveText(R.string.get_it)
                    .negativeText(R.string.no_thanks)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            UtilInfos.launchMarketLink(HomeActivity.this, "com.example.astrochinese.pro");
                        }
                    })
                    .show();
        }

        // The pro item still falls through to super after the dialog is shown.
        return super.onOptionsItemSelected(item);
    }

    private View.OnClickListener zodiacClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The clicked view's id is passed as the zodiac parameter, so the ids in
            // Util.ZODIACS_ID double as sign identifiers; the flags start ZodiacActivity in a new
            // task and clear the existing one.
            Intent toZodiacActivity = new Intent(getApplicationContext(), ZodiacActivity.class);
            toZodiacActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            toZodiacActivity.putExtra(Util.ZODIAC_PARAM, v.getId());
            startActivity(toZodiacActivity);
        }
    };

    private void setupViews() {
        // Ids with no matching view in this layout are skipped.
        for (int i : Util.ZODIACS_ID) {
            View v = findViewById(i);
            if (v != null) {
                v.setOnClickListener(zodiacClickListener);
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getScreenName() {
        return ScreenNames.HOME;
    }
}

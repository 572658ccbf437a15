/*
 * Shows one zodiac sign's horoscope in tabs, each rendering a section of a loaded Signe into one
 * shared WebView. onResume reads the sign id from the intent, fills the header and starts a
 * SigneLoader that reports back through PublishActivity. publish and setResult store the Signe and
 * render the current tab, while error falls back to a cached Signe. Switching tabs re-renders from
 * the stored Signe without loading again. The share action sends the loaded text, and up
 * navigation restarts HomeActivity.
 */
package com.app.astrochinese.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.app.astrochinese.R;
import com.app.astrochinese.loaders.SigneLoader;
import com.app.astrochinese.model.Signe;
import com.app.astrochinese.util.ScreenNames;
import com.app.astrochinese.util.Util;
import com.app.astrochinese.util.UtilShare;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ZodiacActivity extends AdActivity implements PublishActivity<Signe> {
    private TabHost tabHost;
    private int zodiacId;
    private Signe signe;
    private String currentTab;
    private ProgressBar progressBar;
    private TextView zodiacTxt;
    private TextView zodiacPeriod;
    private ImageView zodiacImg;
    /**
     * This single view is returned for every tab and holds the WebView and progress bar; tabs
     * change what is shown by reloading HTML, not by swapping views.
     */
    private View contentView;
    private WebView webView;
    private LinearLayout contentLayout;
    /**
     * Set in onDestroy so that loader callbacks arriving later stop writing to the destroyed
     * WebView.
     */
    private boolean isWebViewDestroyed = false;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zodiac);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        configureInterstitialAd();
        configureTabs();
        setupViews();

        RelativeLayout adLayout = findViewById(R.id.adView);
        if (adLayout != null && adLayout.getVisibility() != View.GONE) {
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
            adView.setAdSize(AdSize.SMART_BANNER);
            adLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume, defaulting to the rat id when the extra is missing, and followed by
        // a new load, so returning to this screen starts another fetch.
        zodiacId = getIntent().getIntExtra(Util.ZODIAC_PARAM, R.id.rat);
        loadHoroscope();
        manageInterstitialAd(true);
        if (adView != null) adView.resume();

        sendScreenView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is raised and the WebView detached before it is destroyed, so loadContentForTab
        // ignores any results that arrive afterwards.
        isWebViewDestroyed = true;
        contentLayout.removeAllViews();
        webView.destroy();
        if (adView != null) adView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) adView.pause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handleSuper = false;

        // Up starts HomeActivity in a new task that clears this one and returns true without
        // calling super; share falls through to super.
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = new Intent(this, HomeActivity.class);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(upIntent);
            handleSuper = true;
        } else if (item.getItemId() == R.id.share) shareHoroscope();

        if (handleSuper) return handleSuper;
        else return super.onOptionsItemSelected(item);
    }

    private OnTabChangeListener tabChangeListener = new OnTabChangeListener() {

        @Override
        public void onTabChanged(String tab) {
            currentTab = tab;
            loadContentForTab(currentTab);
        }
    };

    private void configureTabs() {
        tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup();

        configureWebView();

        // Each tab's tag is both its label and the key passed to Signe.getContent.
        String[] tabs = Util.getTabsForPreferredLanguage(getApplicationContext());
        for (String tag : tabs) {
            setupTab(tag);
        }

        // Chosen after all tabs are added; it sets which section is rendered, while the TabHost's
        // selected tab is not changed here.
        currentTab = Util.getCurrentTabForPreferredLanguage(getApplicationContext());
    }

    private void configureWebView() {
        contentView = getLayoutInflater().inflate(R.layout.zodiac_content, null);
        contentLayout = contentView.findViewById(R.id.content_layout);
        webView = new WebView(getApplicationContext());
        contentLayout.addView(webView);
        progressBar = contentView.findViewById(R.id.progressBar);
    }

    private void setupTab(final String tag) {
        View tabview = createTabView(tabHost.getContext(), tag);
        TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return contentView;
            }
        });
        tabHost.addTab(tabSpec);

        tabHost.setOnTabChangedListener(tabChangeListener);
    }

    private View createTabView(Context context, String text) {
        View v = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = v.findViewById(R.id.tabsText);
        tv.setText(text);
        return v;
    }

    private void setupViews() {
        zodiacTxt = findViewById(R.id.zodiacTxt);
        zodiacPeriod = findViewById(R.id.zodiacPeriod);
        zodiacImg = findViewById(R.id.zodiacImg);
    }

    private void loadContentForTab(String tab) {
        // Does nothing until a Signe has arrived, when no tab is set, or after destroy; the
        // content passes through Util.justifyContent and is loaded with an empty base URL.
        if (signe != null && tab != null && !isWebViewDestroyed) {
            String htmlContent = signe.getContent(tab);
            webView.loadDataWithBaseURL("", Util.justifyContent(htmlContent), "text/html", "utf-8", null);
        }
    }

    private void loadHoroscope() {
        Context appContext = getApplicationContext();

        String period = Util.getPeriodForZodiacId(appContext, zodiacId);
        zodiacPeriod.setText(period);
        String txt = Util.getTxtForZodiacId(appContext, zodiacId);
        zodiacTxt.setText(txt);
        zodiacImg.setImageResource(Util.getImgForZodiacId(appContext, zodiacId));

        launchLoad();
    }

    /**
     * The loader receives this activity as its PublishActivity and the sign id as its only
     * argument.
     */
    private void launchLoad() {
        new SigneLoader(this).execute(zodiacId);
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void publish(Signe... progress) {
        // Only the first element is used; publish and setResult behave the same.
        signe = progress[0];
        loadContentForTab(currentTab);
    }

    @Override
    public void error(Exception e) {
        // On a load failure, tries the cached Signe for this id and the preferred language, with
        // false as the last flag; if nothing is cached, whatever is already shown stays.
        Signe tmp = Util.getSigneFromCache(this, zodiacId, Util.getPreferredLanguage(getApplicationContext()), false);
        if (tmp != null) {
            signe = tmp;
            loadContentForTab(currentTab);
        }
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void setResult(Signe... result) {
        signe = result[0];
        loadContentForTab(currentTab);
    }

    private void shareHoroscope() {
        // Does nothing until a Signe is loaded; the subject and text come from string resources
        // with the #zodiac# marker replaced by the sign's name.
        if (signe == null) return;

        String zodiac = Util.getTxtForZodiacId(getApplicationContext(), zodiacId);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_subject).replace("#zodiac#", zodiac));
        shareIntent.putExtra(Intent.EXTRA_TEXT, UtilShare.formatContent(signe, zodiacId, getString(R.string.mail_text).replace("#zodiac#", zodiac)));
        startActivity(Intent.createChooser(shareIntent, UtilShare.INTENT_SHARE));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getScreenName() {
        return ScreenNames.ZODIAC;
    }
}

/*
 * Covers the home screen's extras: the pro dialog and its store link, the rating prompt's launch
 * counting and its three answers, the interstitial counter online and offline, and the store links
 * with and without a store app. Each test gets a fresh Robolectric application, so launch counts
 * and stored answers start at zero. Within a test the counts build up across calls. launchHome
 * clears only the record of dialogs, so each call asks whether that batch of launches showed the
 * prompt.
 */
package com.app.astrochinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.astrochinese.activities.HomeActivity;
import com.app.astrochinese.util.InfosWrapper;
import com.app.astrochinese.util.UtilAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeExtrasTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void proItemOpensItsDialogAndGetItOpensTheStore() {
        Activity home = Launch.launcher();
        ArrayList<View> proItem = new ArrayList<>();
        // Looks the pro item up by its visible title anywhere in the window, so the test does not
        // depend on where the item sits. Exactly one match is required.
        home.getWindow().getDecorView().findViewsWithText(proItem, home.getString(R.string.pro_version_title), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, proItem.size());
        proItem.get(0).performClick();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.pro_version_title), dialog.getTitleView().getText().toString());
        assertEquals(home.getString(R.string.pro_version_msg), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button opens the pro version's store page, whose package id differs from
        // the app's own.
        assertEquals(Uri.parse("market://details?id=com.example.astrochinese.pro"), shadowOf(home).getNextStartedActivity().getData());
    }

    /** Launches Home as often as given and returns the rating dialog that the last launch shows. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the button's handler posted, before the caller
        // asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog launchHome(int times) {
        // After the reset, the latest alert dialog can only come from these launches. A dialog
        // that was shown and then dismissed counts as none.
        ShadowAlertDialog.reset();
        for (int i = 0; i < times; i++) Launch.launcher();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void ratingIsAskedOnTheThirdLaunchAndYesOpensTheStoreForGood() {
        // Launches one and two stay quiet. The next single launch is the third in this test, and
        // it asks.
        assertNull(launchHome(2));
        AlertDialog dialog = launchHome(1);
        assertEquals(app.getString(R.string.rate_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.rate_msg), shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.rate_later), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=com.app.astrochinese"), shadowOf(app).getNextStartedActivity().getData());
        // After a yes, launches four to eight never bring the prompt back.
        assertNull(launchHome(5));
    }

    @Test
    public void ratingNoStopsAskingAndLaterAsksAfterThreeMoreLaunches() {
        // Later at launch three postpones: launches four and five stay quiet, and launch six asks
        // again. No at launch six stops it, so launches seven to eleven stay quiet.
        click(launchHome(3), DialogInterface.BUTTON_NEUTRAL);
        assertNull(launchHome(2));
        click(launchHome(1), DialogInterface.BUTTON_NEGATIVE);
        assertNull(launchHome(5));
    }

    @Test
    public void ratingIsNeverAskedOnceTheAppHasCrashed() {
        // One launch comes first, so that any uncaught-exception handler the app sets is in place.
        // Calling the handler directly stands for a crash without throwing on the test thread. The
        // five launches that follow include the third, which would otherwise ask.
        launchHome(1);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
        assertNull(launchHome(5));
    }

    private static long shownInterstitials() {
        // Each interstitial show logs one line under the tag "Ads" that starts with "interstitial"
        // and ends with "shown", so this counts the shows.
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("interstitial") && log.msg.endsWith("shown")).count();
    }

    @Test
    public void interstitialShowsWhenTheResumesReachTheThresholdThenRenews() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, Launch.launcherIntent()).setup();
        int threshold = UtilAds.adCounterThresold(app);
        while (UtilAds.adCounter(app) < threshold - 1) home.pause().resume();
        assertEquals(0, shownInterstitials());

        // The resume that reaches the threshold shows the ad, sets the counter back to 0 and draws
        // a new threshold within MIN..MAX.
        home.pause().resume();
        assertEquals(1, shownInterstitials());
        assertEquals(0, UtilAds.adCounter(app));
        int renewed = UtilAds.adCounterThresold(app);
        assertTrue(renewed >= UtilAds.AD_COUNTER_THRESOLD_MIN && renewed <= UtilAds.AD_COUNTER_THRESOLD_MAX);
    }

    @Test
    public void interstitialWaitsWhileOffline() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, Launch.launcherIntent()).setup();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // MAX resumes pass any threshold in the allowed range. While offline the counter keeps
        // rising, but nothing is shown.
        for (int i = 0; i < UtilAds.AD_COUNTER_THRESOLD_MAX; i++) home.pause().resume();
        assertEquals(0, shownInterstitials());
        assertTrue(UtilAds.adCounter(app) >= UtilAds.adCounterThresold(app));
    }

    @Test
    public void storeLinksOpenTheStoreAppOrElseTheWeb() {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.app.astrochinese"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        Intent webSearch = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=Jane+Doe&c=apps"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(webSearch, new ResolveInfo());
        // With checkActivities on, starting an intent that no activity resolves fails. Only these
        // two intents resolve here. rate's store link resolves and is used, while otherApps has no
        // store app for its search and must fall back to the web search address.
        shadowOf(app).checkActivities(true);

        InfosWrapper.rate(app);
        assertEquals(market.getData(), shadowOf(app).getNextStartedActivity().getData());
        InfosWrapper.otherApps(app);
        assertEquals(webSearch.getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}

/*
 * Tests the sign screen against a MockWebServer. It covers the path each language fetches, how the
 * English body and the French "@@" fields become tabs and shown text, the hour-long file cache and
 * its offline fallback, the share and up actions, and the counting of resumes and screens.
 * RealTabHost lets Android's real TabHost run, so tab counts and switching are real. The service
 * address goes through the horoscope.service property, and AsyncTask bodies run inline.
 */
package com.app.astrochinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.app.astrochinese.activities.HomeActivity;
import com.app.astrochinese.grabbers.FrenchSigneGrabber;
import com.app.astrochinese.model.Signe;
import com.app.astrochinese.util.Util;
import com.app.astrochinese.util.UtilAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ZodiacActivityTest {

    // Nine fields separated by "@@", one per French tab, in the order of FrenchSigneGrabber.KEYS:
    // the third, "sante", is health and the ninth, "clin", is eye. WidgetTest reuses it.
    static final String FRENCH_DAY = "amour@@argent@@sante@@travail@@famille@@social@@citation@@7@@clin";

    private final MockWebServer service = new MockWebServer();

    @Before
    public void pointTheAppAtTheService() throws Exception {
        service.start();
        System.setProperty("horoscope.service", service.url("/").toString());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopTheService() throws Exception {
        System.clearProperty("horoscope.service");
        service.shutdown();
    }

    // The sign's text is the data last loaded into the WebView that is the content layout's first
    // child. It is null when nothing was loaded, as when offline with no cache.
    static String shownText(Activity sign) {
        ViewGroup content = sign.findViewById(R.id.content_layout);
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf((WebView) content.getChildAt(0)).getLastLoadDataWithBaseURL();
        return shown == null ? null : shown.data;
    }

    @Test
    public void englishSignShowsItsHeaderAndGeneralText() throws Exception {
        service.enqueue(new MockResponse().setBody("<p>A lucky day</p>"));
        Activity sign = Launch.openSign(R.id.dragon);

        // English fetches go to day-en/<sign>, French ones to day/<sign> (see the French test).
        assertEquals("/astro/day-en/dragon", service.takeRequest().getPath());
        assertEquals("Dragon", ((TextView) sign.findViewById(R.id.zodiacTxt)).getText().toString());
        assertEquals(sign.getString(R.string.dragon_period), ((TextView) sign.findViewById(R.id.zodiacPeriod)).getText().toString());
        assertEquals(R.drawable.dragon, shadowOf(((ImageView) sign.findViewById(R.id.zodiacImg)).getDrawable()).getCreatedFromResId());
        TabHost tabs = sign.findViewById(android.R.id.tabhost);
        // English has just one tab, the general one, holding the whole body.
        assertEquals(1, tabs.getTabWidget().getTabCount());
        assertEquals(Util.GENERAL, tabs.getCurrentTabTag());
        // Comparing with Util.justifyContent of the same body keeps the test independent of how
        // the body is wrapped.
        assertEquals(Util.justifyContent("<p>A lucky day</p>"), shownText(sign));
    }

    @Test
    @Config(qualifiers = "fr")
    public void frenchSignShowsNineTabsAndEachSection() throws Exception {
        service.enqueue(new MockResponse().setBody(FRENCH_DAY));
        Activity sign = Launch.openSign(R.id.coq);

        assertEquals("/astro/day/coq", service.takeRequest().getPath());
        TabHost tabs = sign.findViewById(android.R.id.tabhost);
        assertEquals(9, tabs.getTabWidget().getTabCount());
        assertTrue(shownText(sign).contains("amour"));
        // Switching tabs loads that tab's section into the WebView.
        tabs.setCurrentTabByTag(Util.WORK);
        assertTrue(shownText(sign).contains("travail"));
        tabs.setCurrentTabByTag(Util.NBRE);
        assertTrue(shownText(sign).contains("7"));
    }

    @Test
    public void frenchFieldsGoToKeysInOrderAndMissingOnesStayAbsent() throws Exception {
        // Ten fields: the tenth has no key and is dropped, so the size equals KEYS.length. The
        // second response has two fields, which fill only the first two keys. getSigne is called
        // directly and takes the next queued response on each call.
        service.enqueue(new MockResponse().setBody(FRENCH_DAY + "@@extra"));
        service.enqueue(new MockResponse().setBody("amour@@argent"));
        Signe full = FrenchSigneGrabber.getSigne(RuntimeEnvironment.getApplication(), R.id.rat);
        assertEquals(FrenchSigneGrabber.KEYS.length, full.getContent().size());
        assertEquals("sante", full.getContent(Util.HEALTH));
        assertEquals("clin", full.getContent(Util.EYE));

        Signe partial = FrenchSigneGrabber.getSigne(RuntimeEnvironment.getApplication(), R.id.rat);
        assertEquals("argent", partial.getContent(Util.MONEY));
        // A missing field leaves its key absent, so it reads as null rather than as an empty text.
        assertNull(partial.getContent(Util.HEALTH));
    }

    @Test
    public void theCacheServesASignForAnHourThenItIsFetchedAgain() {
        service.enqueue(new MockResponse().setBody("first"));
        service.enqueue(new MockResponse().setBody("second"));
        Launch.openSign(R.id.singe);
        assertTrue(shownText(Launch.openSign(R.id.singe)).contains("first"));
        // The second open within the hour is served from the cache, so the server sees one request
        // and "second" stays queued.
        assertEquals(1, service.getRequestCount());

        // Backdating the cached file past the refresh delay makes the next open fetch again and
        // show "second".
        ageCache(R.id.singe);
        assertTrue(shownText(Launch.openSign(R.id.singe)).contains("second"));
        assertEquals(2, service.getRequestCount());
    }

    @Test
    public void offlineShowsTheCachedCopyOfAnyAgeOrNothing() throws Exception {
        service.enqueue(new MockResponse().setBody("yesterday"));
        Launch.openSign(R.id.chien);
        ageCache(R.id.chien);
        // With the server down every fetch fails. The aged chien copy is still shown, while
        // cochon, never cached, shows nothing.
        service.shutdown();

        assertTrue(shownText(Launch.openSign(R.id.chien)).contains("yesterday"));
        assertNull(shownText(Launch.openSign(R.id.cochon)));
    }

    @Test
    public void shareSendsTheHoroscopeThroughAChooser() {
        service.enqueue(new MockResponse().setBody("A lucky day"));
        Activity sign = Launch.openSign(R.id.dragon);
        shadowOf(sign).clickMenuItem(R.id.share);

        Intent chooser = shadowOf(sign).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The subject and the opening line name the sign. The body holds the "General" title, a
        // newline and the text, plus a store link with the app's package id.
        assertEquals("Chinese horoscope of the day for the Dragon", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.startsWith("Today's Chinese horoscope for the Dragon:"));
        assertTrue(text, text.contains("General\nA lucky day"));
        assertTrue(text, text.contains("details?id=com.app.astrochinese"));
    }

    @Test
    public void homeAndSignResumesCountForTheInterstitialAndReportTheirScreens() {
        service.enqueue(new MockResponse().setBody("text"));
        Launch.openSign(R.id.rat);
        // Home's resume and the sign's resume each count once: 2.
        assertEquals(2, UtilAds.adCounter(RuntimeEnvironment.getApplication()));
        List<String> screens = new ArrayList<>();
        // Keeps each hit only from "screen=" onward, so the hit's other fields do not matter.
        for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("Analytics")) screens.add(hit.msg.substring(hit.msg.indexOf("screen=")));
        assertEquals(Arrays.asList("screen=Home", "screen=Zodiac"), screens);
    }

    @Test
    public void upGoesHomeWithAClearedTask() {
        service.enqueue(new MockResponse().setBody("text"));
        Activity sign = Launch.openSign(R.id.rat);
        shadowOf(sign).clickMenuItem(android.R.id.home);

        Intent up = shadowOf(sign).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
        // Exactly NEW_TASK | CLEAR_TASK and no other flag, so Home starts on an emptied back
        // stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, up.getFlags());
    }

    private static void ageCache(int id) {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(),
                Util.keyForHoroscope(id, Util.getPreferredLanguage(RuntimeEnvironment.getApplication())));
        // The cached file is named by keyForHoroscope for the sign and the preferred language.
        // Backdating it by the refresh delay plus one second puts it just past the limit.
        // setLastModified returns false if it fails, for example when the file is absent, which
        // fails the assert.
        assertTrue(cached.setLastModified(System.currentTimeMillis() - Util.HOROSCOPE_REFRESH_DELAY - 1000));
    }
}

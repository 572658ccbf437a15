/*
 * Drives the home-screen widget under Robolectric. Setup stores the tapped sign per widget id,
 * enabling the provider schedules a repeating alarm, and each alarm tick starts an update service
 * whose views are read back through AppWidgetManager's shadow. The horoscope comes from a
 * MockWebServer whose address reaches the app through the horoscope.service system property.
 * AsyncTask bodies run inline, so fetches finish within the step that starts them.
 */
package com.app.astrochinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.astrochinese.activities.ConfigureWidgetActivity;
import com.app.astrochinese.activities.ZodiacActivity;
import com.app.astrochinese.util.Util;
import com.app.astrochinese.widget.HoroscopeWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.Date;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Any id works, as long as the same id is bound, passed to setup and used to read the views
     * back.
     */
    private static final int WIDGET = 7;

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    private final ComponentName provider = new ComponentName(app, HoroscopeWidget.class);
    private final MockWebServer service = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        service.start();
        // Set before any launch, so every fetch goes to the mock server. tearDown clears it again,
        // so it does not leak into later tests in the same JVM.
        System.setProperty("horoscope.service", service.url("/").toString());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The widget keeps the last sign it showed in a static field; each test starts without one.
        Field lastSigne = HoroscopeWidget.class.getDeclaredField("lastSigne");
        lastSigne.setAccessible(true);
        lastSigne.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("horoscope.service");
        service.shutdown();
    }

    private Activity configure(Intent intent) {
        // The class and the configure action are set here, as the home screen does when a widget
        // is placed.
        return Launch.start(intent.setClass(app, ConfigureWidgetActivity.class).setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE));
    }

    /** Adds the widget as the home screen does: binds its id, lets the user pick the sign, enables the provider. */
    private void addWidget(int sign) {
        // Binding first ties the id to this provider, so getViewFor(WIDGET) later finds the views
        // the provider pushes.
        shadowOf(widgets).bindAppWidgetId(WIDGET, provider);
        configure(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET)).findViewById(sign).performClick();
        // ENABLED is the broadcast for a provider's first widget. The provider schedules the alarm
        // that tick reads on it.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fires the widget's alarm, runs the update service that it starts and returns the widget's view. */
    private View tick() throws Exception {
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // The alarm repeats every 10000 ms. Any other interval fails here, before anything else is
        // checked.
        assertEquals(10000L, shadowOf(alarms).peekNextScheduledAlarm().interval);
        // send() fires the alarm's PendingIntent as if its time had come. Idling then delivers it,
        // and the receiver starts the update service.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(app).getNextStartedService();
        // Robolectric records started services but does not run them, so the test builds the
        // service from the recorded intent and calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(HoroscopeWidget.UpdateService.class, update).create().startCommand(0, 1);
        return shadowOf(widgets).getViewFor(WIDGET);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void setUpStoresTheTappedSignForTheWidget() {
        Activity activity = configure(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET));
        activity.findViewById(R.id.serpent).performClick();

        assertEquals(R.id.serpent, PreferenceManager.getDefaultSharedPreferences(app).getInt(Util.keyParamForWidget(WIDGET), 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(WIDGET, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setUpWithoutAWidgetIdClosesCancelled() {
        Activity activity = configure(new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void widgetShowsNotAvailableThenTheSignsTextCutAndOpensTheSign() throws Exception {
        StringBuilder day = new StringBuilder("<p>");
        while (day.length() < 300) day.append("Lucky words ");
        addWidget(R.id.dragon);

        View widget = tick();
        assertEquals(R.drawable.dragon, shadowOf(((ImageView) widget.findViewById(R.id.zodiacImg)).getDrawable()).getCreatedFromResId());
        // The date line carries a trailing space after the formatted date.
        assertEquals(Util.CURRENT_DATE_FORMATTER.format(new Date()) + " ", text(widget, R.id.currentDate));
        // Nothing is cached on the first tick, so the widget shows the not-available text while
        // the fetch waits for an answer.
        assertEquals(app.getString(R.string.horoscope_na), text(widget, R.id.generalContent));

        // The service answers only now, so the fetch ends after the update that started it.
        service.enqueue(new MockResponse().setBody(day + "</p>"));
        assertEquals("/astro/day-en/dragon", service.takeRequest().getPath());
        // The fetch pushes the widget's update once it has cached the text.
        for (int i = 0; i < 100 && text(widget, R.id.generalContent).equals(app.getString(R.string.horoscope_na)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String shown = text(widget, R.id.generalContent);
        // The text is cut to at most 195 characters plus " ..." (199 in all) and ends on a whole
        // "words". It starts with the words themselves, so the leading "<p>" is no longer in it.
        assertTrue(shown, shown.length() <= 195 + " ...".length() && shown.startsWith("Lucky words") && shown.endsWith("words ..."));

        widget.findViewById(R.id.horoscopeWidget).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ZodiacActivity.class.getName(), opened.getComponent().getClassName());
        // The sign chosen at setup goes into the tap's intent as zodiacParam.
        assertEquals(R.id.dragon, opened.getIntExtra("zodiacParam", 0));
    }

    @Test
    @Config(qualifiers = "fr")
    public void frenchWidgetShowsTheWorkSection() throws Exception {
        service.enqueue(new MockResponse().setBody(ZodiacActivityTest.FRENCH_DAY));
        // Opening the sign first fetches and caches the French day. The widget's tick can then
        // show the cached text at once with the single queued response. In French the general slot
        // takes the fourth field, "travail".
        Launch.openSign(R.id.cheval);
        addWidget(R.id.cheval);
        assertEquals("travail", text(tick(), R.id.generalContent));
    }

    @Test
    public void removingTheLastWidgetCancelsTheAlarm() {
        addWidget(R.id.rat);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(provider));
        shadowOf(Looper.getMainLooper()).idle();
        // After DISABLED, the broadcast for the provider's last widget, no alarm is left
        // scheduled.
        assertEquals(null, shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }
}

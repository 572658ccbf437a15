/*
 * Home-screen widget that shows, for each placed instance, the zodiac sign saved in preferences
 * for it, with its image, today's date and a shortened horoscope text. While at least one instance
 * exists, an alarm broadcasts a custom action every 10 seconds; onReceive turns that into onUpdate
 * for all instance ids, which starts UpdateService once per id, and the service calls
 * updateAppWidget. Views are built from the local cache; on a miss a background thread fetches the
 * sign, caches it and reposts updateAppWidget on the main thread so the next pass finds it. The
 * static lastSigne is shared by all instances and passes.
 */
package com.app.astrochinese.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.RemoteViews;

import com.app.astrochinese.R;
import com.app.astrochinese.activities.ZodiacActivity;
import com.app.astrochinese.grabbers.SigneGrabber;
import com.app.astrochinese.model.Signe;
import com.app.astrochinese.util.Util;

import java.util.Calendar;
import java.util.Date;

public class HoroscopeWidget extends AppWidgetProvider {

	public static final String HOROSCOPE_WIDGET_UPDATE = "com.app.astrochinese.widget.HoroscopeWidget.HOROSCOPE_WIDGET_UPDATE";

	/**
	 * This keeps the last signe shown by any widget instance. It is reused when the cache misses
	 * for the same sign, so the widget keeps text instead of flashing "not available" while a
	 * fetch runs.
	 */
	private static Signe lastSigne;

	@Override
	public void onDisabled(final Context context) {
		super.onDisabled(context);

		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancelling works because createUpdateIntent rebuilds a PendingIntent equal to the one
		// scheduled in onEnabled (same action, request code 0), so the alarm stops once the last
		// instance is removed.
		alarmManager.cancel(createUpdateIntent(context));
	}

	private PendingIntent createUpdateIntent(final Context context) {
		final Intent updateIntent = new Intent(HOROSCOPE_WIDGET_UPDATE);
		return PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public void onEnabled(final Context context) {
		super.onEnabled(context);

		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The first tick comes 10 s after the first instance is added; RTC alarms do not wake a
		// sleeping device, so a tick due during sleep is delivered on the next wake.
		calendar.add(Calendar.SECOND, 10);
		// Repeat every 10 seconds
		alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 10000L,
				createUpdateIntent(context));
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The superclass call runs first so the standard widget broadcasts still reach onUpdate,
		// onEnabled and onDisabled; only the custom alarm action is handled here.
		super.onReceive(context, intent);

		if (HOROSCOPE_WIDGET_UPDATE.equals(intent.getAction())) {
			final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			final ComponentName thisAppWidget = new ComponentName(context.getPackageName(), HoroscopeWidget.class.getName());
			// Ids are looked up afresh because the alarm intent carries none; with no instances
			// the array is empty and onUpdate does nothing.
			final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
			onUpdate(context, appWidgetManager, appWidgetIds);
		}
	}

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		for (int i = 0; i < appWidgetIds.length; i++) {
			// One start per widget id, each carrying its id as an extra, so the service handles
			// one instance per start command.
			final Intent serviceIntent = new Intent(context, UpdateService.class);
			serviceIntent.putExtra(Util.APPWIDGET_ID, appWidgetIds[i]);
			context.startService(serviceIntent);
		}
	}

	public static class UpdateService extends Service {
		private int appWidgetId = -1;

		@Override
		public IBinder onBind(final Intent intent) {
			return null;
		}

		@Override
		public void onStart(final Intent intent, final int startId) {
			if (intent != null) {
				appWidgetId = intent.getIntExtra(Util.APPWIDGET_ID, -1);
				// -1 marks a missing id: a start without the extra draws nothing but is still
				// stopped below.
				if (appWidgetId != -1) {
					updateAppWidget(getApplicationContext(), appWidgetId);
				}
			}
			// stopSelf(startId) ends the service only if no later start has arrived, so the loop
			// in onUpdate does not stop it while other ids are pending.
			stopSelf(startId);
		}
	}

	/**
	 * Build update
	 * 
	 * @param context
	 * @param appWidgetId
	 * @param currentZodiacId
	 */
	private static RemoteViews buildUpdate(final Context context, final int appWidgetId, final int currentZodiacId) {
		final RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.horoscope_widget);

		// Set image Zodiac
		updateViews.setImageViewResource(R.id.zodiacImg, Util.getImgForZodiacId(context, currentZodiacId));

		// Set current date
		updateViews.setTextViewText(R.id.currentDate, Util.CURRENT_DATE_FORMATTER.format(new Date()) + " ");

		// Get current signe
		Signe signeToDisplay = getCurrentSigne(context, currentZodiacId, appWidgetId);
		// On a cache miss, the last displayed signe is used as a fallback when it is this sign.
		if (signeToDisplay == null && lastSigne != null && lastSigne.getId() == currentZodiacId) {
			signeToDisplay = lastSigne;
		}
		// Whatever is shown becomes lastSigne, so an instance with a different sign overwrites it,
		// and this instance then shows the not-available text until its own fetch lands.
		if (signeToDisplay != null) {
			lastSigne = signeToDisplay;

			// The stored HTML is flattened to plain text through Html.fromHtml(...).toString() and
			// passed to truncateTxt with 195 and the " ..." suffix.
			final String content = Util.truncateTxt(Html.fromHtml(Util.widgetContentForSigne(context, lastSigne)).toString(), 195,
					" ...");
			updateViews.setTextViewText(R.id.generalContent, content);
		} else {
			updateViews.setTextViewText(R.id.generalContent, context.getString(R.string.horoscope_na));
		}
		return updateViews;
	}

	/**
	 * Get current signe
	 * 
	 * @param context
	 * @param currentZodiacId
	 * @param appWidgetId
	 * @return
	 */
	private static Signe getCurrentSigne(final Context context, final int currentZodiacId, final int appWidgetId) {
		// Look up signe in cache for the preferred language
		final String preferredLanguage = Util.getPreferredLanguage(context);
		Signe signe = Util.getSigneFromCache(context, currentZodiacId, preferredLanguage);

		if (signe == null) {
			// Not cached: fetch it in the background
			new Thread(new Runnable() {
				public void run() {
					try {
						final Signe newSigne = SigneGrabber.getSigne(context, currentZodiacId);
						// Called even when the grabber returns null; only a non-null result
						// schedules the redraw.
						Util.saveSigneInCache(context, newSigne);
						if (newSigne != null) {
							// Pushed from the main thread, after the update that started this fetch.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									updateAppWidget(context, appWidgetId);
								}
							});
						}
					} catch (Exception e) {
						// Ignore
					}
				}
			}).start();
		}

		return signe;
	}

	/**
	 * Update widget
	 * 
	 * @param context
	 * @param appWidgetId
	 */
	public static void updateAppWidget(final Context context, final int appWidgetId) {
		// sharedPreferences
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final String param = Util.keyParamForWidget(appWidgetId);

		// zodiacParam
		final int zodiacId = prefs.getInt(param, R.id.rat);

		// Build remoteViews
		final RemoteViews updateViews = buildUpdate(context, appWidgetId, zodiacId);

		// Click in content
		final Intent goToZodiacIntent = new Intent(context, ZodiacActivity.class);
		goToZodiacIntent.putExtra(Util.ZODIAC_PARAM, zodiacId);
		goToZodiacIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// The current time as request code gives each call its own PendingIntent, so with
		// FLAG_UPDATE_CURRENT one instance's zodiac extra does not replace another's.
		final PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), goToZodiacIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		updateViews.setOnClickPendingIntent(R.id.horoscopeWidget, pendingIntent);

		// Update widget
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(appWidgetId, updateViews);
	}
}

package com.app.astrochinese.util;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Application class: sets the preferred language and the tabs before any screen or widget reads
 * them, and hands out one analytics tracker per name.
 */
public class AstroChineseApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

	private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		Util.initDefaultLanguage(this);
		Util.initTabsNames(this);
	}

	/**
	 * Synchronized, so two first calls for one name still create a single tracker; later calls
	 * return the one kept in the map.
	 */
	public synchronized Tracker getTracker(TrackerName trackerName) {
		if (!trackers.containsKey(trackerName)) {
			trackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return trackers.get(trackerName);
	}
}

package com.app.astrochinese.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

/**
 * Util class to manage Ads in the application.
 */
public class UtilAds {

	/**
	 * Ad unit identifiers kept as they stand.
	 */
	public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	
	public static final String INTERSTITIAL_AD_ID = "YOUR_INTERSTITIAL_AD_ID";
	
	public static final String AD_COUNTER_KEY = "adCounterKey";
	
	public static final String AD_THRESOLD_KEY = "adThresoldKey";
	
	public static final int AD_COUNTER_THRESOLD_MIN = 5;
	
	public static final int AD_COUNTER_THRESOLD_MAX = 12;
	
	public final static Random RANDOM = new Random();
	
	public static InterstitialAd INTERSTITIAL_AD;
	
	public static void init(Context context) {
		init(context, false);
	}
	
	public static void init(Context context, boolean force) {
		
		// Set if it's the first use of the app
		int thresold = getPreferenceValue(AD_THRESOLD_KEY, -1, context);
		
		// -1 marks that no threshold was stored; force draws a new one from 5 to 12 inclusive.
		if (thresold == -1 || force) {
			// We choose a threshold
			thresold = randomBetween(AD_COUNTER_THRESOLD_MIN, AD_COUNTER_THRESOLD_MAX);
			saveInPreferences(context, AD_THRESOLD_KEY, thresold);
		}
		
		// Set if it's the first use of the app
		int counter = getPreferenceValue(AD_COUNTER_KEY, -1, context);
		
		// The counter is reset only on first use or when forced, as renew does.
		if (counter == -1 || force) {
			// We reset the counter
			saveInPreferences(context, AD_COUNTER_KEY, 0);
		} 
	}
	
	public static void renew(Context context) {
		init(context, true);
	}
	
	public static int adCounter(Context context) {
		init(context);
		return getPreferenceValue(AD_COUNTER_KEY, -1, context);
	}
	
	public static int incCounter(Context context) {
		// Does not call init; a missing counter goes from -1 to 0.
		int val = getPreferenceValue(AD_COUNTER_KEY, -1, context);
		val++;
		saveInPreferences(context, AD_COUNTER_KEY, val);
		
		return val;
	}

	public static int adCounterThresold(Context context) {
		init(context);
		return getPreferenceValue(AD_THRESOLD_KEY, -1, context);
	}
	
	public static boolean mustBeDisplayed(Context context) {
		int counter = getPreferenceValue(AD_COUNTER_KEY, -1, context);
		int thresold = getPreferenceValue(AD_THRESOLD_KEY, -1, context);
		
		// With neither value stored, both are -1, so the ad shows.
		return counter >= thresold;
	}
	
	/**
	* Returns a pseudo-random number between min and max, inclusive.
	* The difference between min and max can be at most
	* <code>Integer.MAX_VALUE - 1</code>.
	*
	* @param min Minimum value
	* @param max Maximum value.  Must be greater than min.
	* @return Integer between min and max, inclusive.
	* @see java.util.Random#nextInt(int)
	*/
	public static int randomBetween(int min, int max) {

		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		int randomNum = RANDOM.nextInt((max - min) + 1) + min;
	
		// Overflows if max - min is Integer.MAX_VALUE; nextInt throws if max < min.
		return randomNum;
	}
	
	public static boolean isConnected(Context context) {
	    final ConnectivityManager cm = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    // True while still connecting, so a request may still fail.
	    return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}
	
	public static void saveInPreferences(Context context, String property, int value) {
		if (context != null && property != null) {
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(property, value);
			editor.commit();
		}
	}
	
	public static int getPreferenceValue(String key, int defaultValue, Context context) {
		int value = defaultValue;
		
		if (key != null && context != null) {
			final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			value = sharedPrefs.getInt(key, defaultValue);
		}
		return value;
	}
}

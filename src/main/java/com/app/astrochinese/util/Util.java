/*
 * Shared static helpers and lookup tables for the app. A static block links each zodiac view id to
 * its image, name text, period text and service path names by position in parallel arrays. The
 * chosen language is kept in default shared preferences. The horoscope cache serializes each Signe
 * to a file named from its id and language and reuses it for an hour. Tab names per language and
 * widget text use the same section keys the grabbers store, and the tab lookups return nothing
 * until initTabsNames has run.
 */
package com.app.astrochinese.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.astrochinese.R;
import com.app.astrochinese.model.Signe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class Util {

	/**
	 * DATE_PATTERN is a compile-time constant, so it can be used here before its declaration.
	 */
	public static final SimpleDateFormat PERIOD_PARSER = new SimpleDateFormat(Util.DATE_PATTERN, Locale.FRENCH);
	
	public static final SimpleDateFormat PERIOD_FORMATTER = new SimpleDateFormat("dd MMM", Locale.getDefault());
	
	public static final SimpleDateFormat CURRENT_DATE_FORMATTER = new SimpleDateFormat(Util.DATE_PATTERN, Locale.getDefault());
	
	public static final SimpleDateFormat FRENCH_DATE_FORMATTER = new SimpleDateFormat(Util.FRENCH_DATE_PATTERN);
		
	public final static String PREFERRED_LANGUAGE_PARAM = "PreferredLanguage";
	
	public final static String HOROSCOPE = "Horoscope";
	
	public final static String ZODIAC_PARAM = "zodiacParam";
	
	public final static String APPWIDGET_ID = "APPWIDGET_ID";
	
	public final static String DATE_PATTERN = "dd/MM";
	
	public final static String FRENCH_DATE_PATTERN = "yyyyMMdd";
	
	public final static String PERIOD_SEPARATOR = "–";
	
	/**
	 * initDefaultLanguage replaces this with the localized English name; it is the fallback of
	 * getPreferredLanguage.
	 */
	public static String DEFAULT_LANGUAGE = "English";
	
	/**
	 * Filled lazily by getLanguages.
	 */
	private static String [] languages = null;
	
	public static String USER_AGENT_KEY = "User-Agent";
	
	public static String USER_AGENT_VALUE = "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.111 Safari/537.36";
	
	/**
	 * One hour in milliseconds; when the delay is checked, cache files older than this are not
	 * read.
	 */
	public static final long HOROSCOPE_REFRESH_DELAY = 3600 * 1000;
	
	/**
	 * Section keys: English pages store one section under GENERAL, while French pages use the
	 * French keys. widgetContentForSigne and the tab tables read by the same keys.
	 */
	public static String GENERAL = "General";
	
	public static String WORK = "Travail";
	
	public static String WORK_EN = "Work";
	
	public static String LOVE = "Amour";
	
	public static String LOVE_EN = "Love";
	
	public static String HEALTH = "Santé";
	
	public static String HEALTH_EN = "Health";
	
	public static String MONEY = "Argent";
	
	public static String MONEY_EN = "Money";
	
	public static String FAMILY = "Famille-Foyer";
	
	public static String SOCIAL = "Vie sociale";
	
	public static String CITATION = "Citation";
	
	public static String EYE = "Clin d'oeil";
	
	public static String NBRE = "Nombre chance";
	
	/**
	 * Keyed by localized language name; empty until initTabsNames runs.
	 */
	public static HashMap<String, String[]> tabsForLanguages = new HashMap<String, String[]>();
	
	public static HashMap<String, String> currentTabForLanguage = new HashMap<String, String>();
	
	/**
	 * Path segments for French requests, in the same order as ZODIACS_ID; the next array serves
	 * English requests.
	 */
	public static String[] CHINESE_SIGNS = { "rat", "buffle", "tigre", "chat", "dragon", "serpent",
		"cheval", "bouc", "singe", "coq", "chien", "cochon"};
	
	public static String[] CHINESE_EN_SIGNS = { "rat", "ox", "tiger", "rabbit", "dragon", "snake",
		"horse", "goat", "monkey", "rooster", "dog", "pig"};
	
	/**
	 * Index i in each of these arrays must describe the same sign. The static block pairs them by
	 * position, so all of them must keep twelve entries in the same order.
	 */
	public static int[] ZODIACS_ID = { R.id.rat, R.id.buffle, R.id.tigre, R.id.lapin, R.id.dragon, R.id.serpent, R.id.cheval,
		R.id.chevre, R.id.singe, R.id.coq, R.id.chien, R.id.cochon};
	
	public static int[] ZODIACS_PERIODS = { R.string.rat_period, R.string.buffle_period, R.string.tigre_period,
		R.string.lapin_period, R.string.dragon_period, R.string.serpent_period, R.string.cheval_period,
		R.string.chevre_period, R.string.singe_period, R.string.coq_period, R.string.chien_period, R.string.cochon_period};
	
	public static int[] ZODIACS_TXTS = { R.string.rat, R.string.buffle, R.string.tigre,
		R.string.lapin, R.string.dragon, R.string.serpent, R.string.cheval,
		R.string.chevre, R.string.singe, R.string.coq, R.string.chien, R.string.cochon};
	
	public static int[] ZODIACS_IMGS = { R.drawable.rat, R.drawable.buffle, R.drawable.tigre,
		R.drawable.lapin, R.drawable.dragon, R.drawable.serpent, R.drawable.cheval,
		R.drawable.chevre, R.drawable.singe, R.drawable.coq, R.drawable.chien, R.drawable.cochon};
	
	public static HashMap<Integer, Integer> mapPeriods = new HashMap<Integer, Integer>();
	
	public static HashMap<Integer, Integer> mapTxts = new HashMap<Integer, Integer>();
	
	public static HashMap<Integer, Integer> mapImgs = new HashMap<Integer, Integer>();
	
	public static HashMap<Integer, String> mapNames = new HashMap<Integer, String>();
	
	public static HashMap<Integer, String> mapNamesEn = new HashMap<Integer, String>();

	static {
		// Example: index 1 maps R.id.buffle to R.drawable.buffle, "buffle" and "ox".
		for (int i = 0; i < ZODIACS_ID.length; i++) {
			mapPeriods.put(ZODIACS_ID[i], ZODIACS_PERIODS[i]);
			mapTxts.put(ZODIACS_ID[i], ZODIACS_TXTS[i]);
			mapImgs.put(ZODIACS_ID[i], ZODIACS_IMGS[i]);
			mapNames.put(ZODIACS_ID[i], CHINESE_SIGNS[i]);
			mapNamesEn.put(ZODIACS_ID[i], CHINESE_EN_SIGNS[i]);
		}
	}
	
	public static void initDefaultLanguage(Context context) {
		DEFAULT_LANGUAGE = context.getString(R.string.english_language);
		final String preferredLanguage = PreferenceManager.getDefaultSharedPreferences(context).getString(Util.PREFERRED_LANGUAGE_PARAM, null);
		
		// Runs only on first use, so a stored choice is never overwritten here. A device locale
		// whose language is French picks French, and any other locale picks English.
		if (preferredLanguage == null) { // First execution
			String defaultLanguage = Locale.getDefault().getLanguage();
		
			//Store device default language as Preferred Language
			if (Locale.FRENCH.getLanguage().equals(defaultLanguage)) {
				Util.setPreferredLanguage(context, context.getString(R.string.french_language));
			} else {
				Util.setPreferredLanguage(context, context.getString(R.string.english_language));		
			}
		}
	}

	public static void setPreferredLanguage(Context context, String language) {
		if (context != null && language != null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(Util.PREFERRED_LANGUAGE_PARAM, language);
			// commit stores the change before returning.
			editor.commit();
		}
	}
	
	public static String getPreferredLanguage(Context context) {
		// A null context yields DEFAULT_LANGUAGE without reading preferences.
		String language = DEFAULT_LANGUAGE;
		if (context != null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			language = prefs.getString(Util.PREFERRED_LANGUAGE_PARAM, Util.DEFAULT_LANGUAGE);
		}
		return language;
	}
	
	public static int getImgForZodiacId(Context context, int zodiacId) {
		Integer val = Util.mapImgs.get(zodiacId);
		// An id not in the map falls back to the rat entry at index 0; the same holds for the text
		// and period lookups below.
		int result = Util.ZODIACS_IMGS[0]; // By default Rat
		if (val != null) {
			result = val.intValue();
		}
		
		return result;
	}
	
	public static String getTxtForZodiacId(Context context, int zodiacId) {
		Integer val = Util.mapTxts.get(zodiacId);
		int result = Util.ZODIACS_TXTS[0]; // By default Rat
		if (val != null) {
			result = val.intValue();
		}
		String txt = context.getString(result);
		
		return txt;
	}
	
	public static String getPeriodForZodiacId(Context context, int zodiacId) {
		Integer val = Util.mapPeriods.get(zodiacId);
		int result = Util.ZODIACS_PERIODS[0]; // By default Rat
		if (val != null) {
			result = val.intValue();
		}
		String period = context.getString(result);
		
		return period;
	}
	
	public static void saveSigneInCache(Context context, Signe signe) {
		if (context != null && signe != null) {
		
			// Overwrites any earlier file for the same id and language. Errors are swallowed, so a
			// failed save only leaves no fresh cache.
			final String filename = keyForHoroscope(signe.getId(), signe.getLanguage());
			final File file = new File(context.getCacheDir(), filename);
	
			FileOutputStream fos = null;
	
			try {
				fos = new FileOutputStream(file, false);
				final ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(signe);
			} catch (Exception e) {
				// Nothing to do
			} finally {
				if (fos != null) {
					try {
						fos.close();	
					} catch (Exception e) {
						// Nothing to do
					}
				}
			}
		}
	}
	
	public static Signe getSigneFromCache(Context context, int type, String language) {	
		return getSigneFromCache(context, type, language, true);
	}
	
	/**
	 * With checkRefreshDelay true, a file is read only if it was modified less than an hour ago.
	 * For example, a file saved 59 minutes ago is returned, while one saved 61 minutes ago gives
	 * null and the loader downloads again. Any read or cast failure also returns null.
	 */
	public static Signe getSigneFromCache(Context context, int type, String language, boolean checkRefreshDelay) {		
		Signe signe = null;
		
		if (context != null && language != null) {
			final String filename= keyForHoroscope(type, language);
			final File file = new File(context.getCacheDir(), filename);
	
			// if file exists
			if (file.exists() && (!checkRefreshDelay || (System.currentTimeMillis() - file.lastModified() < HOROSCOPE_REFRESH_DELAY))) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					ObjectInputStream ois = new ObjectInputStream(fis);
					signe = (Signe) ois.readObject();
				} catch (Exception e) {
					// Nothing to do
				} finally {
					if (fis != null) {
						try {
							fis.close();	
						} catch (Exception e) {
							// Nothing to do
						}
					}
				}
			}
		}
	    return signe;
	}
	
	/**
	 * Example: id 5 with language English gives Horoscope_English_5.
	 */
	public static String keyForHoroscope(int id, String language) {
		return HOROSCOPE + "_" + language + "_" + id;
	}
	
	/**
	 * Wraps the HTML in a body styled for justified text; null passes through.
	 */
	public static String justifyContent(String content) {
		if (content != null) {
			content = "<body style=\"text-align:justify;\">" + content + "</body>";
		}
		return content;
	}
	
	/**
	 * Multiplies by the screen density and adds 0.5 so that truncating to int rounds to the
	 * nearest pixel. For example, 10 at density 1.5 gives 15.5, which truncates to 15. A null
	 * context returns dpi unchanged.
	 */
	public static float dpiToPixels(Context context, float dpi) {
		float pixels = dpi;
		if (context != null) {
			final float scale = context.getResources().getDisplayMetrics().density;
			pixels = (dpi * scale + 0.5f);
		}
		return pixels;
	}
	
	/**
	 * Loaded once from resources; a null context before the first load returns null.
	 */
	public static String[] getLanguages(Context context) {
		if (context != null && languages == null) {
			 languages = context.getResources().getStringArray(R.array.languages);
		}
		
		return languages;
	}
	
	/**
	 * The English list has only GENERAL because EnglishSigneGrabber stores the whole body there.
	 * The French list sets the display order, which differs from the parse order in
	 * FrenchSigneGrabber.KEYS. The second map gives the tab selected first.
	 */
	public static void initTabsNames(Context context) {
		tabsForLanguages.put(context.getString(R.string.english_language), new String[]{GENERAL});
		tabsForLanguages.put(context.getString(R.string.french_language), new String[]{LOVE, WORK, HEALTH, MONEY, FAMILY, SOCIAL, CITATION, EYE, NBRE});
		
		currentTabForLanguage.put(context.getString(R.string.english_language), GENERAL);
		currentTabForLanguage.put(context.getString(R.string.french_language), LOVE);
	}
	
	/**
	 * The interval is in minutes, and a null date counts as out of date. Example: a last update at
	 * 10:00 with interval 30 is out of date only after 10:30.
	 */
	public static boolean isLastUpdateOutOfDate(Date lastUpdate, int interval) {
		boolean outOfDate = true;
		
		if (lastUpdate != null) {
			// we create a calendar with last update date
			final Calendar lastUpdateCalendar = Calendar.getInstance(TimeZone.getDefault()); // we get last update date
			lastUpdateCalendar.setTime(lastUpdate);
			// we add the interval, in minutes, to last update date
			lastUpdateCalendar.add(Calendar.MINUTE, interval);
			
			final Calendar currentCalendar = Calendar.getInstance(TimeZone.getDefault());
			currentCalendar.setTime(new Date());
			
			// we check that current date is after last update date
			outOfDate = currentCalendar.after(lastUpdateCalendar);
		}
		
		return outOfDate;
	}
	
	/**
	 * Cuts at the last space at or before index length and appends endCars. Example: "hello
	 * world", 5, "..." finds the space at index 5 and gives "hello...". Text with no such space,
	 * or text not longer than length, comes back unchanged.
	 */
	public static String truncateTxt(String txt, int length, String endCars) {
		String truncatedTxt = txt;
		if (txt != null && length < txt.length()) {
		
			char[] cars = txt.toCharArray();
			boolean found = false;
		
			int i = length;
			while (!found && i >= 0 ) {
				if (cars[i] == ' ') {
					found = true;
				} else {
					found = false;
				}
				
				i--;
			}
		
			if (found) {
				truncatedTxt = txt.substring(0, i+1) + endCars;
			}
		}
		
		return truncatedTxt;
	}
	
	/**
	 * Example: widget 7 gives zodiacParam_7.
	 */
	public static String keyParamForWidget(int widgetAppId) {
		return  ZODIAC_PARAM + "_" + widgetAppId;
	}
	
	/**
	 * Example: R.id.rat gives astro/day/rat, which the grabber appends to the service base
	 * address.
	 */
	public static String getPathForId(int id) {
		return "astro/day/" + mapNames.get(id);
	}
	
	public static String getPathEnglishForId(int id) {
		return "astro/day-en/" + mapNamesEn.get(id);
	}
	
	/**
	 * Returns null until initTabsNames has run, or when the stored language has no entry.
	 */
	public static String[] getTabsForPreferredLanguage(Context context) {
		return tabsForLanguages.get(getPreferredLanguage(context));
	}
	
	public static String getCurrentTabForPreferredLanguage(Context context) {
		return currentTabForLanguage.get(getPreferredLanguage(context));
	}
	
	/**
	 * French shows the WORK section and any other language the GENERAL one. A null context or
	 * signe gives an empty string, and a missing section gives null.
	 */
	public static String widgetContentForSigne(Context context, Signe lastSigne) {
		String content = "";
		if (context != null && lastSigne != null) {
			final String preferredLanguage = getPreferredLanguage(context);
			if (context.getString(R.string.french_language).equals(preferredLanguage)) {
				content = lastSigne.getContent(WORK);
			} else {
				content = lastSigne.getContent(GENERAL);
			}
		}
		return content;
	}
}

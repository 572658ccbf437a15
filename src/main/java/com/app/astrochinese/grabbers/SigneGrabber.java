package com.app.astrochinese.grabbers;

import android.content.Context;

import com.app.astrochinese.R;
import com.app.astrochinese.model.Signe;
import com.app.astrochinese.util.Util;

public class SigneGrabber {

	/**
	 * Base address of the horoscope service, for both grabbers; the system property
	 * horoscope.service points them at another server.
	 */
	public static String serviceUrl() {
		return System.getProperty("horoscope.service", "https://www.horoscope-service.example/");
	}

	public static Signe getSigne(Context context, int type) throws Exception {
		Signe signe = null;
		final String preferredLanguage = Util.getPreferredLanguage(context);
		
		// Any language other than the French string, including null, falls back to the English
		// grabber.
		if (context.getString(R.string.french_language).equals(preferredLanguage)) {
			signe = FrenchSigneGrabber.getSigne(context, type);
		} else {
			signe = EnglishSigneGrabber.getSigne(context, type);
		}
		
		return signe;
	}
}

/*
 * Downloads the day's French horoscope for one zodiac sign and splits it into named sections of a
 * Signe. getSigne fetches the body through getContent, splits it on "@@" and pairs each piece with
 * a key by position.
 */
package com.app.astrochinese.grabbers;

import android.content.Context;

import com.app.astrochinese.R;
import com.app.astrochinese.model.Signe;
import com.app.astrochinese.util.Util;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Grabber class to navigate on website to get Horoscope of the day in French.
 */
public class FrenchSigneGrabber {

	/**
	 * Order matters: piece i of the body is stored under KEYS[i], so this order must match the
	 * order of sections in the service's reply.
	 */
	public static final String[] KEYS = {Util.LOVE, 
		 									Util.MONEY, 
		 									Util.HEALTH,
		 									Util.WORK,
		 									Util.FAMILY,
		 									Util.SOCIAL,
		 									Util.CITATION,
		 									Util.NBRE,
		 									Util.EYE};
	
	public static Signe getSigne(Context context, int type) throws Exception {
		final Signe signe = new Signe(type, context.getString(R.string.french_language));
			
		final String tmp = getContent(type);
		
		if (tmp != null) {
			final String[] split = tmp.split("@@");

			if (split != null) {
				for (int i = 0; i < split.length; i++) {
					// Pieces beyond the nine keys are dropped; a body with fewer pieces leaves the
					// later keys absent.
					if (i < KEYS.length) {
						signe.addContent(KEYS[i], split[i]);	
					} else {
						break;
					}
					
				}
			}
		}
      
		return signe;
	}
	
	/**
	 * Blocking network call; the body is returned as-is, and an error status throws.
	 */
	private static String getContent(int type) throws Exception {
		final OkHttpClient client = new OkHttpClient();
		
		final Request request = new Request.Builder()
        .url(SigneGrabber.serviceUrl() + Util.getPathForId(type))
        .build();
		
		final Response response = client.newCall(request).execute();
		if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
		return response.body().string();
	}
}

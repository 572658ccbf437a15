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
 * Grabber class to get Signe for English language.
 */
public class EnglishSigneGrabber {

	/**
	 * Only GENERAL is ever filled by getSigne; the other keys stay unset in the returned Signe.
	 */
	public static final String[] KEYS = {Util.GENERAL, Util.LOVE_EN, Util.WORK_EN, Util.HEALTH_EN, Util.MONEY_EN};

	public static Signe getSigne(Context context, int type) throws Exception {
		final Signe signe = new Signe(type, context.getString(R.string.english_language));
		final OkHttpClient client = new OkHttpClient();
		final Request request = new Request.Builder()
		.url(SigneGrabber.serviceUrl() + Util.getPathEnglishForId(type))
		.build();
		
		// Runs synchronously, so this must be called off the main thread; the whole body of a
		// successful response is stored as one entry, an error status throws.
		final Response response = client.newCall(request).execute();
		if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
		final String tmp = response.body().string();
		
		if (tmp != null) {
			// The whole body goes under GENERAL, the single tab listed for English in
			// Util.initTabsNames.
			signe.addContent(Util.GENERAL, tmp);
		}
      
		return signe;
	}
}

package com.app.astrochinese.util;

import android.content.Context;

/**
 * Wrapper class to manage Infos of the application, in particular for Google Play
 * and Google Play Pro versions.
 */
public class InfosWrapper {

	public static void rate(Context context) {
		// Hard-coded package name opened in the market app for rating.
		UtilInfos.launchMarketLink(context, "com.app.astrochinese");
	}
	
	public static void otherApps(Context context) {
		UtilInfos.searchMarketLink(context);
	}
	
	/**
	 * Fixed flags for this build: Google Play, not the Pro variant.
	 */
	public static boolean isGoogle() {
		return true;
	}
	
	public static boolean isGooglePro() {
		return false;
	}
}

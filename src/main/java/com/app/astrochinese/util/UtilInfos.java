/*
 * Opens store pages, publisher listings and web links by firing view intents from any Context.
 * Each store method first tries a store-specific URI scheme and, if that startActivity call throws
 * (for instance when no installed app handles the scheme), retries once with an equivalent web URL
 * that a browser can open. Every intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires
 * when an activity is started from a non-activity context such as a service or widget. A null
 * context or null argument makes a method return without doing anything, and the class holds no
 * state, so calls can come in any order.
 */
package com.app.astrochinese.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class UtilInfos {

	public static final String GOOGLE_PRO_PACKAGE = "com.ssaurel.astrochinese.pro";

	public static final String RATE_KEY = "rate";

	public static final String WEBSITE_KEY = "website";

	public static final String ABOUT_KEY = "about";

	public static final String DONATE_KEY = "donate";

	public static final String CONTACT_KEY = "contact";

	public static final String OTHERS_KEY = "others";

	public static final String INTENT_SHARE = "Share";

	/**
	 * Launch Market link
	 * 
	 * @param context
	 * @param packageName
	 */
	public static void launchMarketLink(final Context context, final String packageName) {
		// Both guards return silently on null, but an empty package name still passes and yields a
		// details URI with an empty id.
		if (context != null && packageName != null) {
			try {
				Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			} catch (Exception ignore) {
				// Only reached when the first startActivity throws; this second call is not
				// wrapped, so if nothing can show the web page its exception reaches the caller.
				Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
		}
	}

	/**
	 * Launch Samsung link
	 * 
	 * @param context
	 * @param appId
	 */
	@SuppressLint("InlinedApi")
	public static void launchSamsungLink(final Context context, final String appId) {
		if (context != null && appId != null) {
			try {
				Intent intent = new Intent();
				// This intent carries no action, only a data URI, so it is matched against intent
				// filters by that URI alone.
				intent.setData(Uri.parse("samsungapps://ProductDetail/" + appId));
				// NEW_TASK lets a non-activity context start it; CLEAR_TOP closes any activities
				// above an existing instance of the target in its task.
				int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
				// FLAG_INCLUDE_STOPPED_PACKAGES exists only from API 12, so it is added just
				// there; the method's lint suppression covers this inlined constant.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					flags = flags | Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
				}
				intent.addFlags(flags);
				context.startActivity(intent);
			} catch (Exception ignore) {
				Intent toMarket = new Intent();
				toMarket.setData(Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + appId));
				int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					flags = flags | Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
				}
				toMarket.addFlags(flags);
				context.startActivity(toMarket);
			}
		}
	}

	/**
	 * Launch Slideme
	 * 
	 * @param context
	 * @param appName
	 */
	public static void launchSlideme(final Context context, final String appName) {
		if (context != null && appName != null) {
			try {
				Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("sam://details?bundleId=YOUR_BUNDLE_ID"));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			} catch (Exception ignore) {
				Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://slideme.org/application/matrix-effect"));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
		}
	}

	/**
	 * Launch Amazon
	 * 
	 * @param context
	 * @param appName
	 */
	public static void launchAmazon(final Context context, final String appName) {
		if (context != null && appName != null) {
			try {
				Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + appName));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			} catch (Exception e) {
				Intent toMarket = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + appName));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
		}
	}

	/**
	 * Go to Market
	 * 
	 * @param context
	 */
	public static void searchMarketLink(final Context context) {
		if (context != null) {
			try {
				// The search variants take no argument: the query is fixed in both the scheme URI
				// and its web fallback, so each call opens the same listing.
				Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=Jane+Doe&c=apps"));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			} catch (Exception ignore) {
				Intent toMarket = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/search?q=Jane+Doe&c=apps"));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
		}
	}

	/**
	 * Search Samsung
	 * 
	 * @param context
	 */
	@SuppressLint("InlinedApi")
	public static void searchSamsungLink(final Context context) {
		if (context != null) {
			try {
				Intent intent = new Intent();
				intent.setData(Uri.parse("samsungapps://SellerDetail/YOUR_SELLER_ID"));
				int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					flags = flags | Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
				}
				intent.addFlags(flags);
				context.startActivity(intent);
			} catch (Exception ignore) {
				Intent toMarket = new Intent();
				toMarket.setData(Uri.parse("http://www.samsungapps.com/appquery/sellerProductList.as?SellerID=YOUR_SELLER_ID"));
				int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					flags = flags | Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
				}
				toMarket.addFlags(flags);
				context.startActivity(toMarket);
			}
		}
	}

	/**
	 * Launch Slideme store
	 * 
	 * @param context
	 */
	public static void searchSlideme(final Context context) {
		if (context != null) {
			try {
				Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("sam://search?q=pub:janedoe"));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			} catch (Exception ignore) {
				Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://slideme.org/user/janedoe"));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
		}
	}

	/**
	 * Search Amazon
	 * 
	 * @param context
	 */
	public static void searchAmazon(final Context context) {
		if (context != null) {
			try {
				Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?s=Jane Doe"));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			} catch (Exception e) {
				Intent toMarket = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.amazon.com/gp/mas/dl/android?s=Jane Doe"));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
		}
	}

	/**
	 * Launch url
	 * 
	 * @param context
	 * @param url
	 */
	public static void launchUrl(final Context context, final String url) {
		// Whitespace-only input counts as empty: "   " trims to "" and nothing is started.
		if (context != null && url != null && !"".equals(url.trim())) {
			// No scheme check or fallback here: the URL is parsed as given, and if no app can view
			// it the startActivity exception reaches the caller.
			Intent toUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			toUrl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(toUrl);
		}
	}
}

/*
 * Turns a share template into styled text by filling two placeholders with a sign's content map
 * and the store link, then parsing the result as HTML.
 */
package com.app.astrochinese.util;

import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;

import com.app.astrochinese.model.Signe;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class UtilShare {

	public static final String INTENT_SHARE = "Share";

	public static final String ATTACH_TYPE = "image/png";

	public static final String MARKET_URL = "https://play.google.com/store/apps/details?id=com.app.astrochinese";

	/**
	 * Format content
	 * 
	 * @param signe
	 * @param currentZodiacId
	 * @param content
	 */
	public static Spanned formatContent(final Signe signe, final int currentZodiacId, final String content) {
		// Starting from the raw template means a null signe returns it unformatted.
		Spanned formattedContent = new SpannedString(content);
		if (signe != null && content != null) {
			StringBuilder contentBuilder = new StringBuilder();
			Map<String, String> mapContent = signe.getContent();
			Set<Entry<String, String>> entrySet = mapContent.entrySet();
			for (Iterator<Entry<String, String>> iterator = entrySet.iterator(); iterator.hasNext();) {
				Entry<String, String> entryElmt = iterator.next();
				// Each entry becomes a bold key, a line break, its value and a blank line, in the
				// map's own iteration order.
				contentBuilder.append("<b>").append(entryElmt.getKey()).append("</b>").append("<br />")
						.append(entryElmt.getValue()).append("<br /><br />");
			}
			// Newlines are converted before the placeholders are filled, so "Hi\n#content#" with
			// {Love=Good} gives "Hi<br /><b>Love</b><br />Good<br /><br />", while newlines inside
			// entry values stay raw and the HTML parser treats them as whitespace.
			formattedContent = Html.fromHtml(content.replace("\n", "<br />")
					.replace("#content#", contentBuilder.toString())
					.replace("#link#", "<a href=\"" + MARKET_URL + "\">" + MARKET_URL + "</a>"));
		}
		return formattedContent;
	}
}

package com.valrovo.util;

import android.text.Html;
import android.text.TextUtils;

public final class HtmlUtils {

	// plain text of an HTML fragment; line breaks of <br> and paragraphs are kept
	@SuppressWarnings("deprecation")
	public static String htmlToText(String html) {
		if (TextUtils.isEmpty(html)) {
			return "";
		}
		return Html.fromHtml(html).toString().replace("\ufffc", "").trim();
	}

	public static String formatSmallBlue(String text) {
		return " <small><font color='blue'>" + text + "</font></small>";
	}
}

package com.valrovo.util;

import android.text.TextUtils;
import android.text.format.Formatter;

import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.DigitConverter;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Numbers for display, with the digits of the language (the app's language when none is given).
 */
public final class NumberFormatter {

	public static String format(int number) {
		return DigitConverter.convert(String.valueOf(number));
	}

	public static String format(String text, String lang) {
		return DigitConverter.convert(text, lang);
	}

	// with thousands separators, e.g. 12,345
	public static String formatNumber(int number, String lang) {
		return DigitConverter.convert(NumberFormat.getIntegerInstance(Locale.US).format(number), lang);
	}

	// a size in bytes as e.g. "1.2 MB"; a size that is not a number is shown as it is
	public static String formatSize(String size, String lang) {
		if (TextUtils.isEmpty(size)) {
			return "";
		}
		try {
			long bytes = Long.parseLong(size.trim());
			return DigitConverter.convert(Formatter.formatFileSize(MyApplication.context, bytes), lang);
		} catch (NumberFormatException e) {
			return DigitConverter.convert(size, lang);
		}
	}
}

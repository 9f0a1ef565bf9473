package com.valrovo.reader.engine;

import android.text.TextUtils;

import com.valrovo.reader.MyApplication;
import com.valrovo.reader.gui.logic.ThemeHelper;

/**
 * Writes the Latin digits of a text with the digits of a language: Persian (fa) and
 * Arabic-Indic (ar) digits; other languages keep Latin digits.
 */
public final class DigitConverter {
	private static final char PERSIAN_ZERO = '\u06f0';
	private static final char ARABIC_ZERO = '\u0660';

	// with the digits of the app's language
	public static String convert(String text) {
		return convert(text, ThemeHelper.getLocale(MyApplication.context).getLanguage());
	}

	// an empty language means the app's language
	public static String convert(String text, String lang) {
		if (TextUtils.isEmpty(text)) {
			return text;
		}
		if (TextUtils.isEmpty(lang)) {
			return convert(text);
		}
		char zero;
		if ("fa".equalsIgnoreCase(lang)) {
			zero = PERSIAN_ZERO;
		} else if ("ar".equalsIgnoreCase(lang)) {
			zero = ARABIC_ZERO;
		} else {
			return text;
		}
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] >= '0' && chars[i] <= '9') {
				chars[i] = (char) (zero + (chars[i] - '0'));
			}
		}
		return new String(chars);
	}

	public static String convertDigits(String text, String lang) {
		return convert(text, lang);
	}

	// a date such as 98/1/5, in the app's language
	public static String formatDate(String date) {
		return convert(date);
	}

	// a title of a book's contents, in the book's language (Persian when the book names none)
	public static String localizeTitle(String title, String bookLang) {
		return convert(title, TextUtils.isEmpty(bookLang) ? "fa" : bookLang);
	}
}

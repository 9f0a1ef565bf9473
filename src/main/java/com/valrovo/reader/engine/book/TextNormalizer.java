/*
 * Static helpers that clean text for display and search. They map Arabic letter forms and Extended
 * Arabic-Indic digits to Persian letters and ASCII digits, keep only letters, digits and a few
 * marks, remove tags and Arabic combining marks, and shorten titles. Each helper returns a new
 * string.
 */
package com.valrovo.reader.engine.book;

import android.text.TextUtils;

public final class TextNormalizer {
	static char[] persianTargets = {'\u0647', '\u06cc', '\u06cc', '\u0627', '\u0627', '\u0627', '\u06a9', '\u06a9', '\u06cc', '\u0648', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
	static char[] arabicSources = {'\u0629', '\u0649', '\u064a', '\u0622', '\u0623', '\u0625', '\u06aa', '\u0643', '\u0626', '\u0624', '\u06f0', '\u06f1', '\u06f2', '\u06f3', '\u06f4', '\u06f5', '\u06f6', '\u06f7', '\u06f8', '\u06f9'};
	
	static char[] persianTargetsLoose = {'\u0647', '\u06cc', '\u06cc', '\u0627', '\u0627', '\u06a9', '\u06a9', '\u06cc', '\u0648', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
	static char[] arabicSourcesLoose = {'\u0629', '\u0649', '\u064a', '\u0623', '\u0625', '\u06aa', '\u0643', '\u0626', '\u0624', '\u06f0', '\u06f1', '\u06f2', '\u06f3', '\u06f4', '\u06f5', '\u06f6', '\u06f7', '\u06f8', '\u06f9'};
	
	public final static String toPersian(String content) {
		if (TextUtils.isEmpty(content)) {
			return content;
		}
		
		String translatedText = content;
		
		// Replacements run in table order over the whole string. No target also appears as a
		// source, so the order does not change the result.
		for (int i = 0; i < arabicSources.length; i++) {
			translatedText = translatedText.replace(arabicSources[i], persianTargets[i]);
		}
		
		return translatedText;
	}

	public final static String toPersianLoose(String content) {
		if (TextUtils.isEmpty(content)) {
			return content;
		}

		String translatedText = content;

		for (int i = 0; i < arabicSourcesLoose.length; i++) {
			translatedText = translatedText.replace(arabicSourcesLoose[i], persianTargetsLoose[i]);
		}

		return translatedText;
	}

	public static String identity(String in)
	{
		return in;
	}

	/**
	 * Keeps Arabic letters from U+0621 to U+064A, ASCII letters and digits, Arabic-Indic digits,
	 * the listed Persian letters, space, hyphen and three more code points, and drops everything
	 * else. Extended Arabic-Indic digits are dropped too, but toPersian first turns them into
	 * ASCII digits, which are kept.
	 */
	public final static String stripSymbols(String content) {
		if (TextUtils.isEmpty(content)) {
			return content;
		}
		
		StringBuilder builder = new StringBuilder(); 
		
		for (char ch : content.toCharArray()) {
			if (((ch >= 0x0621) && (ch <= 0x064a)) ||
				((ch >= 'A') && (ch <= 'Z')) ||
				((ch >= 'a') && (ch <= 'z')) ||
				((ch >= 0x0660) && (ch <= 0x0669)) ||
				((ch >= '0') && (ch <= '9')) ||
				(ch == 0x067e /* پ */) ||
				(ch == 0x0686 /* چ */) ||
				(ch == 0x0698 /* ژ */) ||
				(ch == 0x06a9 /* ک */) ||
				(ch == 0x06af /* گ */) ||
				(ch == 0x06cc /* ی */) ||
				(ch == ' ') ||
				(ch == '-') ||
				(ch == 0xfefc) ||
				(ch == 0xfefb) ||
				(ch == 0x06c0))
			{
				builder.append(ch);
			}
		}
		
		return builder.toString();
	}
	
	public final static String stripHtml(String content) {
		// content must not be null. U+FFFD becomes a space. Because . does not cross line breaks,
		// one header pair is opened per line, so "a<h2>T</h2>b" becomes "a T b". Any other tag
		// then becomes a space, and each run of '#' becomes one space.
		return content.replace((char) 65533, ' ').replaceAll("(.*)<h.>(.*)</h.>(.*)", "$1 $2 $3").replaceAll("<[^>]*>", " ").replaceAll("#+", " ");
	}

	/**
	 * Drops the first and last words and marks the cut. For example, "The Great Book Title" has
	 * spaces at 3 and 14, giving " Great Book . . .". With at most one space left after trimming,
	 * the trimmed title comes back as is. A null title throws.
	 */
	public final static String shortenTitle(String title) {
		String trimmedText = title.trim();
		
		int lastSpace = trimmedText.lastIndexOf(" ");
		int firstSpace = trimmedText.indexOf(" ");
		
		if ((lastSpace > 0) && (firstSpace > 0) && (lastSpace != firstSpace)) {
			return trimmedText.substring(firstSpace, lastSpace) + " . . .";
		} else {
			return trimmedText;
		}
	}
	
	/**
	 * Drops U+064B to U+065E and U+FC5E to U+FC62 and keeps everything else. Unlike the other
	 * helpers it has no empty check, so null throws while "" returns "".
	 */
	public final static String removeHarakat(String content) {
		StringBuilder builder = new StringBuilder();
		
		for (char ch : content.toCharArray()) {
			if (((ch < 0x064b) || (ch > 0x065e))
					&& ((ch < 0xfc5e) || (ch > 0xfc62))) {
				builder.append(ch);						
			} 	
		}
		
		return builder.toString();
	}
}

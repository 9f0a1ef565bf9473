package com.valrovo.reader;

import android.graphics.Typeface;

/**
 * The typeface of the app's own UI texts (titles, tabs). The app ships no UI font file,
 * so this is the platform's default typeface.
 */
public final class TypefaceProvider {
	private static Typeface typeface;

	public static synchronized Typeface getTypeface() {
		if (typeface == null) {
			typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		}
		return typeface;
	}
}

package com.valrovo.reader;

import android.graphics.Typeface;

// the same UI typeface as TypefaceProvider
public final class FontProvider {

	public static Typeface getTypeface() {
		return TypefaceProvider.getTypeface();
	}
}

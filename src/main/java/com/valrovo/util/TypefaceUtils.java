package com.valrovo.util;

import android.widget.TextView;

import com.valrovo.reader.TypefaceProvider;

public final class TypefaceUtils {

	// sets the app's UI typeface in the given style (Typeface.NORMAL, BOLD ...)
	public static void applyTypeface(TextView textView, int style) {
		textView.setTypeface(TypefaceProvider.getTypeface(), style);
	}
}

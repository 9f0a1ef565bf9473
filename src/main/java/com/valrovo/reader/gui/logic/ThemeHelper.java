package com.valrovo.reader.gui.logic;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Applies the language chosen in the settings (pref "lang") to the screens, and tells a screen
 * whether the language changed while it was paused, so that it can restart itself.
 */
public final class ThemeHelper {
	// the first entry of the language setting, which PrefActivity selects when none is set
	private static final String DEFAULT_LANGUAGE = "en";

	private String savedLanguage;

	public static Locale getLocale(Context context) {
		String lang = PreferenceManager.getDefaultSharedPreferences(context).getString("lang", DEFAULT_LANGUAGE);
		if (TextUtils.isEmpty(lang)) {
			lang = DEFAULT_LANGUAGE;
		}
		return new Locale(lang);
	}

	// called by the screens before or right after super.onCreate, and on resume
	public static void applyTheme(Activity activity) {
		applyLocale(activity);
	}

	@SuppressWarnings("deprecation")
	public static void applyLocale(Activity activity) {
		Locale locale = getLocale(activity);
		Locale.setDefault(locale);
		updateResources(activity.getResources(), locale);
		updateResources(activity.getApplicationContext().getResources(), locale);
	}

	@SuppressWarnings("deprecation")
	private static void updateResources(Resources res, Locale locale) {
		Configuration config = new Configuration(res.getConfiguration());
		if (locale.equals(config.locale)) {
			return;
		}
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	// remembers the language shown now (onPause)
	public final void saveState(Activity activity) {
		savedLanguage = getLocale(activity).getLanguage();
	}

	// true when the language was changed since saveState
	public final boolean needsRestart(Activity activity) {
		return savedLanguage != null && !savedLanguage.equals(getLocale(activity).getLanguage());
	}
}

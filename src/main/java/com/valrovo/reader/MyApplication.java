/*
 * Publishes the application and its contexts in static fields for code that has no Context at
 * hand, and applies the app's chosen locale to the resources. onCreate reads that locale first,
 * then loads settings, sets up FileDownloader and fetches the app state. onConfigurationChanged
 * applies the locale again, because the new configuration brings back the device's language.
 */
package com.valrovo.reader;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.liulishuo.filedownloader.FileDownloader;
import com.valrovo.account.LogUploader;
import com.valrovo.reader.gui.logic.ThemeHelper;
import com.valrovo.reader.gui.storage.AppConfig;
import com.valrovo.reader.gui.storage.AppState;

import java.util.Locale;

public class MyApplication extends Application {
	/**
	 * These fields are set in onCreate and are null before it runs, so they should only be read
	 * after the application has been created.
	 */
	public static Context context;
	public static Context appContext;
	public static MyApplication instance;
	public static MyApplication app;

	// the language the app shows; BooksActivity.restart sets it again after a change
	public Locale locale;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		app = this;
		context = this;
		appContext = getApplicationContext();

		// Read before AppConfig and the rest, so that anything they load from resources already
		// uses the chosen language.
		locale = ThemeHelper.getLocale(this);
		updateLocale(getResources().getConfiguration());

		AppConfig.loadSettings(this);
		FileDownloader.setup(this);
		AppState.getInstance().fetch(this);

		// send the usage logs that are still waiting
		new LogUploader(this).startSync();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateLocale(newConfig);
	}

	@SuppressWarnings("deprecation")
	private void updateLocale(Configuration config) {
		// The default locale also affects code that formats with Locale.getDefault(), not only the
		// resources.
		Locale.setDefault(locale);
		// Works on a copy, so the configuration passed in is left unchanged.
		Configuration newConfig = new Configuration(config);
		newConfig.setLocale(locale);
		Resources res = getResources();
		res.updateConfiguration(newConfig, res.getDisplayMetrics());
	}
}

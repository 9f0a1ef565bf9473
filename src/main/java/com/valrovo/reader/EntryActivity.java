/*
 * Chooses the first screen at launch and hands off to it at once. The splash screen is chosen when
 * storage write permission is missing on Android 6.0 or later, on first run, when the config asks
 * for a splash, or in single-book mode; otherwise the book list opens. The activity then finishes
 * and logs how long this took.
 */
package com.valrovo.reader;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.valrovo.books.BooksActivity;

public class EntryActivity extends Activity {
	@Override
	public void onCreate(Bundle bundle) {
		long start = 0;
		start = System.nanoTime();
		System.out.println("### [EntryActivity] onCreate ");
		super.onCreate(bundle);
		Class<?> expectedClass = null;
		Intent intent = new Intent();
		try {
			// Runtime permissions exist only from API 23 (M), so on older versions this check is
			// skipped and expectedClass stays null for the preference checks below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				boolean hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
				if (!hasStoragePermission) {
					expectedClass = SplashActivity.class;
				}
			}
			if (expectedClass == null) {
				SharedPreferences preferences = getSharedPreferences("last_config.xml", Context.MODE_PRIVATE);
				// "firstrun" defaults to true, so a missing or fresh preferences file counts as a
				// first run and leads to the splash screen.
				boolean shouldShowSplash = preferences.getBoolean("firstrun", true);
				boolean isSingleBook = com.valrovo.reader.gui.storage.AppConfig.isSingleBook();
				shouldShowSplash = shouldShowSplash || com.valrovo.reader.gui.storage.AppConfig.isShowSplash();
				expectedClass = shouldShowSplash || isSingleBook
						? SplashActivity.class : BooksActivity.class;
			}
			expectedClass = Class.forName(expectedClass.getName());
		} catch (ClassNotFoundException e) {
			// If the class lookup fails, the book list opens instead.
			expectedClass = BooksActivity.class;

		}
		intent.setClass(this.getApplicationContext(), expectedClass);
		startActivity(intent);
		finish();

		long finish = System.nanoTime();
		long elapsedTime = finish - start;

		// nanoTime differences are in nanoseconds, so dividing by 1,000,000 logs whole
		// milliseconds; for example, 23,500,000 ns prints 23.
		System.out.println("### [EntryActivity] onCreate end time = "+(elapsedTime/1000000));
	}
}

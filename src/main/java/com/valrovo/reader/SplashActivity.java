package com.valrovo.reader;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.books.BooksActivity;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.engine.ReaderActivity;
import com.valrovo.reader.gui.logic.BookInstaller;
import com.valrovo.reader.gui.storage.AppConfig;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * EntryActivity sends the user here when the storage permission is missing, on the first run,
 * when show_splash is set and in a single-book build. It asks for the permission, clears the
 * first-run flag, shows itself for a moment if show_splash is set, then opens the book list,
 * or the book itself in a single-book build.
 */
public class SplashActivity extends Activity {
	private static final int REQUEST_STORAGE = 1;
	private static final long SPLASH_TIME = 2000;

	private final Handler handler = new Handler();
	private boolean installTried;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
			return;
		}
		start();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// the app keeps its books in its own folders, so it goes on without the permission too
		if (requestCode == REQUEST_STORAGE) {
			start();
		}
	}

	private void start() {
		getSharedPreferences("last_config.xml", Context.MODE_PRIVATE).edit().putBoolean("firstrun", false).commit();

		if (AppConfig.isShowSplash()) {
			handler.postDelayed(new SplashNextTask(this), SPLASH_TIME);
		} else {
			goOn();
		}
	}

	final void goOn() {
		if (isFinishing()) {
			return;
		}
		if (AppConfig.isSingleBook() && openSingleBook()) {
			return;
		}
		startActivity(new Intent(this, BooksActivity.class));
		finish();
	}

	// opens the book of a single-book build, or installs the copy bundled in the assets first;
	// false when there is neither
	private boolean openSingleBook() {
		String bookNumber = AppConfig.getBookId();
		BookEntry book = DatabaseHelper.getDefaultInstance().getBookByNumber(bookNumber);

		if (book != null) {
			Intent intent = new Intent(this, ReaderActivity.class);
			intent.putExtra("bookid", book.id);
			intent.putExtra("isRoot", true);
			startActivity(intent);
			finish();
			return true;
		}

		if (installTried) {
			return false;
		}
		installTried = true;

		File bookFile = copyBundledBook(bookNumber + ".ghm");
		if (bookFile == null) {
			return false;
		}
		SplashNextTask next = new SplashNextTask(this);
		BookInstaller.install(bookFile, this, next, next);
		return true;
	}

	private File copyBundledBook(String assetName) {
		File file = new File(getCacheDir(), assetName);
		try (InputStream in = getAssets().open(assetName); OutputStream out = new FileOutputStream(file)) {
			IOUtils.copy(in, out);
			return file;
		} catch (IOException e) {
			return null;
		}
	}
}

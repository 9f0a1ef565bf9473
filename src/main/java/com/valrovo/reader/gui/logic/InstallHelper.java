/*
 * start lists the .ghm files in the downloads folder, matching the extension in any case, and
 * shows a non-cancelable progress dialog sized to their count. It then installs them one after the
 * other on a background thread through BookInstaller.installNow. After each package a Handler
 * posts a progress step to the main thread. At the end it dismisses the dialog and shows a toast
 * with the installed and total counts.
 */
package com.valrovo.reader.gui.logic;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrovo.reader.gui.storage.AppConfig;

import java.io.File;
import java.io.FileFilter;

/*
 * "Install books from storage": installs every .ghm book package found in the downloads folder
 * (where downloads and copied packages land), one after the other, then says how many.
 */
public class InstallHelper {
	final Activity activity;

	public InstallHelper(Activity activity) {
		this.activity = activity;
	}

	public final void start() {
		final File folder = new File(AppConfig.getDownloadsPath());
		// listFiles returns null when the folder is missing or unreadable; that case gets the same
		// toast as an empty folder.
		final File[] packages = folder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isFile() && file.getName().toLowerCase().endsWith(".ghm");
			}
		});

		if (packages == null || packages.length == 0) {
			Toast.makeText(activity, activity.getString(R.string.install_books_none, folder.getAbsolutePath()), Toast.LENGTH_LONG).show();
			return;
		}

		// Not cancelable, so the dialog stays until the last package is done; its maximum equals
		// the package count.
		final MaterialDialog dialog = new MaterialDialog.Builder(activity).content(R.string.install_books_progress).progress(false, packages.length)
				.cancelable(false).show();
		final Handler handler = new Handler(Looper.getMainLooper());

		new Thread() {
			@Override
			public void run() {
				int installed = 0;
				for (File pkg : packages) {
					// installNow returns null on failure; that package is not counted, and the
					// loop goes on to the next one.
					if (BookInstaller.installNow(pkg, activity) != null) {
						installed++;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.incrementProgress(1);
						}
					});
				}

				// A final copy for the Runnable; e.g. 3 installed of 5 reports count 3 and
				// packages.length 5.
				final int count = installed;
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						Toast.makeText(activity, activity.getString(R.string.install_books_done, count, packages.length), Toast.LENGTH_LONG).show();
					}
				});
			}
		}.start();
	}
}

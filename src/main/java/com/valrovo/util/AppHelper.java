/*
 * Holds two static helpers. readChangelog loads the changelog asset as HTML and otherwise falls
 * back to a short page with the app name and version. watchClipboard adds or removes one app-wide
 * clipboard listener to match the share_note_on_copy preference, and that listener,
 * ClipboardWatcher, turns newly copied text into a note. Because watchClipboard is synchronized
 * and checks the static field first, repeated calls from activities never register the listener
 * twice.
 */
package com.valrovo.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.note.Note;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class AppHelper {
	private static final String CHANGELOG_ASSET = "changelog.html";

	/**
	 * Non-null exactly while a listener is registered; it holds the application context.
	 */
	private static ClipboardWatcher clipboardWatcher;

	// the changelog (HTML) from the assets; without one, just the version
	public static String readChangelog(Context context) {
		StringBuilder builder = new StringBuilder();
		try {
			// Each line is added with a '\n', so the last line also ends with one.
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CHANGELOG_ASSET), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line).append('\n');
			}
			reader.close();
		} catch (IOException e) {
			String version = "";
			try {
				version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			builder.append("<html><body><p>").append(context.getString(R.string.app_name)).append(' ').append(version).append("</p></body></html>");
		}
		return builder.toString();
	}

	// While the "share_note_on_copy" setting is on, text copied to the clipboard is kept as a new note.
	public static synchronized void watchClipboard(Activity activity) {
		// The application context is kept, so the listener does not hold on to the activity.
		Context appContext = activity.getApplicationContext();
		ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
		boolean enabled = PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("share_note_on_copy", false);

		// The listener is registered only when the setting is on and none is registered, and
		// removed only when the setting is off and one is registered; otherwise nothing changes.
		if (enabled && clipboardWatcher == null) {
			clipboardWatcher = new ClipboardWatcher(appContext, clipboard);
			clipboard.addPrimaryClipChangedListener(clipboardWatcher);
		} else if (!enabled && clipboardWatcher != null) {
			clipboard.removePrimaryClipChangedListener(clipboardWatcher);
			clipboardWatcher = null;
		}
	}

	static final class ClipboardWatcher implements ClipboardManager.OnPrimaryClipChangedListener {
		final Context context;
		final ClipboardManager clipboard;
		/**
		 * The last text made into a note, so repeated change events carrying the same text are
		 * skipped.
		 */
		String lastText;

		ClipboardWatcher(Context context, ClipboardManager clipboard) {
			this.context = context;
			this.clipboard = clipboard;
		}

		@Override
		public final void onPrimaryClipChanged() {
			ClipData clip = clipboard.getPrimaryClip();
			if (clip == null || clip.getItemCount() == 0) {
				return;
			}
			// Only the first clip item is used; coerceToText also turns URIs and intents into
			// text.
			CharSequence text = clip.getItemAt(0).coerceToText(context);
			if (TextUtils.isEmpty(text) || text.toString().equals(lastText)) {
				return;
			}
			lastText = text.toString();
			// The text is HTML-escaped and its newlines become <br>, so "a<b", a newline and "c"
			// become "a&lt;b<br>c".
			String body = TextUtils.htmlEncode(lastText).replace("\n", "<br>");
			Note.insertNote("", context, body, 0);
			Toast.makeText(context, R.string.notes_new_note_created, Toast.LENGTH_SHORT).show();
		}
	}
}

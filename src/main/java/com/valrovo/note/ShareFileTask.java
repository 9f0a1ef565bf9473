/*
 * Exports a label tree to an HTML file in the app cache and opens a share chooser for it. It runs
 * as the progress-dialog task started by LabelMenuListener. holder.buildHtml supplies the body,
 * which is wrapped in a right-to-left page with heading sizes set for h1 to h6. FileProvider turns
 * the file into a content URI the receiving app may read. Any exception is printed, and the share
 * is then skipped.
 */
package com.valrovo.note;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.gui.logic.DateFields;
import com.valrovo.reader.gui.storage.AppConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;

final class ShareFileTask implements Runnable {
	private final NoteViewHolder holder;
	private final Context context;
	private final LabelNode rootNote;

	ShareFileTask(NoteViewHolder holder, Context context, LabelNode rootNote) {
		this.holder = holder;
		this.context = context;
		this.rootNote = rootNote;
	}

	public final void run() {
		try {
			DateFields dateFields = new DateFields(new Date());
			// The name is fixed, so each export overwrites the previous file.
			File tmpFile = new File(AppConfig.getCacheDirPath(), "note-export.html");
			//noinspection ResultOfMethodCallIgnored
			tmpFile.setReadable(true, false);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			String symbol = prefs.getString("notes_share_as_file_title_symbol", "#");
			String nodeSeparator = prefs.getString("notes_share_as_file_note_separator", "\r\n\r\n\r\n");

			BufferedWriter buf = new BufferedWriter(new FileWriter(tmpFile));
			buf.write("<html><head><meta charset='UTF-8'><style>" +
					"body{direction:rtl; padding:40px;}" +
					"h1{font-size:1.4em;}" +
					"h2{font-size:1.35em;}" +
					"h3{font-size:1.3em;}" +
					"h4{font-size:1.25em;}" +
					"h5{font-size:1.2em;}" +
					"h6{font-size:1.15em;}" +
					"</style>" +
					"</head><body>" +
					holder.buildHtml(rootNote, symbol, nodeSeparator,
							"@",
							1) +
					"</body></html>");
			buf.close();

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("html/text");
			// The authority is the package name plus ".provider" and must match a provider the app
			// declares; the read-permission flag lets the chosen app open the URI.
			shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", tmpFile));
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_as_file)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Writes a list of notes to a text file in the app cache directory and opens the system share
 * chooser for it. The file is named after today's date, with a numeric suffix when that name is
 * taken. Each note is written as an optional title line with a configurable prefix symbol, then
 * its body, then a configurable separator. The file is shared through a FileProvider content URI
 * with a read grant; a FileNotFoundException is only logged.
 */
package com.valrovo.note;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.gui.logic.DateFields;
import com.valrovo.reader.gui.storage.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Date;
import java.util.List;

final class ExportNotesTask implements Runnable {
    final NoteListFragment fragment;
    final FragmentActivity activity;
    final List items;

    ExportNotesTask(final NoteListFragment fragment, final FragmentActivity activity, final List items) {
        this.fragment = fragment;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void run() {
        try {
            final DateFields dateFields = new DateFields(new Date());
            final String baseName = "note-export-" + dateFields.year + "-" + dateFields.month + "-" + dateFields.day;
            // Creates the cache directory so the existence checks and the PrintStream have a
            // parent folder.
            new File(AppConfig.getCacheDirPath()).mkdirs();
            // Append a counter until the file name is not taken yet
            String fileName = baseName;
            int n = 1;
            // Example: if the base name and base-1 both exist as .txt files, the loop tries
            // base-1, then base-2, and stops at base-2.
            while (new File(AppConfig.getCacheDirPath(), fileName + ".txt").exists()) {
                fileName = baseName + "-" + n;
                ++n;
            }
            final File file = new File(AppConfig.getCacheDirPath(), fileName + ".txt");
            file.setReadable(true, false);
            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity());
            final String titleSymbol = defaultSharedPreferences.getString("notes_share_as_file_title_symbol", "#");
            final String separator = defaultSharedPreferences.getString("notes_share_as_file_note_separator", "\r\n\r\n\r\n");
            final PrintStream printStream = new PrintStream(file);
            // Items are cast to Note, so the list must hold only Note objects.
            for (final Note note : (List<Note>) this.items) {
                String noteTitle = "";
                // Untitled notes get no title line; only the body and the separator are written
                // for them.
                if (!TextUtils.isEmpty(note.title)) {
                    noteTitle = titleSymbol + note.title + "\r\n";
                }
                printStream.print(noteTitle + note.body + separator);
            }
            printStream.close();
            final Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            // The authority is the package name plus ".provider" and must match a declared
            // FileProvider, or getUriForFile throws.
            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.fragment.startActivity(Intent.createChooser(intent, this.fragment.getString(R.string.share_as_file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Called by BookScanner once the chosen folder has been read. It closes PrefActivity's dialog and,
 * when no book came back, shows a short toast with the activity as its context.
 */
package com.valrovo.reader.gui.view;

import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrovo.reader.engine.book.BookLoadCallback;
import com.valrovo.reader.engine.book.BookScanner;
import com.valrovo.reader.engine.database.BookEntry;

// BookScanner has read the chosen book folder: close the dialog; say so when it held no book
final class RestoreDoneCallback implements BookLoadCallback {
    final PrefActivity activity;
    final MaterialDialog dialog;
    final BookScanner scanner;

    RestoreDoneCallback(PrefActivity activity, MaterialDialog dialog, BookScanner scanner) {
        this.activity = activity;
        this.dialog = dialog;
        this.scanner = scanner;
    }

    @Override
    public final void onBookLoaded(BookEntry book) {
        dialog.dismiss();
        // Only a null book gets the toast; the dialog has already been closed in both cases.
        if (book == null) {
            Toast.makeText(activity, R.string.book_not_exist, Toast.LENGTH_SHORT).show();
        }
    }
}

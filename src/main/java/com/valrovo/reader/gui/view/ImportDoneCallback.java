/*
 * Reports FileMover's progress in PrefActivity's dialog. Each loaded book sets the dialog content
 * to done / total, with the digits converted, and onFinished dismisses the dialog.
 */
package com.valrovo.reader.gui.view;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valrovo.reader.engine.DigitConverter;
import com.valrovo.reader.engine.book.BookScanListener;
import com.valrovo.reader.engine.database.BookEntry;

// FileMover's progress: the dialog counts the books moved, and closes when all are in
final class ImportDoneCallback implements BookScanListener {
    final PrefActivity activity;
    final MaterialDialog dialog;

    ImportDoneCallback(PrefActivity activity, MaterialDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onBookLoaded(BookEntry book, int done, int total) {
        // For example, done 3 and total 10 show "3 / 10" in the language's digits.
        dialog.setContent(DigitConverter.convert(done + " / " + total));
    }

    @Override
    public final void onFinished(int total) {
        dialog.dismiss();
    }
}

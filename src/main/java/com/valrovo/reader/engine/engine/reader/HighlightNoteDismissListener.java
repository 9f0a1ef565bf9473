/*
 * Runs when the highlight note dialog closes, and uses the saved flag to decide what happens to
 * the highlight. If saved, it writes the note text plus a short date stamp into the highlight row
 * and marks that row modified. Otherwise it deletes the row and marks it deleted. In both cases
 * onSaved runs after the database change, and then a highlight sync is started.
 */
package com.valrovo.reader.engine.engine.reader;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.valrovo.reader.engine.DigitConverter;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.gui.logic.DateFields;
import com.valrovo.sync.HighlightTable;
import com.valrovo.sync.SyncManager;

import java.util.Date;

final class HighlightNoteDismissListener implements DialogInterface.OnDismissListener {
    /**
     * One-element array, so other code holding the same array can set the flag before this
     * listener reads it at dismiss time.
     */
    final boolean[] saved;
    final EditText noteInput;
    final Activity activity;
    final long highlightId;
    final Runnable onSaved;

    HighlightNoteDismissListener(boolean[] saved, EditText noteInput, Activity activity, long highlightId, Runnable onSaved) {
        this.saved = saved;
        this.noteInput = noteInput;
        this.activity = activity;
        this.highlightId = highlightId;
        this.onSaved = onSaved;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.saved[0]) {
            String note = this.noteInput.getText().toString();
            if (TextUtils.isEmpty(note)) {
                note = "";
            }

            // The separator is added only after non-empty text, so the stored note is either "text
            // - date" or just the date.
            if (!TextUtils.isEmpty(note))
                note += " - ";

            DateFields fields = new DateFields(new Date());
            // The year is cut to its last two digits with no padding: year 1403, month 5, day 9
            // gives "3/5/9" before formatDate.
            String date = DigitConverter.formatDate(fields.year % 100 + "/" + fields.month + "/" + fields.day);
            
            
            DatabaseHelper.getInstance(this.activity).getDatabase().execSQL(
                    "update highlight set note = ? where _id = ?",
                    new String[]{note + date, "" + this.highlightId}
            );
            
            if (this.onSaved != null)
                this.onSaved.run();
            
            // Passes code 0 with the highlight id narrowed to int; the delete branch passes the
            // same pair to markDeleted.
            SyncManager.markModified(activity, 0, (int) this.highlightId);

        } else {
            DatabaseHelper.getInstance(this.activity).getDatabase().execSQL(
                    "delete from  highlight where _id = ?",
                    new String[]{"" + this.highlightId}
            );
            if (this.onSaved != null)
                this.onSaved.run();
            
            SyncManager.markDeleted(activity, 0, (int) this.highlightId);
            
        }

        // A sync starts on both paths, after the row has been updated or deleted.
        SyncManager.getInstance().startSyncFor(HighlightTable.class.getName());
        
    }
}

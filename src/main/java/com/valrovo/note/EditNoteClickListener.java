/*
 * Positive-button handler of the open-note dialog that launches NotesActivity for one note in edit
 * mode, carrying along the label it was opened from.
 */
package com.valrovo.note;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class EditNoteClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final long noteId;
    final int labelId;

    EditNoteClickListener(Activity activity, long noteId, int labelId) {
        this.activity = activity;
        this.noteId = noteId;
        this.labelId = labelId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The extras carry the note id, an edit-mode flag set to true, and the label id, unchanged
        // from showOpenNoteDialog's caller.
        final Intent intent = new Intent(activity, NotesActivity.class);
        intent.putExtra("id", noteId);
        intent.putExtra("edit_mode", true);
        intent.putExtra("label_id", labelId);
        activity.startActivity(intent);
    }
}

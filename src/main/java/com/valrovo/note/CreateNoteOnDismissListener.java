/*
 * Runs when the new-note dialog closes and, if the shared submit flag is still true, inserts a
 * note with the typed title and the given content, then reports its row id.
 */
package com.valrovo.note;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

final class CreateNoteOnDismissListener implements DialogInterface.OnDismissListener {
    final boolean[] confirmed;
    final EditText titleInput;
    final Activity activity;
    final String initialTitle;
    final int labelId;
    final NoteCreatedCallback callback;

    CreateNoteOnDismissListener(boolean[] confirmed, EditText titleInput, Activity activity, String initialTitle,
                                int labelId, NoteCreatedCallback callback) {
        this.confirmed = confirmed;
        this.titleInput = titleInput;
        this.activity = activity;
        this.initialTitle = initialTitle;
        this.labelId = labelId;
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface d) {
        // Only the negative-button listener clears the flag, so any other dismissal also inserts.
        if (confirmed[0]) {
            // initialTitle is passed in the body position of insertNote.
            final long noteId = Note.insertNote(titleInput.getText().toString(), activity, initialTitle, labelId);
            if (callback != null) {
                callback.onNoteCreated(noteId);
            }
        }
    }
}

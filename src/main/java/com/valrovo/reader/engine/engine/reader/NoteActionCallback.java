/*
 * Reacts to a newly created note according to action: "ask" shows the open-note dialog, and "open"
 * runs onDone and starts NotesActivity editing the note under labelId; readOnly skips both.
 * Whatever the action, the note is then loaded and marked selected in FloatOptionsPanel, and
 * onFinish runs.
 */
package com.valrovo.reader.engine.engine.reader;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.valrovo.note.Note;
import com.valrovo.note.NoteCreatedCallback;
import com.valrovo.note.NotesActivity;

final class NoteActionCallback implements NoteCreatedCallback {
    final String action;
    final boolean readOnly;
    final Activity activity;
    final int labelId;
    final Runnable onDone;
    final SharedPreferences preferences;
    final Runnable onFinish;

    NoteActionCallback(String action, boolean readOnly, Activity activity, int labelId, Runnable onDone, SharedPreferences preferences, Runnable onFinish) {
        this.action = action;
        this.readOnly = readOnly;
        this.activity = activity;
        this.labelId = labelId;
        this.onDone = onDone;
        this.preferences = preferences;
        this.onFinish = onFinish;
    }

    @Override
    public void onNoteCreated(long id) {
        // Any other action value, or readOnly, falls through to the common steps below.
        if (action.equals("ask") && !readOnly) {
            Note.showOpenNoteDialog(id, activity, labelId, onDone);
        }

        if (action.equals("open") && !readOnly) {
            if (onDone != null)
                onDone.run();
            Intent intent = new Intent(activity, NotesActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("edit_mode", true);
            intent.putExtra("label_id", labelId);
            activity.startActivity(intent);
        }

        // Reloads the note by id and marks the loaded note's id; onDone and onFinish may both be
        // null.
        Note n = Note.loadNote(id, activity);

        FloatOptionsPanel.markNoteSelected(n.id);
        if (onFinish != null)
            onFinish.run();
    }
}

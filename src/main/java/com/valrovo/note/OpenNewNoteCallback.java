/*
 * Called once a note is created: it opens NotesActivity on the new note in edit mode, under the
 * editor's current label.
 */
package com.valrovo.note;

import android.content.Intent;

final class OpenNewNoteCallback implements NoteCreatedCallback {
    final NoteEditFragment fragment;

    OpenNewNoteCallback(final NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNoteCreated(final long noteId) {
        // An id of -1 opens nothing.
        if (noteId != -1L) {
            final Intent intent = new Intent(this.fragment.getActivity(), NotesActivity.class);
            intent.putExtra("id", noteId);
            intent.putExtra("label_id", (int) this.fragment.labelId);
            intent.putExtra("edit_mode", true);
            this.fragment.getActivity().startActivity(intent);
        }
    }
}

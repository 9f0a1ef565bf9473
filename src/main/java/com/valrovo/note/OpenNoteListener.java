/*
 * Callback for a newly created note: unless the id is -1, it opens NotesActivity on that note
 * under the editor's current label, with edit_mode set to true.
 */
package com.valrovo.note;

import android.content.Intent;

final class OpenNoteListener implements NoteCreatedCallback {
    final NoteEditorFragment fragment;

    OpenNoteListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onNoteCreated(long noteId) {
        if (noteId != -1) {
            Intent intent = new Intent(this.fragment.getActivity(), NotesActivity.class);
            intent.putExtra("id", noteId);
            intent.putExtra("label_id", (int) this.fragment.labelId);
            intent.putExtra("edit_mode", true);
            this.fragment.getActivity().startActivity(intent);
        }
    }
}

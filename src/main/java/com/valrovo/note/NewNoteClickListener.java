/*
 * Creates an empty note in the current label, opens it in NotesActivity in edit mode and reloads
 * the list.
 */
package com.valrovo.note;

import android.content.Intent;
import android.view.View;

final class NewNoteClickListener implements View.OnClickListener {
    final NoteListFragment fragment;

    NewNoteClickListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View dialogInput) {
        // The note is inserted first so its new id can be passed to the editor.
        long id = Note.insertNote("", fragment.getActivity(), "", fragment.labelId);
        Intent intent = new Intent(fragment.getActivity(), NotesActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("label_id", fragment.labelId);
        intent.putExtra("edit_mode", true);
        fragment.getActivity().startActivity(intent);
        fragment.updateList();
    }
}

package com.valrovo.note;

import android.view.View;

final class EditModeClickListener implements View.OnClickListener {
    final NoteEditorFragment fragment;

    EditModeClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        // Only enters edit mode. A click while already editing does nothing.
        if (!this.fragment.editMode) {
            this.fragment.setEditMode(true);
        }
    }
}

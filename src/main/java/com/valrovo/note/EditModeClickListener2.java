package com.valrovo.note;

import android.view.View;

final class EditModeClickListener2 implements View.OnClickListener {
    final NoteEditFragment fragment;

    EditModeClickListener2(final NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        if (!fragment.editMode) {
            this.fragment.setEditMode(true);
            return;
        }
        fragment.saveNote();
        this.fragment.setEditMode(false);
    }
}

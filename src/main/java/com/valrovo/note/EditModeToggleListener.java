/*
 * Tap handler that switches the note editor between viewing and editing.
 */
package com.valrovo.note;

import android.view.View;

final class EditModeToggleListener implements View.OnClickListener {
    final NoteEditFragment fragment;

    EditModeToggleListener(final NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        if (!fragment.editMode) {
            this.fragment.setEditMode(true);
            return;
        }
        // Leaving edit mode saves first, so the edits are stored before the editor returns to
        // viewing.
        fragment.saveNote();
        this.fragment.setEditMode(false);
    }
}

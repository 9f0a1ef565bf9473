/*
 * Dialog button handler that saves the note and only then leaves edit mode, so the edits are
 * stored before the editor switches out of editing.
 */
package com.valrovo.note;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class SaveEditListener implements MaterialDialog.SingleButtonCallback {
    final NoteEditorFragment fragment;

    SaveEditListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        this.fragment.saveNote();
        this.fragment.setEditMode(false);
    }
}

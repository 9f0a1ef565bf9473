package com.valrovo.note;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ConfirmEditListener implements MaterialDialog.SingleButtonCallback {
    final NoteEditorFragment fragment;

    ConfirmEditListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        this.fragment.setEditMode(false);
        this.fragment.loadNoteContent();
    }
}

package com.valrovo.note;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class CancelEditListener implements MaterialDialog.SingleButtonCallback {
    final NoteEditorFragment fragment;

    CancelEditListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        this.fragment.saveNote();
        this.fragment.setEditMode(false);
    }
}

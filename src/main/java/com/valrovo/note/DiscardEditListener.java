package com.valrovo.note;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class DiscardEditListener implements MaterialDialog.SingleButtonCallback {
    final NoteEditorFragment fragment;

    DiscardEditListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        this.fragment.setEditMode(false);
        this.fragment.loadNoteContent();
    }
}

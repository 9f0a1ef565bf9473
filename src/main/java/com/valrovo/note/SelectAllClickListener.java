package com.valrovo.note;

import android.view.View;

final class SelectAllClickListener implements View.OnClickListener {
    final NoteEditorFragment fragment;

    SelectAllClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        // RichEditor has no call for it: the editor page runs the command itself
        this.fragment.editor.loadUrl("javascript:document.execCommand('selectAll', false, null);");
    }
}

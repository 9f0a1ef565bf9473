/*
 * Copies the note as plain text: the editor's HTML goes through NoteEditorFragment.toPlainText
 * before being handed to the fragment's copyText.
 */
package com.valrovo.note;

import android.view.View;

final class CopyClickListener implements View.OnClickListener {
    final NoteEditorFragment fragment;

    CopyClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.copyText(NoteEditorFragment.toPlainText(this.fragment.editor.getHtml()));
    }
}

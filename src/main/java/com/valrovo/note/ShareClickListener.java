/*
 * Shares the note as plain text: the editor's HTML goes through NoteEditorFragment.toPlainText
 * before being handed to the fragment's shareText.
 */
package com.valrovo.note;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    final NoteEditorFragment fragment;

    ShareClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.shareText(NoteEditorFragment.toPlainText(this.fragment.editor.getHtml()));
    }
}

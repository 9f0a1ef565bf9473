/*
 * Toolbar click handler that indents the current block in the editor of the fragment it was built
 * with.
 */
package com.valrovo.note;

import android.view.View;

final class IndentClickListener implements View.OnClickListener {
    final NoteEditorFragment fragment;

    IndentClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.editor.setIndent();
    }
}

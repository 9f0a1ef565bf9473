/*
 * Toolbar click handler that toggles italic in the editor of the fragment it was built with.
 */
package com.valrovo.note;

import android.view.View;

final class ItalicClickListener implements View.OnClickListener {
    final NoteEditorFragment fragment;

    ItalicClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.editor.setItalic();
    }
}

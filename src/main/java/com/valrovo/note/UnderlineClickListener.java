/*
 * Toolbar click handler that toggles underline in the editor of the fragment it was built with.
 */
package com.valrovo.note;

import android.view.View;

final class UnderlineClickListener implements View.OnClickListener {
    final NoteEditorFragment fragment;

    UnderlineClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.editor.setUnderline();
    }
}

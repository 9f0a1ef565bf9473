/*
 * Toolbar click handler that toggles a numbered list in the editor of the fragment it was built
 * with.
 */
package com.valrovo.note;

import android.view.View;

final class NumbersClickListener implements View.OnClickListener {
    final NoteEditorFragment fragment;

    NumbersClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.editor.setNumbers();
    }
}

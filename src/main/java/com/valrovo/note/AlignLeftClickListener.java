/*
 * Toolbar click handler that sets left alignment in the editor of the fragment it was built with.
 */
package com.valrovo.note;

import android.view.View;

final class AlignLeftClickListener implements View.OnClickListener {
    final NoteEditorFragment fragment;

    AlignLeftClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.editor.setAlignLeft();
    }
}

/*
 * Toolbar click handler that sets right alignment in the editor of the fragment it was built with.
 */
package com.valrovo.note;

import android.view.View;

final class AlignRightClickListener implements View.OnClickListener {
    final NoteEditorFragment fragment;

    AlignRightClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.editor.setAlignRight();
    }
}

/*
 * Toolbar click handler that sets centred alignment in the editor of the fragment it was built
 * with.
 */
package com.valrovo.note;

import android.view.View;

final class AlignCenterClickListener implements View.OnClickListener {
    final NoteEditorFragment fragment;

    AlignCenterClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.editor.setAlignCenter();
    }
}

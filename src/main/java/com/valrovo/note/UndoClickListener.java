/*
 * Toolbar click handler that undoes the last edit in the editor of the fragment it was built with.
 */
package com.valrovo.note;

import android.view.View;

final class UndoClickListener implements View.OnClickListener {
    final NoteEditorFragment fragment;

    UndoClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.editor.undo();
    }
}

/*
 * Toolbar click handler that redoes the last undone edit in the editor of the fragment it was
 * built with.
 */
package com.valrovo.note;

import android.view.View;

final class RedoClickListener implements View.OnClickListener {
    final NoteEditorFragment fragment;

    RedoClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.editor.redo();
    }
}

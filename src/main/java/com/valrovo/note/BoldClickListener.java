/*
 * Toolbar click handler that toggles bold in the editor of the fragment it was built with.
 */
package com.valrovo.note;

import android.view.View;

final class BoldClickListener implements View.OnClickListener {
    final NoteEditorFragment fragment;

    BoldClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.editor.setBold();
    }
}

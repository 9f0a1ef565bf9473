/*
 * Toolbar click handler that toggles strikethrough in the editor of the fragment it was built
 * with.
 */
package com.valrovo.note;

import android.view.View;

final class StrikethroughClickListener implements View.OnClickListener {
    final NoteEditorFragment fragment;

    StrikethroughClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.editor.setStrikeThrough();
    }
}

/*
 * Toolbar click handler that removes formatting from the selection in the editor of the fragment
 * it was built with.
 */
package com.valrovo.note;

import android.view.View;

final class RemoveFormatClickListener implements View.OnClickListener {
    final NoteEditorFragment fragment;

    RemoveFormatClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.editor.removeFormat();
    }
}

/*
 * Toolbar click handler that outdents the current block in the editor of the fragment it was built
 * with.
 */
package com.valrovo.note;

import android.view.View;

final class OutdentClickListener implements View.OnClickListener {
    final NoteEditorFragment fragment;

    OutdentClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.editor.setOutdent();
    }
}

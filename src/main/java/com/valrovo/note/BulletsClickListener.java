/*
 * Toolbar click handler that toggles a bulleted list in the editor of the fragment it was built
 * with.
 */
package com.valrovo.note;

import android.view.View;

final class BulletsClickListener implements View.OnClickListener {
    final NoteEditorFragment fragment;

    BulletsClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.editor.setBullets();
    }
}

/*
 * Forwards the list of styles that the editor reports at the cursor to the fragment's
 * updateToolbarState, which refreshes the toolbar buttons from it.
 */
package com.valrovo.note;

import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

final class EditorStateListener implements RichEditor.OnDecorationStateListener {
    final NoteEditorFragment fragment;

    EditorStateListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onStateChangeListener(String text, List<RichEditor.Type> types) {
        this.fragment.updateToolbarState(types);
    }
}

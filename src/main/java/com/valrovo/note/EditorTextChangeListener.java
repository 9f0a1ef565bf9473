package com.valrovo.note;

import com.valrovo.util.Debouncer;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Copies each editor text change into the preview view. When autoSave is on, it also passes the
 * change to a Debouncer set to 400 ms, with this object as the task to run.
 */
final class EditorTextChangeListener implements RichEditor.OnTextChangeListener, Runnable {
    final NoteEditorFragment fragment;
    final Debouncer debouncer = new Debouncer(400L);

    EditorTextChangeListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onTextChange(String text) {
        this.fragment.previewView.setText(text);
        if (this.fragment.autoSave) {
            this.debouncer.debounce(this);
        }
    }

    @Override
    public void run() {
        // Checked when the task runs rather than at the change, so a save happens only if the
        // fragment still reports unsaved changes then.
        if (this.fragment.hasUnsavedChanges()) {
            this.fragment.saveNote();
        }
    }
}

/*
 * Deferred task that refreshes the state of the note editor's undo and redo buttons.
 */
package com.valrovo.note;

final class RefreshRunnable implements Runnable {
    final NoteEditFragment fragment;

    RefreshRunnable(final NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.updateUndoRedoButtons();
    }
}

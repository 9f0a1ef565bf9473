/*
 * Deferred task that leaves the note editor by triggering a back press, but only when the editor
 * was opened in edit mode.
 */
package com.valrovo.note;

final class BackPressRunnable implements Runnable {
    final NoteEditFragment fragment;

    BackPressRunnable(final NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (this.fragment.openInEditMode) {
            this.fragment.getActivity().onBackPressed();
        }
    }
}

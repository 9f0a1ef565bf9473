/*
 * Click handler that forwards taps on the undo button to the note editor's undo step.
 */
package com.valrovo.note;

import android.view.View;

final class UndoButtonListener implements View.OnClickListener {
    final NoteEditFragment fragment;

    UndoButtonListener(final NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        this.fragment.undo();
    }
}

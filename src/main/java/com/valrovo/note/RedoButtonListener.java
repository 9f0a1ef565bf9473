/*
 * Click handler that forwards taps on the redo button to the note editor's redo step.
 */
package com.valrovo.note;

import android.view.View;

final class RedoButtonListener implements View.OnClickListener {
    final NoteEditFragment fragment;

    RedoButtonListener(final NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        this.fragment.redo();
    }
}

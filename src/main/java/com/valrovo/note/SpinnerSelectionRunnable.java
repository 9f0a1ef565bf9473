/*
 * Selects a spinner position and only then attaches the given item listener.
 */
package com.valrovo.note;

import android.widget.AdapterView;
import android.widget.Spinner;

final class SpinnerSelectionRunnable implements Runnable {
    final NoteEditorFragment fragment;
    final Spinner spinner;
    final int position;
    final AdapterView.OnItemSelectedListener listener;

    SpinnerSelectionRunnable(NoteEditorFragment noteEditorFragment, Spinner spinner, int position, AdapterView.OnItemSelectedListener listener) {
        this.fragment = noteEditorFragment;
        this.spinner = spinner;
        this.position = position;
        this.listener = listener;
    }

    @Override
    public void run() {
        // selected while no listener is set, so nobody is told
        this.spinner.setSelection(this.position, false);
        // Attached after setSelection, so the listener hears only later changes and not the
        // selection made just above.
        this.spinner.setOnItemSelectedListener(this.listener);
    }
}

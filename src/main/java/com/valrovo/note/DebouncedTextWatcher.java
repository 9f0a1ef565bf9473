/*
 * Autosaves the note editor while typing: the first edit saves the note before the text changes,
 * and each change restarts a 500 ms timer that saves again.
 */
package com.valrovo.note;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

final class DebouncedTextWatcher implements TextWatcher {
    final NoteEditFragment fragment;
    public Handler handler;
    Runnable pending;
    /**
     * Set on the first beforeTextChanged call, so the pre-edit save runs only once for each
     * watcher.
     */
    boolean started;

    DebouncedTextWatcher(final NoteEditFragment fragment) {
        this.fragment = fragment;
        this.handler = new Handler();
        this.started = false;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        if (!this.started) {
            this.started = true;
            fragment.saveNote();
        }
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Cancels the earlier scheduled save so a burst of edits saves once; keystrokes at 0, 200
        // and 400 ms give one save at 900 ms.
        if (this.pending != null) {
            this.handler.removeCallbacks(this.pending);
        }
        this.handler.postDelayed(this.pending = new DebouncedRunnable(this), 500L);
    }
}

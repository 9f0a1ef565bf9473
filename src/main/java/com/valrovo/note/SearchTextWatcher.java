/*
 * Watches the search box and, on each text change, schedules a SearchRunnable for the new text 400
 * ms later.
 */
package com.valrovo.note;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final NoteSearchFragment fragment;
    Handler handler;
    public  Runnable pendingRunnable;

    SearchTextWatcher(final NoteSearchFragment fragment) {
        this.fragment = fragment;
        this.handler = new Handler();
    }

    @Override
    public final void afterTextChanged(final Editable s) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Each change creates a new task, and pendingRunnable holds only the latest one.
        this.pendingRunnable = new SearchRunnable(this, s);
        this.handler.removeCallbacksAndMessages(this.pendingRunnable);
        this.handler.postDelayed(this.pendingRunnable, 400L);
    }
}

/*
 * Posted after the new-note dialog shows; it focuses the title field and selects all its text, so
 * typing replaces it.
 */
package com.valrovo.note;

import android.widget.EditText;

final class FocusAndSelectTitleRunnable implements Runnable {
    final EditText editText;

    FocusAndSelectTitleRunnable(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void run() {
        editText.requestFocus();
        editText.selectAll();
    }
}

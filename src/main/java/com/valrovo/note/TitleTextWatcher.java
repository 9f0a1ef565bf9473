/*
 * Auto-saves after edits to the note title. When autoSave is on, each change goes to a Debouncer
 * set to 400 ms with this object as its task. run then saves only if the fragment still reports
 * unsaved changes. Only afterTextChanged acts; the other two callbacks are required by
 * TextWatcher.
 */
package com.valrovo.note;

import android.text.Editable;
import android.text.TextWatcher;

import com.valrovo.util.Debouncer;

final class TitleTextWatcher implements TextWatcher, Runnable {
    final NoteEditorFragment fragment;
    final Debouncer debouncer = new Debouncer(400L);

    TitleTextWatcher(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.fragment.autoSave) {
            this.debouncer.debounce(this);
        }
    }

    @Override
    public void run() {
        if (this.fragment.hasUnsavedChanges()) {
            this.fragment.saveNote();
        }
    }
}

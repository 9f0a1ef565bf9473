/*
 * Text watcher for the note search box. Each text change hands a new SearchRunnable for the
 * current text to a Debouncer created with 400, rather than searching directly. It holds the
 * adapter to fill and the unfiltered note list used for short queries. It also holds the activity
 * used for queries and a one-slot flag array that a full search sets to true.
 */
package com.valrovo.reader.engine.engine.reader;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import com.valrovo.util.Debouncer;

import java.util.ArrayList;

final class NoteSearchWatcher implements TextWatcher {
    Debouncer debouncer;
    final SearchResultAdapter adapter;
    final ArrayList allNotes;
    final Activity activity;
    final boolean[] foundFlag;

    NoteSearchWatcher(SearchResultAdapter searchResultAdapter, ArrayList notes, Activity activity, boolean[] flags) {
        this.adapter = searchResultAdapter;
        this.allNotes = notes;
        this.activity = activity;
        this.foundFlag = flags;
        this.debouncer = new Debouncer(400L);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        this.debouncer.debounce(new SearchRunnable(this, charSequence));
    }
}

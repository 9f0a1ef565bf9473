/*
 * Watches a search field and hands each text change to a Debouncer, which runs the search through
 * a SearchRunnable instead of searching on every keystroke.
 */
package com.valrovo.dics;

import android.support.design.widget.AppBarLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import com.valrovo.util.Debouncer;

final class WordSearchTextWatcher implements TextWatcher {
    Debouncer debouncer;
    final ArrayAdapter adapter;
    final ProgressBar progressBar;
    final AppBarLayout.LayoutParams params;

    WordSearchTextWatcher(ArrayAdapter<SearchResult> paramArrayAdapter, ProgressBar paramProgressBar, AppBarLayout.LayoutParams paramLayoutParams) {
        this.adapter = paramArrayAdapter;
        this.progressBar = paramProgressBar;
        this.params = paramLayoutParams;
        // Built with 400L; this one Debouncer handles every change for the life of the watcher.
        this.debouncer = new Debouncer(400L);
    }

    @Override
    public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    @Override
    public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        // A new SearchRunnable captures the text for this change; the adapter, progress bar and
        // params come from this watcher.
        this.debouncer.debounce(new SearchRunnable(this, paramCharSequence));
    }

    @Override
    public final void afterTextChanged(Editable paramEditable) {
    }
}

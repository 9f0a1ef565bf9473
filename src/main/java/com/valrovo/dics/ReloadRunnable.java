/*
 * Runs the last query again with the adapter, progress bar and app bar params it was built with.
 */
package com.valrovo.dics;

import android.support.design.widget.AppBarLayout;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

final class ReloadRunnable implements Runnable {
    /**
     * Held so that the search can be started later, when the runnable runs, against the same
     * result views.
     */
    final ArrayAdapter adapter;
    final ProgressBar progressBar;
    final AppBarLayout.LayoutParams params;

    ReloadRunnable(ArrayAdapter<SearchResult> paramArrayAdapter, ProgressBar paramProgressBar, AppBarLayout.LayoutParams paramLayoutParams) {
        this.adapter = paramArrayAdapter;
        this.progressBar = paramProgressBar;
        this.params = paramLayoutParams;
    }

    @Override
    public final void run() {
        // Uses DictionaryView.lastQuery as it is when run, not as it was when this runnable was
        // built.
        DictionaryView.search(DictionaryView.lastQuery, this.adapter, this.progressBar, this.params);
    }
}

/*
 * Debounces search typing in the table of contents. Each text change cancels the pending
 * TocSearchRunnable and schedules a new one, so a search runs only for text left unchanged for 400
 * ms. Submitting does nothing except report the event as handled.
 */
package com.valrovo.reader.engine.engine.reader;

import android.os.Handler;
import android.support.v7.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final TocFragment fragment;
  public Runnable pendingSearch;
  /**
   * The Handler binds to the looper of the thread that builds this listener. TocFragment builds it
   * in onCreateOptionsMenu.
   */
  Handler handler = new Handler();

    SearchQueryListener(TocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public  final boolean onQueryTextChange(String newText) {
        // run the search 400 ms after the last change
        if (this.pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
        }
        this.pendingSearch = new TocSearchRunnable(this, newText);
        this.handler.postDelayed(pendingSearch, 400L);
        return true;
    }
}

package com.valrovo.reader.engine.engine.search;

import java.util.ArrayList;

/** Hands a status line or the results of AllBooksSearchTask to the activity on the main thread. */
final class SearchStatusRunnable implements Runnable {
    final SearchActivityAllBook activity;
    final int searchId;
    final String status;
    final ArrayList<String[]> results;

    SearchStatusRunnable(SearchActivityAllBook activity, int searchId, String status, ArrayList<String[]> results) {
        this.activity = activity;
        this.searchId = searchId;
        this.status = status;
        this.results = results;
    }

    @Override
    public final void run() {
        if (results != null)
            activity.showResults(searchId, results);
        else
            activity.showStatus(searchId, status);
    }
}

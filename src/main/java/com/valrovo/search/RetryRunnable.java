/*
 * Runnable form of SearchResultFragment.loadResults, for code that takes a Runnable.
 */
package com.valrovo.search;

final class RetryRunnable implements Runnable {
    final SearchResultFragment fragment;

    RetryRunnable(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.loadResults();
    }
}

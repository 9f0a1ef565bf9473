/*
 * Retry button handler for SearchResultFragment; it calls loadResults again.
 */
package com.valrovo.search;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final SearchResultFragment fragment;

    RetryClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.loadResults();
    }
}

/*
 * Handles the error panel's button. When the library is flagged as outdated, it disables the
 * button and starts an update whose callbacks re-enable it; otherwise it reloads with the spinner.
 */
package com.valrovo.market;

import android.view.View;

import com.valrovo.reader.gui.logic.BookListRefresher;

final class RefreshClickListener implements View.OnClickListener {
    final BookListFragment fragment;

    RefreshClickListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.needsUpdate) {
            // Disabled to block repeated taps while the update runs.
            fragment.refreshButton.setEnabled(false);
            BookListRefresher refresher = new BookListRefresher(fragment.getActivity());
            refresher.setFinishCallback(new EnableRefreshRunnable(this));
            refresher.updateLibrary(false, new EnableRetryRunnable(this), new LibraryErrorListener(this), false);
        } else {
            BookListFragment.reloadBooks(fragment, false);
        }
    }
}

/*
 * Re-enables the fragment's refresh button, and is given to the refresher as its finish callback
 * after an update starts.
 */
package com.valrovo.market;

final class EnableRefreshRunnable implements Runnable {
    final RefreshClickListener clickListener;

    EnableRefreshRunnable(RefreshClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        this.clickListener.fragment.refreshButton.setEnabled(true);
    }
}

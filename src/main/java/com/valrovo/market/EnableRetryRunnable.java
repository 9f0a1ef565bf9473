/*
 * Same body as EnableRefreshRunnable; passed as the update's second argument, it re-enables the
 * refresh button.
 */
package com.valrovo.market;

final class EnableRetryRunnable implements Runnable {
    final RefreshClickListener clickListener;

    EnableRetryRunnable(RefreshClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        this.clickListener.fragment.refreshButton.setEnabled(true);
    }
}

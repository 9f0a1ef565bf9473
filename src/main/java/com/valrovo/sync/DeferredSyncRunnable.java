package com.valrovo.sync;

final class DeferredSyncRunnable implements Runnable {
    final SearchPanel owner;

    DeferredSyncRunnable(SearchPanel searchPanel) {
        this.owner = searchPanel;
    }

    @Override
    public final void run() {
        SearchPanel.startSyncIfLoggedIn(this.owner);
    }
}

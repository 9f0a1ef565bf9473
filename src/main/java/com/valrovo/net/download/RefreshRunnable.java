/*
 * Posted by refreshList to redraw the download list on the UI thread.
 */
package com.valrovo.net.download;

final class RefreshRunnable implements Runnable {
    final DownloadManagerV2Activity activity;

    RefreshRunnable(DownloadManagerV2Activity activity) {
        this.activity = activity;
    }


    @Override
    public final void run() {
        // Skips the refresh once onDestroy has cleared the adapter.
        if (this.activity.adapter != null) {
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}

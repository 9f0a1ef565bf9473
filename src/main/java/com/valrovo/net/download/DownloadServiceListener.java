/*
 * Asks the download manager screen to refresh its list whenever the FileDownloader service
 * connects or disconnects. The screen is held through a weak reference, so this listener does not
 * keep a closed screen in memory.
 */
package com.valrovo.net.download;

import com.liulishuo.filedownloader.FileDownloadConnectListener;

import java.lang.ref.WeakReference;

/**
 * Refreshes the download manager's list when the download service connects or disconnects.
 */
final class DownloadServiceListener extends FileDownloadConnectListener {
    final WeakReference<DownloadManagerV2Activity> activity;

    DownloadServiceListener(WeakReference<DownloadManagerV2Activity> activity) {
        this.activity = activity;
    }

    @Override
    public final void connected() {
        // get() returns null once the screen has been collected, and the refresh is then skipped.
        if (activity.get() != null) {
            activity.get().refreshList();
        }
    }

    @Override
    public final void disconnected() {
        if (activity.get() != null) {
            activity.get().refreshList();
        }
    }
}

/*
 * Runs after a downloaded book installs: setDownloadStatus(false) moves its row from installing to
 * idle and clears installedId, so the next bind finds the new install in the database, and the
 * list is then refreshed.
 */
package com.valrovo.market;

import com.liulishuo.filedownloader.BaseDownloadTask;

final class InstallSuccessRunnable implements Runnable {
    final DownloadStatusListener listener;

    final BaseDownloadTask task;

    InstallSuccessRunnable(final DownloadStatusListener listener, final BaseDownloadTask task) {
        this.listener = listener;
        this.task = task;
    }

    @Override
    public final void run() {
        this.listener.setDownloadStatus(false, this.task.getId());
        this.listener.adapter.notifyDataSetChanged();
    }
}

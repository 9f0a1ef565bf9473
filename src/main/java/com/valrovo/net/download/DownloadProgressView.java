/*
 * Lets a screen supply the progress bar that download events update, and learn when a task
 * changes.
 */
package com.valrovo.net.download;

import android.widget.ProgressBar;

public interface DownloadProgressView {
    ProgressBar getProgressBar();

    void onTaskChanged(com.liulishuo.filedownloader.BaseDownloadTask task);
}

/*
 * Drives one screen's progress bar from a FileDownloader task. Pending shows an indeterminate bar,
 * and progress switches it to a determinate soFar of total. Completed, error, warn and paused hide
 * the bar and drop the task id from the DownloadNotifier's pending set. Only completed also
 * reports the task through onTaskChanged.
 */
package com.valrovo.net.download;

import android.view.View;
import android.widget.ProgressBar;

final class ProgressDownloadListener extends com.liulishuo.filedownloader.FileDownloadListener {
    final DownloadHelper owner;
    final DownloadProgressView callback;

    ProgressDownloadListener(DownloadHelper helper, DownloadProgressView callback) {
        owner = helper;
        this.callback = callback;
    }


    @Override
    protected final void completed(final com.liulishuo.filedownloader.BaseDownloadTask task) {
        final int resId = task.getId();
        DownloadNotifier.getInstance()
            .removePending(resId);

        final ProgressBar progressBar = callback.getProgressBar();
        // Visibility and indeterminate mode are changed only when they differ, so repeated events
        // do no extra work.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        // The task is passed on only after the bar has been hidden.
        callback.onTaskChanged(task);
    }


    @Override
    protected final void error(final com.liulishuo.filedownloader.BaseDownloadTask task, final Throwable error) {
        final int resId = task.getId();
        // An error hides the bar without calling onTaskChanged, so the screen hears nothing
        // further about this task.
        DownloadNotifier.getInstance()
            .removePending(resId);

        final ProgressBar progressBar = callback.getProgressBar();
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    protected final void pending(final com.liulishuo.filedownloader.BaseDownloadTask task, int soFar, int total) {
        final ProgressBar progressBar = callback.getProgressBar();
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (!progressBar.isIndeterminate()) {
            progressBar.setIndeterminate(true);
        }
    }


    @Override
    protected final void progress(final com.liulishuo.filedownloader.BaseDownloadTask task, int soFar, int total) {
        final ProgressBar progressBar = callback.getProgressBar();
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (progressBar.isIndeterminate()) {
            progressBar.setIndeterminate(false);
        }

        progressBar.setProgress(soFar);
        progressBar.setMax(total);
    }


    @Override
    protected final void warn(final com.liulishuo.filedownloader.BaseDownloadTask task) {
        final int resId = task.getId();
        // warn also clears the pending mark and hides the bar, like completed.
        DownloadNotifier.getInstance()
            .removePending(resId);

        final ProgressBar progressBar = callback.getProgressBar();
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    protected final void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFar, int total) {
        final int resId = task.getId();
        DownloadNotifier.getInstance()
            .removePending(resId);

        final ProgressBar progressBar = callback.getProgressBar();
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }
}

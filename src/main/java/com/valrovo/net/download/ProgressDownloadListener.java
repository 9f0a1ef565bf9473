package com.valrovo.net.download;

import android.view.View;
import android.widget.ProgressBar;

final class ProgressDownloadListener extends com.liulishuo.filedownloader.p {
    final DownloadHelper owner;
    final DownloadProgressView callback;

    ProgressDownloadListener(DownloadHelper helper, DownloadProgressView callback) {
        owner = helper;
        this.callback = callback;
    }


    @Override
    protected final void a(final com.liulishuo.filedownloader.a_2 task) {
        final int resId = task.e();
        DownloadNotifier.getInstance()
            .removePending(resId);

        final ProgressBar progressBar = callback.getProgressBar();
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        callback.onTaskChanged(task);
    }


    @Override
    protected final void a(final com.liulishuo.filedownloader.a_2 task, final Throwable error) {
        final int resId = task.e();
        DownloadNotifier.getInstance()
            .removePending(resId);

        final ProgressBar progressBar = callback.getProgressBar();
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    protected final void a_(final com.liulishuo.filedownloader.a_2 task, int soFar, int total) {
        final ProgressBar progressBar = callback.getProgressBar();
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (!progressBar.isIndeterminate()) {
            progressBar.setIndeterminate(true);
        }
    }


    @Override
    protected final void b(final com.liulishuo.filedownloader.a_2 task, int soFar, int total) {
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
    protected final void b_(final com.liulishuo.filedownloader.a_2 task) {
        final int resId = task.e();
        DownloadNotifier.getInstance()
            .removePending(resId);

        final ProgressBar progressBar = callback.getProgressBar();
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    protected final void c(com.liulishuo.filedownloader.a_2 task, int soFar, int total) {
        final int resId = task.e();
        DownloadNotifier.getInstance()
            .removePending(resId);

        final ProgressBar progressBar = callback.getProgressBar();
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }
}

/*
 * Runs one table's sync on the executor thread, downloading first and then uploading, and reports
 * the outcome to an optional subscriber on the main thread. A download failure skips the upload.
 * With no subscriber, failures go to ErrorReporter instead.
 */
package com.valrovo.sync;

import android.os.Handler;
import android.os.Looper;

import com.valrovo.net.ErrorReporter;

public final class SyncTask implements Runnable {
    private final Handler handler;
    final SyncManager manager;
    private StatusListener statusListener;
    rx.Subscriber<? super String> subscriber;
    SyncTable table;

    public SyncTask(SyncManager syncManager, rx.Subscriber subscriber, SyncTable syncTable, StatusListener statusListener) {
        this.manager = syncManager;
        this.subscriber = subscriber;
        this.table = syncTable;
        this.statusListener = statusListener;
        // Bound to the main looper, so subscriber callbacks run on the main thread whichever
        // thread builds the task.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void run() {
        this.manager.postStatus("", this.table);
        try {
            SyncManager.downloadUpdates(SyncManager.getInstance(), this.table);
        } catch (Exception exception) {
            exception.printStackTrace();
            // The reporter is built in every case, but report is called only when there is no
            // subscriber to take the error.
            ErrorReporter reporter = new ErrorReporter(exception);
            if (this.subscriber != null) {
                this.handler.post(new DownloadErrorRunnable(this, exception));
            } else {
                reporter.report();
            }
            return;
        }
        try {
            SyncManager.commitChanges(SyncManager.getInstance(), this.table);
        } catch (Exception exception) {
            exception.printStackTrace();
            ErrorReporter reporter = new ErrorReporter(exception);
            if (this.subscriber != null) {
                this.handler.post(new UploadErrorRunnable(this, exception));
            } else {
                reporter.report();
            }
            return;
        }
        if (this.subscriber != null) {
            this.handler.post(new SyncDoneRunnable(this));
        }
    }
}

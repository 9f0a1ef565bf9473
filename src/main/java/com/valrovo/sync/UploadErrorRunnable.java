/*
 * Carries an upload failure to the task's subscriber; SyncTask posts it to the main looper only
 * when that subscriber is non-null.
 */
package com.valrovo.sync;

final class UploadErrorRunnable implements Runnable {
    final Exception exception;
    final SyncTask task;

    UploadErrorRunnable(SyncTask syncTask, Exception exception) {
        this.task = syncTask;
        this.exception = exception;
    }

    @Override
    public final void run() {
        this.task.subscriber.onError(this.exception);
    }
}

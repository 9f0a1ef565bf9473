/*
 * Repeats the labels sync until no label changes remain, then completes the wrapped subscriber.
 * Each onCompleted call counts pending label rows. While more are needed, it queues another
 * LabelsTable SyncTask with itself as subscriber, so that task's completion re-enters onCompleted
 * on the main thread. Errors from any labels task go straight to the wrapped subscriber with no
 * retry.
 */
package com.valrovo.sync;

import android.database.DatabaseUtils;

import com.valrovo.reader.engine.database.DatabaseHelper;

final class PendingChangesSubscriber extends rx.Subscriber {
    final SyncManager owner;
    final rx.Subscriber subscriber;
    /**
     * The number of labels syncs queued so far.
     */
    int retryCount = 0;

    PendingChangesSubscriber(SyncManager syncManager, rx.Subscriber subscriber) {
        this.owner = syncManager;
        this.subscriber = subscriber;
    }

    @Override
    public final void onNext(Object item) {
    }

    @Override
    public final void onError(Throwable e) {
        this.subscriber.onError(e);
    }

    @Override
    public final void onCompleted() {
        long pendingLabels = DatabaseUtils.longForQuery(DatabaseHelper.getDefaultInstance().getDatabase(), "select count(*) from (select _id from labels h left join versions v on h._id = v.id and v.table_type = 5 where v.modified > 0 or v.version is null union all select id from versions where modified = 2 and table_type = 5)", null);
        // The first call always queues a sync; after that, a sync is queued only while rows
        // remain, which caps the syncs at 15 (retryCount 0 through 14). If pending stays above
        // zero, the fifteenth completion forwards "" and completion anyway.
        if ((pendingLabels > 0 && this.retryCount < 15) || this.retryCount == 0) {
            this.retryCount++;
            this.owner.executor.submit(new SyncTask(this.owner, this, new LabelsTable(), this.owner.statusListener));
            return;
        }
        this.subscriber.onNext("");
        this.subscriber.onCompleted();
    }
}

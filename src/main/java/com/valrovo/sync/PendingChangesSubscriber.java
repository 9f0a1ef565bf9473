package com.valrovo.sync;

import android.database.DatabaseUtils;

import com.valrovo.reader.engine.database.DatabaseHelper;

final class PendingChangesSubscriber extends rx.j {
    final SyncManager owner;
    final rx.j subscriber;
    int retryCount = 0;

    PendingChangesSubscriber(SyncManager syncManager, rx.j subscriber) {
        this.owner = syncManager;
        this.subscriber = subscriber;
    }

    @Override
    public final void a(Object obj) {
    }

    @Override
    public final void a(Throwable th) {
        this.subscriber.a(th);
    }

    @Override
    public final void j_() {
        long longForQuery = DatabaseUtils.longForQuery(DatabaseHelper.getDefaultInstance().getDatabase(), "select count(*) from (select _id from labels h left join versions v on h._id = v.id and v.table_type = 5 where v.modified > 0 or v.version is null union all select id from versions where modified = 2 and table_type = 5)", null);
        if ((longForQuery > 0 && this.retryCount < 15) || this.retryCount == 0) {
            this.retryCount++;
            this.owner.executor.submit(new SyncTask(this.owner, this, new LabelsTable(), this.owner.statusListener));
            return;
        }
        this.subscriber.a("");
        this.subscriber.j_();
    }
}

/*
 * Runnable posted by DownloadMigrationThread to run its completion callback on the handler's
 * thread.
 */
package com.valrovo.reader.gui.storage;

final class MigrationDoneTask implements Runnable {
    final DownloadMigrationThread migration;

    MigrationDoneTask(DownloadMigrationThread migration) {
        this.migration = migration;
    }

    @Override
    public final void run() {
        // The task is only posted when onDone is non-null, so no null check is needed here.
        this.migration.onDone.run();
    }
}

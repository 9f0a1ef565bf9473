/*
 * Delivers one status line to the manager's current listener: the title and progress joined by a
 * space and passed through DigitConverter.convert. The null check is repeated because the listener
 * can change between posting and running.
 */
package com.valrovo.sync;

import com.valrovo.reader.engine.DigitConverter;

final class StatusPostRunnable implements Runnable {
    final String title;
    final String progress;
    final SyncManager owner;

    StatusPostRunnable(SyncManager syncManager, String title, String progress) {
        this.owner = syncManager;
        this.title = title;
        this.progress = progress;
    }

    @Override
    public final void run() {
        if (this.owner.statusListener != null) {
            this.owner.statusListener.onStatus(DigitConverter.convert(this.title + " " + this.progress));
        }
    }
}

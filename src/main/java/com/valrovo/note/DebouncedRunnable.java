/*
 * Task posted by DebouncedTextWatcher that saves the editor's note once typing has paused.
 */
package com.valrovo.note;

final class DebouncedRunnable implements Runnable {
    final DebouncedTextWatcher watcher;

    DebouncedRunnable(final DebouncedTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void run() {
        this.watcher.fragment.saveNote();
    }
}

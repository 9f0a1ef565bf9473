/*
 * Runnable that finishes the given NotesActivity when run, closing the notes screen.
 */
package com.valrovo.note;

final class NotesCloser implements Runnable {
    final NotesActivity activity;

    NotesCloser(final NotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.finish();
    }
}

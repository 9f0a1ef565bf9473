/*
 * Runnable that closes the notes screen by finishing the given NotesActivity.
 */
package com.valrovo.note;

final class NotesFinisher implements Runnable {
    final NotesActivity activity;

    NotesFinisher(final NotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.finish();
    }
}

/*
 * Receives the row id of a note inserted from the new-note dialog.
 */
package com.valrovo.note;

public interface NoteCreatedCallback {
    void onNoteCreated(long noteId);
}

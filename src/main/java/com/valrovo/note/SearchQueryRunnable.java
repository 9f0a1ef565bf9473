/*
 * Runs a note search for the given text and shows the results in the search fragment.
 */
package com.valrovo.note;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

final class SearchQueryRunnable implements Runnable {
    final NoteSearchFragment fragment;
    final String query;

    SearchQueryRunnable(final NoteSearchFragment fragment, final String query) {
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    public final void run() {
        // Stored before querying, so lastQuery changes even when the query fails.
        this.fragment.lastQuery = this.query;
        try {
            this.fragment.adapter.swapCursor(Note.searchNotes(this.fragment.getActivity(), this.query));
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            Toast.makeText(this.fragment.getContext(), "پرس و جو درست نیست", Toast.LENGTH_SHORT).show();
        }
    }
}

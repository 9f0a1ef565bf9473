/*
 * Builds the note list off the main thread and posts it to the fragment's handler. The child
 * labels of the current label come first, then the notes filed under it. At the root (labelId 0)
 * two more passes run, each limited by a count read from preferences: one for recently modified
 * notes and one for recently selected labels. Before each copy is inserted, any item already in
 * the list with the same id is removed, so nothing appears twice.
 */
package com.valrovo.note;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.engine.database.DatabaseHelper;

import java.util.ArrayList;

final class LoadItemsThread extends Thread {
    final NoteListFragment fragment;

    LoadItemsThread(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        System.nanoTime();
        ArrayList localArrayList = new ArrayList();
        ArrayList<Label> labels = LabelDao.loadChildLabels(fragment.labelId, fragment.getActivity());
        for (Label label : labels) {
            localArrayList.add(ListItem.fromLabel(label));
        }
        Cursor cursor = Note.queryNotesByLabel(fragment.getActivity(), fragment.labelId);
        if (cursor.moveToFirst()) {
            do {
                NoteItem noteItem = new NoteItem(fragment, cursor);
                ListItem listItem = ListItem.fromNote(noteItem);
                localArrayList.add(listItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (fragment.labelId == 0) {
            int lastViewedCount = fragment.getLastViewedCount();
            // A count of 0, the default or the result of a bad preference value, gives limit 0, so
            // the query returns no rows and the list is unchanged.
            SQLiteDatabase localSQLiteDatabase = DatabaseHelper.getDefaultInstance().getDatabase();
            // recently modified notes go right after the child labels
            cursor = localSQLiteDatabase.rawQuery("select _id, date, last_modified_date, title, substr(body, 0, 500), _order, v.server_id from notes left join versions v on notes._id = v.id and v.table_type = 1  order by last_modified_date desc limit "
                    + lastViewedCount, null);
            // Rows come newest first, so walking back from the last row and inserting each at the
            // same index keeps that order: rows A, B, C insert C, then B before it, then A, giving
            // A, B, C.
            if (cursor.moveToLast()) {
                do {
                    NoteItem note = new NoteItem(fragment, cursor);
                    note.order = 1;
                    for (int j = 0; j < localArrayList.size(); j++) {
                        ListItem localListItem = (ListItem) localArrayList.get(j);
                        if ((!localListItem.isLabel) && (localListItem.note.id == note.id)) {
                            localArrayList.remove(j);
                            break;
                        }
                    }
                    // labels.size() is the index right after the child labels, because nothing has
                    // been inserted ahead of them yet.
                    localArrayList.add(labels.size(), ListItem.fromNote(note));
                } while (cursor.moveToPrevious());
            }
            cursor.close();
            // recently selected labels go to the top
            cursor = localSQLiteDatabase.rawQuery("select *  from labels order by last_selected_date desc limit "
                    + fragment.getLastSelectedCount(), null);
            // The same backwards walk, inserting at 0, leaves the most recently selected label on
            // top; these copies get type 1.
            if (cursor.moveToLast()) {
                do {
                    Label label = new Label(cursor);
                    label.type = 1;
                    for (int k = 0; k < localArrayList.size(); k++) {
                        ListItem localListItem = (ListItem) localArrayList.get(k);
                        if ((localListItem.isLabel) && (localListItem.label.id == label.id)) {
                            localArrayList.remove(k);
                            break;
                        }
                    }
                    localArrayList.add(0, ListItem.fromLabel(label));
                } while (cursor.moveToPrevious());
            }
            cursor.close();
        }
        // The list is handed over by posting, so the adapter is only touched on the handler's
        // thread.
        fragment.handler.post(new UpdateAdapterRunnable(this, localArrayList));
    }
}

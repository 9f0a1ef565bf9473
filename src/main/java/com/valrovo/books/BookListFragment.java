/*
 * Shows the top-level book subjects as a full-screen list. When the view is created, it reads
 * subjects that have no parent from the local database, wraps each row as a BookSubject, and gives
 * them to a SubjectListAdapter that shows only their titles.
 */
package com.valrovo.books;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valrovo.note.BackHandler;
import com.valrovo.reader.engine.database.DatabaseHelper;

import java.util.ArrayList;

public final class BookListFragment extends Fragment implements BackHandler {

    /**
     * Root subjects are the rows whose parent_id is -1. They come back sorted by title as (id,
     * title) pairs.
     */
    private static ArrayList<BookSubject> loadRootSubjects() {

        Cursor c = DatabaseHelper.getDefaultInstance().getDatabase().rawQuery("select _id, title from offline_list_books_subject where parent_id = -1 order by title", null);


        ArrayList<BookSubject> items = new ArrayList<>();
        // moveToFirst returns false on an empty result, so no rows gives an empty list rather than
        // an error.
        if (c.moveToFirst()){
            do {
                items.add(new BookSubject(c.getInt(0), c.getString(1)));
            } while (c.moveToNext());
        }
        c.close();
        return items;
    }

    @Override
    public final boolean clearSearchText() {
        // Always returns false, because this fragment holds no search text to clear.
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ListView listView = new ListView(getActivity());
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The query runs on every view creation, so returning to the fragment reloads the
        // subjects.
        ArrayList<BookSubject> subjects = loadRootSubjects();
        SubjectListAdapter adapter = new SubjectListAdapter(this, getActivity());
        adapter.addAll(subjects);
        listView.setAdapter(adapter);
        return listView;
    }


}

/*
 * Lists highlight rows joined with their books, filtered by the kind and colour held in the
 * fragment arguments, so it must be created through newInstance. onCreateView builds an empty list
 * and adapter, and onResume then re-queries the table each time the fragment is resumed.
 * onItemClick takes the tapped row's book id, block and start index, stores them as that book's
 * reader position, and then opens the book.
 */
package com.valrovo.reader.gui.view;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.engine.reader.BookNavigator;

import java.util.ArrayList;

/** The highlights or comments of all books, optionally of one colour; a row opens the reader at it. */
public final class HighlightListFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Values for kind; ALL, like any other value, adds no kind condition.
     */
    static final int COMMENTS = 0;
    static final int HIGHLIGHTS = 1;
    static final int ALL = 2;
    HighlightRowAdapter adapter;

    public static HighlightListFragment newInstance(int kind, int color) {
        HighlightListFragment fragment = new HighlightListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("kind", kind);
        arguments.putInt("color", color);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // Starts empty; onResume fills it.
        adapter = new HighlightRowAdapter(getActivity(), new ArrayList<String[]>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        int kind = getArguments().getInt("kind");
        int color = getArguments().getInt("color");
        ArrayList<String> where = new ArrayList<String>();
        // Comments are the rows whose note is set and not empty.
        if (kind == COMMENTS)
            where.add("h.note is not null and h.note != ''");
        // Highlights are the rows that cover some text, that is, whose start and end index differ.
        if (kind == HIGHLIGHTS)
            where.add("h.start_index != h.end_index");
        // Colour 0 means any colour; TocPagerAdapter passes 0 for its last three tabs.
        if (color != 0)
            where.add("h.color = " + color);
        // With neither condition (kind ALL and colour 0), this keeps the where clause valid.
        if (where.isEmpty())
            where.add("1 = 1");
        // The column order fixes the row indexes used by HighlightRowAdapter and onItemClick: 0
        // book id, 1 block, 2 start index, 3 text, 4 note, 5 colour, 6 title, 7 page.
        Cursor cursor = DatabaseHelper.getInstance(getActivity()).getDatabase().rawQuery(
                "select h.book_id, h.block_number, h.start_index, h.description_text, h.note, h.color, b.title, h.page_in_book"
                        + " from highlight h inner join books b on b._id = h.book_id where " + TextUtils.join(" and ", where)
                        + " order by b.title, h.block_number, h.start_index", null);
        ArrayList<String[]> rows = new ArrayList<String[]>();
        if (cursor.moveToFirst()) {
            do {
                String[] row = new String[8];
                // Every column is read as a string, so numbers such as the colour are parsed back
                // where they are used.
                for (int i = 0; i < row.length; i++)
                    row[i] = cursor.getString(i);
                rows.add(row);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The old rows are replaced rather than added to, since onResume runs on every return to
        // the fragment.
        adapter.clear();
        adapter.addAll(rows);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String[] row = adapter.getItem(position);
        DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
        // getBookById gives null when no book has this id, and the tap then does nothing.
        BookEntry book = db.getBookById(Long.parseLong(row[0]));
        if (book == null)
            return;
        // the reader opens at its saved position: put it on the highlight
        book.readerInfoPage = Integer.parseInt(row[1]);
        book.readerInfoPos = Integer.parseInt(row[2]);
        db.updateBook(book, false);
        BookNavigator.getInstance(getActivity()).openBookInNewTask(book.id, true);
    }
}

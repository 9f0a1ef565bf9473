/*
 * Shows a book's table of contents as an expandable list with a search box in the action bar.
 * onCreateView reads the book id from the arguments and shows a progress bar. It then runs
 * LoadChildrenAction on an io thread and hands the result to ScrollToLastReadAction on the main
 * thread, which fills the RecyclerView. queryChildren is the shared query that returns one level
 * of the tree for this book. The search menu item is wired to SearchQueryListener for debounced
 * searching.
 */
package com.valrovo.reader.engine.engine.reader;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class TocFragment extends Fragment {
    RecyclerView recyclerView;
    rx.Subscription subscription;
    ProgressBar progressBar;
    long bookId;
    BookEntry bookInfo;

    /**
     * Passing the book id through the arguments Bundle keeps it across fragment recreation.
     */
    public static TocFragment newInstance(long bookId) {
        TocFragment fragment = new TocFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("book_id", bookId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Returns the direct children of parentId for this book, where 0 means the top level. Each
     * entry's child count comes from a left self-join. A row that two others name as parent counts
     * 2. A leaf counts 0, because count over the null side of the join is zero. It relies on
     * bookId, which onCreateView sets.
     */
    public final ArrayList<TocEntry> queryChildren(int parentId) {
        System.nanoTime();
        final Cursor cursor = DatabaseHelper.getDefaultInstance().getDatabase().rawQuery("select t._id, t.title , t.start, t.type, count(t2._id) from books_toc t left join books_toc t2 on t._id = t2.parent_id and t.book_id = t2.book_id where t.parent_id = " + parentId + " and t.book_id = " + this.bookId + " group by t._id, t.title, t.start, t.type", null);

        final ArrayList<TocEntry> arrayList = new ArrayList<TocEntry>();
        TocEntry tocEntry;
        if (cursor.moveToFirst()) {
            do {
                tocEntry = new TocEntry(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(0) == -1);
                arrayList.add(tocEntry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu is not called.
        this.setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The action bar's themed context makes the SearchView match the bar's styling.
        final SearchView searchView = new SearchView(((AppCompatActivity) this.getActivity()).getSupportActionBar().getThemedContext());
        searchView.setQueryHint(this.getActivity().getString(R.string.search_in_list));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));

        // Item id 1203 is used again just below to look the item up for the expand listener.
        // COLLAPSE_ACTION_VIEW shows only the icon until the user taps it.
        menu.add(0, 1203, 0, "SearchResultAdaptor").setIcon(R.drawable.ic_search_white_24dp).setActionView(searchView)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setOnActionExpandListener(menu.findItem(1203), new SearchExpandListener(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments is null unless the fragment was built through newInstance.
        this.bookId = this.getArguments().getLong("book_id");
        this.bookInfo = DatabaseHelper.getDefaultInstance().getBookById(this.bookId);

        final View view = inflater.inflate(R.layout.recycler, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.recyclerView.setVerticalScrollBarEnabled(true);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.progressBar.setVisibility(View.VISIBLE);

        // subscribeOn moves LoadChildrenAction's database work to an io thread. observeOn delivers
        // the list on the main thread, where ScrollToLastReadAction updates the views.
        Observable.create(new LoadChildrenAction(this))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ScrollToLastReadAction(this));

        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}

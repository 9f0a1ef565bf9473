/*
 * Hosts a pager over a book's page range for search hits. The arguments carry the book, its name,
 * the starting page, the query, the range and the text direction, and the view reads them back and
 * builds the adapter. The adapter and the book fields are package-visible because the adapter
 * builds page fragments from bookNumber and bookName and the page-change listener reads adapter.
 * The pager opens on the starting page.
 */
package com.valrovo.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.note.BackHandler;

public final class SearchPagerFragment extends Fragment implements BackHandler {
    SearchPagerAdapter adapter;

    String bookNumber;

    public String bookName;

    private int endPage;

    private boolean isRtl;

    private String pageNumber;

    private String query;

    private ViewPager pager;

    private int startPage;

    /**
     * Creates a new instance with the given arguments.
     */
    public static Fragment newInstance(final String bookNumber,
                                       final String pageNumber, final String query,
                                       final int startPage, final int endPage,
                                       final boolean isRtl, final String bookName) {
        // The values are stored as fragment arguments so they survive re-creation; onCreateView
        // reads them back under the same keys.
        SearchPagerFragment searchPagerFragment = new SearchPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("query", query);
        bundle.putString("pageNumber", pageNumber);
        bundle.putString("bookNumber", bookNumber);
        bundle.putString("bookName", bookName);
        bundle.putInt("startPage", startPage);
        bundle.putInt("endPage", endPage);
        bundle.putBoolean("isRtl", isRtl);
        searchPagerFragment.setArguments(bundle);
        return searchPagerFragment;
    }

    /**
     * Default implementation
     */
    @Override
    public final boolean clearSearchText() {
        return false;
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Registers the fragment to take part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        Bundle arguments = getArguments();
        pageNumber = arguments.getString("pageNumber");
        bookNumber = arguments.getString("bookNumber");
        bookName = arguments.getString("bookName");
        query = arguments.getString("query");
        startPage = arguments.getInt("startPage");
        endPage = arguments.getInt("endPage");
        isRtl = arguments.getBoolean("isRtl");
        View inflate = layoutInflater.inflate(R.layout.online_search_pager_page_content, null);
        pager = (ViewPager) inflate.findViewById(R.id.viewPager);
        // pageNumber must hold a decimal integer, or Integer.valueOf throws NumberFormatException.
        adapter = new SearchPagerAdapter(this, (AppCompatActivity) getActivity(), Integer.valueOf(pageNumber).intValue(), startPage, endPage, query, isRtl);
        pager.addOnPageChangeListener(new PagerPageChangeListener(this));
        pager.setAdapter(adapter);
        // currentIndex is 1-based, so subtracting one gives the starting page's position; for
        // example, index 3 selects position 2.
        pager.setCurrentItem(adapter.currentIndex - 1);
        return inflate;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}

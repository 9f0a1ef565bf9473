/*
 * Builds the list of page numbers for a book's range in reading order for the text direction. It
 * serves one lazily created page fragment per position and caches each one, so later requests
 * return the same instance. It also records the 1-based position of the starting page for the
 * owner to select.
 */
package com.valrovo.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

public final class SearchPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Count of listed pages up to and including the start page in reading order. Position
     * currentIndex - 1 holds that page when it lies in range.
     */
    public int currentIndex;

    private int currentPage;

    private int endPage;

    private String query;

    private int startPage;

    private ArrayList<Long> pageNumbers;

    /**
     * Owning fragment
     */
    final SearchPagerFragment owner;

    private Fragment[] fragments;

    /**
     * Constructor
     */
    public SearchPagerAdapter(final SearchPagerFragment owner, final AppCompatActivity activity,
                              int pageNumber, int startPageNumber, int endPageNumber, final String query,
                              final boolean isRtl) {
        super(owner.getChildFragmentManager());
        this.owner = owner;

        currentPage = pageNumber;

        startPage = startPageNumber;
        endPage = endPageNumber;

        this.query = query;

        // initialize page number fields
        pageNumbers = new ArrayList<>();
        currentIndex = 0;

        // Example: start 1, end 5 and current 3 give [1,2,3,4,5] left to right or [5,4,3,2,1]
        // right to left. Either way three pages are counted, so the index is 3.
        if (!isRtl) {

            for (pageNumber = startPageNumber; pageNumber <= endPageNumber; pageNumber++) {

                pageNumbers.add(new Long(pageNumber));

                if (pageNumber <= currentPage) {

                    currentIndex++;
                }
            }

        } else {
            for (pageNumber = endPageNumber; pageNumber >= startPageNumber; pageNumber--) {

                pageNumbers.add(new Long(pageNumber));

                if (pageNumber >= currentPage) {

                    currentIndex++;
                }
            }
        }

        // An empty range, with start above end, closes the hosting activity and leaves the cache
        // unallocated.
        if (pageNumbers.size() == 0) {

            owner.getActivity().finish();
            return;
        }

        fragments = new Fragment[pageNumbers.size()];
    }

    @Override
    public final int getCount() {

        return pageNumbers.size();
    }

    @Override
    public final Fragment getItem(final int position) {

        if ((fragments.length - 1) < position) {

            return null;
        }

        Fragment fragment = fragments[position];

        if (fragment == null) {

            long pageNumber = pageNumbers.get(position).longValue();

            fragment = PageContentFragment.newInstance(owner.bookNumber, String.valueOf(pageNumber), query, owner.bookName);

            fragments[position] = fragment;
        }

        return fragment;
    }
}

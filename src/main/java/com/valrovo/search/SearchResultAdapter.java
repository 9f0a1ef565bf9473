/*
 * Supplies search result items to a RecyclerView and asks for more when the last row is bound.
 * items starts null and is filled by SearchResponseListener. loadMoreRunnable runs at most once
 * per list length, and markEndReached turns further requests off. Each row uses
 * SearchResultViewHolder, which picks its layout from the item's type.
 */
package com.valrovo.search;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

import java.util.ArrayList;

public final class SearchResultAdapter extends RecyclerView.Adapter {

    public ArrayList<SearchResultItem> items;
    private Runnable loadMoreRunnable;
    // the length of the list when the next page was asked for
    private int requestedAt = -1;
    /**
     * Set once and never cleared, so paging stays off for this adapter after the end is reached.
     */
    private boolean endReached;

    private FragmentActivity activity;

    public SearchResultAdapter(FragmentActivity activity, Runnable loadMoreRunnable) {

        this.activity = activity;
        this.loadMoreRunnable = loadMoreRunnable;
    }

    public final void markEndReached() {
        endReached = true;
    }

    @Override
    public final int getItemCount() {

        // Before the first page arrives, the null list counts as empty.
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
        viewHolder.position = position;
        viewHolder.bind(items.get(position));

        // load more when the list reaches its end if it's not already done, once for each length of the list
        if (position == this.getItemCount() - 1 && loadMoreRunnable != null && !endReached && requestedAt != this.getItemCount()) {
            // Example: with 20 items, binding row 19 sets requestedAt to 20, so scrolling back to
            // row 19 asks for nothing until the list grows.
            requestedAt = this.getItemCount();
            loadMoreRunnable.run();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with a null parent, so the row does not take layout params from the
        // RecyclerView.
        View itemView = View.inflate(activity, R.layout.online_search_result_item, null);
        return new SearchResultViewHolder(itemView, activity);
    }
}

package com.valrovo.search;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Handles one page of search results. It hides progress, parses the JSON into items, advances the
 * fragment's page counter and appends the items to the adapter. A null list, or fewer items than
 * the fragment's rows value, marks the end so the adapter stops asking for more. Example: with
 * rows 20, a page of 7 items ends paging. If the adapter still has no items after this, the
 * no-result message is shown without retry.
 */
final class SearchResponseListener implements Response.Listener {
    final SearchResultFragment fragment;

    SearchResponseListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object response) {

        final org.json.JSONObject jsonResponse = (org.json.JSONObject) response;
        SearchResultFragment.hideProgress(fragment);
        final ArrayList<SearchResultItem> list = SearchResultFragment.parseResponse(fragment, jsonResponse);
        fragment.page++;

        if (list == null || list.size() < fragment.rows) {
            fragment.adapter.markEndReached();
        }

        SearchResultAdapter adapter = this.fragment.adapter;
        if (list != null) {
            // The adapter starts with a null list, so it is created on the first non-null page.
            if (adapter.items == null) {
                adapter.items = new ArrayList<>();
            }

            adapter.items.addAll(list);
            adapter.notifyDataSetChanged();
        }

        if (fragment.adapter.items == null || fragment.adapter.items.size() == 0) {
            SearchResultFragment.displayMessage(fragment, fragment.getActivity().getString(R.string.no_result_found), false);
        }
    }
}

/*
 * Handles a successful page-content response. It hides the progress bar and any message, then
 * hands the body to loadContent. If the body is null or empty, it shows the server connection
 * error with its refresh button. The cast to String matches the StringRequest that
 * PageContentFragment queues.
 */
package com.valrovo.search;

import android.text.TextUtils;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.android.volley.Response;

final class PageContentResponseListener implements Response.Listener {
    final PageContentFragment fragment;

    PageContentResponseListener(PageContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object response) {
        final String result = (String) response;
        fragment.setLoading(false);
        fragment.showMessage(null);

        PageContentFragment.loadContent(fragment, result);

        if (TextUtils.isEmpty(result)) {
            fragment.showMessage(fragment.getActivity().getString(R.string.server_connection_error));
        }
    }
}

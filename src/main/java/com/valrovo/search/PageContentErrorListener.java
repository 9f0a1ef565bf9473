/*
 * Handles a failed page-content request. It hides the progress bar and, if the fragment is still
 * attached to an activity, shows the server connection error, which also reveals the refresh
 * button.
 */
package com.valrovo.search;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;

final class PageContentErrorListener implements Response.ErrorListener {

    final PageContentFragment fragment;

    PageContentErrorListener(PageContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        fragment.setLoading(false);
        if (fragment.getActivity() != null) {
            fragment.showMessage(fragment.getActivity().getString(R.string.server_connection_error));
        }
    }
}

package com.valrovo.search;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.UnknownHostException;

/**
 * Handles a failed search request. It hides progress and shows one of two fixed messages with the
 * retry flag set. When the cause is an UnknownHostException, meaning the host name could not be
 * resolved, the first message is shown. Every other failure, including timeouts and server errors,
 * shows the second.
 */
final class SearchErrorListener implements Response.ErrorListener {
    final SearchResultFragment fragment;

    SearchErrorListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        SearchResultFragment.hideProgress(this.fragment);
        if (error.getCause() instanceof UnknownHostException) {
            SearchResultFragment.displayMessage(fragment, "دسترسی به اینترنت وجود ندارد", true);
        } else {
            SearchResultFragment.displayMessage(fragment, "پاسخی از سرور دریافت نشد. لطفا پس از چند دقیقه دوباره تلاش کنید.", true);
        }
    }
}

package com.valrovo.search;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.UnknownHostException;

final class SearchErrorListener implements Response.ErrorListener {
    final SearchResultFragment fragment;

    SearchErrorListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.fragment.showProgress(false);
        if (error.getCause() instanceof UnknownHostException) {
            fragment.showMessage("دسترسی به اینترنت وجود ندارد", true);
        } else {
            fragment.showMessage("پاسخی از سرور دریافت نشد. لطفا پس از چند دقیقه دوباره تلاش کنید.", true);
        }
    }
}

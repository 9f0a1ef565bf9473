/*
 * WebView client for the page-content view, which keeps page loads inside the WebView.
 * onPageFinished only falls back to the default behaviour.
 */
package com.valrovo.search;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageContentWebViewClient extends WebViewClient {

    final PageContentFragment fragment;

    PageContentWebViewClient(PageContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}

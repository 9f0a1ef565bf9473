/*
 * Refresh button handler for PageContentFragment. It calls loadPage, which resets the loading
 * state and requests the page again.
 */
package com.valrovo.search;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final PageContentFragment fragment;

    RefreshClickListener(PageContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.loadPage();
    }
}

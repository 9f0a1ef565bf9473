/*
 * Back-arrow click handler that calls the activity's onBackPressed, so the arrow clears a
 * non-empty query first, like the back key.
 */
package com.valrovo.search;

import android.view.View;

final class AppSearchBackListener implements View.OnClickListener {
    final AppSearchActivity activity;

    AppSearchBackListener(AppSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}

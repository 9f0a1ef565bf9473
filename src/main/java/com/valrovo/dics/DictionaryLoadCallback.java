/*
 * Receives search results for a query and appends them to a results adapter, then updates the app
 * bar's scroll behaviour to match how many rows there are. When the stream completes with no rows
 * for a non-empty query, it adds one placeholder row with the no-result message and, in every
 * case, hides the progress bar.
 */
package com.valrovo.dics;

import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.net.SimpleSubscriber;
import com.valrovo.reader.MyApplication;

import java.util.ArrayList;

final class DictionaryLoadCallback extends SimpleSubscriber {
    final ArrayAdapter adapter;
    final AppBarLayout.LayoutParams params;
    final String query;
    final ProgressBar progressBar;

    DictionaryLoadCallback(ArrayAdapter<SearchResult> paramArrayAdapter, AppBarLayout.LayoutParams paramLayoutParams, String paramString, ProgressBar paramProgressBar) {
        this.adapter = paramArrayAdapter;
        this.params = paramLayoutParams;
        this.query = paramString;
        this.progressBar = paramProgressBar;
    }

    @Override
    public final void onNext(Object object) {
        ArrayList results = (ArrayList) object;
        // Results are appended, not replaced, so the caller has to clear the adapter before a new
        // search if old rows should go.
        this.adapter.addAll(results);
        this.adapter.notifyDataSetChanged();
        // Only on API levels above Lollipop: with fewer than 3 rows, for example 2, the flags
        // become 0 so the app bar stays fixed; with 3 or more it scrolls away and comes back on
        // any scroll up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (this.adapter.getCount() < 3) {
                this.params.setScrollFlags(0);
                return;
            }
            this.params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
    }

    @Override
    public final void onCompleted() {
        // An empty query with no rows stays empty instead of showing the no-result row.
        if (this.adapter.getCount() == 0 && !TextUtils.isEmpty(this.query)) {
            this.adapter.add(new SearchResult("", MyApplication.context.getString(R.string.no_result_found), "", 1, ""));
            this.adapter.notifyDataSetChanged();
        }
        this.progressBar.setVisibility(View.GONE);
    }
}

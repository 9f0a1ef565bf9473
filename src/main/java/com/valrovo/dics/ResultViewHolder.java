/*
 * Caches a row's views and its currently bound SearchResult. One CopyClickListener is set per row
 * view, when the holder is created.
 */
package com.valrovo.dics;

import android.view.View;
import android.widget.TextView;

final class ResultViewHolder {
    SearchResult item;
    final ResultAdapter adapter;
    TextView descView;
    View copyButton;

    public ResultViewHolder(ResultAdapter adapter, TextView descView, View copyButton) {
        this.adapter = adapter;
        this.descView = descView;
        this.copyButton = copyButton;
        if (copyButton != null) {
            copyButton.setOnClickListener(new CopyClickListener(this, adapter));
        }
    }
}

/*
 * Copies the meaning of the row's current item to the clipboard through FloatOptionsPanel. It
 * reads holder.item at click time, so a recycled row copies whatever item was bound last.
 */
package com.valrovo.dics;

import android.view.View;

import com.valrovo.reader.engine.engine.reader.FloatOptionsPanel;

final class CopyClickListener implements View.OnClickListener {
    final ResultViewHolder holder;
    final ResultAdapter adapter;

    CopyClickListener(ResultViewHolder holder, ResultAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        FloatOptionsPanel.copyToClipboard(this.holder.item.meaning, this.holder.adapter.activity);
    }
}

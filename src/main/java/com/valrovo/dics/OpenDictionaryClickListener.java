package com.valrovo.dics;

import android.content.Intent;
import android.view.View;

/**
 * Launches the dictionary activity from a result list item click.
 */
final class OpenDictionaryClickListener implements View.OnClickListener {
    /**
     * Bound to the type 2 install-hint row. It opens DictionaryActivity whichever row was clicked.
     */
    final ResultAdapter adapter;

    OpenDictionaryClickListener(ResultAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.activity.startActivity(new Intent(this.adapter.activity, DictionaryActivity.class));
    }
}

/*
 * Starts downloading a row's dictionary when its download button is tapped. Progress then arrives
 * through the adapter's shared download listener.
 */
package com.valrovo.dics;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {

    final DictionaryAdapter adapter;
    final Dictionary dictionary;

    DownloadClickListener(DictionaryAdapter adapter, Dictionary dictionary) {
        this.adapter = adapter;
        this.dictionary = dictionary;
    }

    @Override
    public final void onClick(View v) {
        adapter.startDownload(dictionary);
    }
}

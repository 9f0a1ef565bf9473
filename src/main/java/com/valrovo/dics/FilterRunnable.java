/*
 * Applies a search query to the fragment's full item list and refills the adapter with entries
 * whose name or description contains it. An empty query restores every item.
 */
package com.valrovo.dics;

import android.text.TextUtils;

import com.valrovo.reader.engine.book.TextNormalizer;

import java.util.ArrayList;

final class FilterRunnable implements Runnable {

    final SearchTextWatcher watcher;

    final CharSequence query;

    FilterRunnable(SearchTextWatcher watcher, CharSequence query) {
        this.watcher = watcher;
        this.query = query;
    }

    @Override
    public final void run() {
        // Does nothing while the fragment has no adapter yet.
        if (watcher.fragment.adapter == null)
            return;

        ArrayList<Dictionary> filteredItems;
        if (TextUtils.isEmpty(query)) {
            watcher.fragment.adapter.clear();
            filteredItems = watcher.fragment.items;
        } else {
            // Surrounding spaces in the query are ignored, so "  abc " matches like "abc".
            final String query = this.query.toString().trim();
            filteredItems = new ArrayList<>();
            for (Dictionary dic : watcher.fragment.items) {
                // The text and the query both pass through the same normalization before the
                // substring test, so variants it unifies still match.
                if (TextNormalizer.toPersian(dic.name).contains(TextNormalizer.toPersian(query))
                        || TextNormalizer.toPersian(dic.description).contains(TextNormalizer.toPersian(query)))
                    filteredItems.add(dic);
            }

            watcher.fragment.adapter.clear();
        }
        watcher.fragment.adapter.addAll(filteredItems);
        watcher.fragment.adapter.notifyDataSetChanged();
    }
}

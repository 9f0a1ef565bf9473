/*
 * The same instance runs twice. First, off the main thread, it renders each block to text and
 * collects every match. Then it queues itself with runOnUiThread, where the done flag makes it
 * hand the collected matches to the panel.
 */
package com.valrovo.reader.engine.engine;

import com.valrovo.reader.engine.book.TextNormalizer;

import java.util.ArrayList;

/** Finds a phrase in every block of the book (off the main thread), then hands the matches to the search panel. */
final class BookSearchTask implements Runnable {
    final ReaderSearchPanel panel;
    final ReaderAdapter adapter;
    final String query;
    final int searchId;
    final boolean jump;
    /**
     * Each entry is {block position, start, end} in the normalized, lowercased text of that block.
     */
    final ArrayList<int[]> found = new ArrayList<int[]>();
    private boolean done;

    BookSearchTask(ReaderSearchPanel panel, ReaderAdapter adapter, String query, int searchId, boolean jump) {
        this.panel = panel;
        this.adapter = adapter;
        this.query = query;
        this.searchId = searchId;
        this.jump = jump;
    }

    @Override
    public final void run() {
        if (done) {
            panel.onResults(searchId, found, jump);
            return;
        }
        // Query and block text both go through toPersian and lowercase so that letter variants
        // match. A query that is blank after trimming skips the loop and yields no matches.
        String needle = TextNormalizer.toPersian(query.trim()).toLowerCase();
        for (int position = 0; position < adapter.blocks.size() && needle.length() > 0; position++) {
            // A newer search has replaced this one on the panel, so it stops without reporting
            // anything.
            if (searchId != panel.searchId)
                return;
            String text = ReaderAdapter.render(adapter.book, adapter.blocks.get(position), adapter.blockNumbers[position], null).text.toString();
            String haystack = TextNormalizer.toPersian(text).toLowerCase();
            // The next search starts after the previous match, so matches never overlap: "aa" in
            // "aaa" gives only {0, 2}.
            for (int i = haystack.indexOf(needle); i >= 0; i = haystack.indexOf(needle, i + needle.length()))
                found.add(new int[]{position, i, i + needle.length()});
        }
        done = true;
        panel.activity.runOnUiThread(this);
    }
}

/*
 * Receives the table-of-contents list built by LoadChildrenAction, hides the progress bar and
 * installs a TocAdapter in the fragment's RecyclerView. If an entry matches the intent's
 * "go_to_id", it flags that entry and scrolls so it sits near the top of the list. It touches
 * views, so it must run on the main thread.
 */
package com.valrovo.reader.engine.engine.reader;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

final class ScrollToLastReadAction implements rx.functions.Action1 {
    final TocFragment fragment;

    ScrollToLastReadAction(TocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object entries) {
        ArrayList list = (ArrayList) entries;
        this.fragment.progressBar.setVisibility(View.GONE);
        this.fragment.recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getActivity()));
        TocAdapter adapter = new TocAdapter(this.fragment, list);
        this.fragment.recyclerView.setAdapter(adapter);
        int goToId = this.fragment.getActivity().getIntent().getIntExtra("go_to_id", 0);
        // Scans the adapter's items, and the return stops at the first match, so only one entry is
        // flagged.
        for (int i = 0; i < adapter.items.size(); ++i) {
            if (adapter.items.get(i).id == goToId) {
                adapter.items.get(i).flagged = true;
                // keep a couple of entries above the target visible
                int position = i - 2;
                final RecyclerView recyclerView = this.fragment.recyclerView;
                if (position < 0) {
                    position = 0;
                }
                recyclerView.scrollToPosition(position);
                return;
            }
        }
    }
}

/*
 * Hides the fragment's progress bar and shows the emitted table-of-contents list in its
 * RecyclerView through a new TocAdapter. It does the same as ScrollToLastReadAction but neither
 * flags nor scrolls. It touches views, so it must run on the main thread.
 */
package com.valrovo.reader.engine.engine.reader;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import java.util.ArrayList;

final class TocListSetAction implements rx.functions.Action1 {
    final TocFragment fragment;

    TocListSetAction(TocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object data) {
        ArrayList list = (ArrayList) data;
        this.fragment.progressBar.setVisibility(View.GONE);
        this.fragment.recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getActivity()));
        TocAdapter adapter = new TocAdapter(this.fragment, list);
        this.fragment.recyclerView.setAdapter(adapter);
    }
}

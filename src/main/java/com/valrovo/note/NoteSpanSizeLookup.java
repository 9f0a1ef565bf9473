/*
 * Lets the last label take the rest of its grid row so the notes begin on a new row; every other
 * item takes one span.
 */
package com.valrovo.note;

import android.support.v7.widget.GridLayoutManager;

final class NoteSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final NoteListFragment fragment;
    final GridLayoutManager manager;

    NoteSpanSizeLookup(NoteListFragment fragment, GridLayoutManager manager) {
        this.fragment = fragment;
        this.manager = manager;
    }

    @Override
    public final int getSpanSize(int position) {
        int span = 1;
        int count = fragment.adapter.getLabelCount();
        if ((position > count - 1) && (count > 0)) {
            span = 1;
        } else if ((position == count - 1) && (count % manager.getSpanCount() != 0)) {
            // With 3 spans and 4 labels, 4 % 3 is 1, so the last label takes 3 + 1 - 1 = 3 spans
            // and fills its row alone.
            span = manager.getSpanCount() + 1 - count % manager.getSpanCount();
        }
        return span;
    }
}

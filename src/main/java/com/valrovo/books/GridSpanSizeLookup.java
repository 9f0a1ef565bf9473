/*
 * Span lookup that gives the grid's header cell a whole row and every other cell a single span.
 */
package com.valrovo.books;

import android.support.v7.widget.GridLayoutManager;

final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final BookListDragableFragment outer;
    final BookListDragableFragment.GridAutoFitLayoutManager layoutManager;

    GridSpanSizeLookup(BookListDragableFragment dragableFragment, BookListDragableFragment.GridAutoFitLayoutManager manager) {
        super();
        this.outer = dragableFragment;
        this.layoutManager = manager;
    }

    @Override
    public final int getSpanSize(int pos) {
        // Sends the current span count to the size holder on every call, so it follows column
        // changes. A header position of -1 means there is no header, so every cell takes one span.
        outer.sizeHolder.setPageSize(layoutManager.getSpanCount());
        if (this.outer.sizeHolder.getHeaderPosition() == -1) {
            return 1;
        }
        if (pos == this.outer.sizeHolder.getHeaderPosition()) {
            return this.layoutManager.getSpanCount();
        } else {
            return 1;
        }
    }
}

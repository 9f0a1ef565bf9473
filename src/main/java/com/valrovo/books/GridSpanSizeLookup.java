package com.valrovo.books;

import android.support.v7.widget.cw;

final class GridSpanSizeLookup extends cw {
    final BookListDragableFragment outer;
    final BookListDragableFragment.GridAutoFitLayoutManager layoutManager;

    GridSpanSizeLookup(BookListDragableFragment dragableFragment, BookListDragableFragment.GridAutoFitLayoutManager manager) {
        super();
        this.outer = dragableFragment;
        this.layoutManager = manager;
    }

    @Override
    public final int a(int pos) {
        outer.sizeHolder.setPageSize(layoutManager.c());
        if (this.outer.sizeHolder.getHeaderPosition() == -1) {
            return 1;
        }
        if (pos == this.outer.sizeHolder.getHeaderPosition()) {
            return this.layoutManager.c();
        } else {
            return 1;
        }
    }
}

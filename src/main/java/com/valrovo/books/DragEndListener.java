/*
 * When a drag on the shelf ends, starts a SaveBookOrderThread with both positions, but only if the
 * item landed somewhere other than where it started.
 */
package com.valrovo.books;

import com.woxthebox.draglistview.DragListView;

final class DragEndListener extends DragListView.DragListListenerAdapter {
    final BookListDragableFragment fragment;

    DragEndListener(BookListDragableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemDragEnded(int fromPosition, int toPosition) {
        if (fromPosition != toPosition) {
            new SaveBookOrderThread(this, fromPosition, toPosition).start();
        }
    }
}

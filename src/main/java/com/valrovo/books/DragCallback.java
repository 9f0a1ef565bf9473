/*
 * Keeps drag and drop off the header row. When the fragment has a size holder, its header position
 * can neither be dragged nor used as a drop target. Without a size holder, every position is
 * allowed.
 */
package com.valrovo.books;

import com.woxthebox.draglistview.DragListView;

final class DragCallback implements DragListView.DragListCallback {
    final BookListDragableFragment owner;

    DragCallback(BookListDragableFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean canDragItemAtPosition(int position) {
        if (owner.sizeHolder == null) {
            return true;
        } else {
            return (owner.sizeHolder.getHeaderPosition() != position);
        }
    }

    @Override
    public final boolean canDropItemAtPosition(int dropPosition) {
        // Logs each drop check to standard output, using the same test that is returned below.
        System.out.println("canDropItemAtPosition dropPosition = " +
                dropPosition + " can: " + (owner.sizeHolder == null || owner.sizeHolder.getHeaderPosition() != dropPosition));
        if (owner.sizeHolder == null) {
            return true;
        } else {
            return (owner.sizeHolder.getHeaderPosition() != dropPosition);
        }
    }
}

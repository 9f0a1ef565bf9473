/*
 * Saves a finished drag by starting a ReorderThread with the start and end positions, so the
 * database writes run off the calling thread.
 */
package com.valrovo.note;

import com.woxthebox.draglistview.DragListView;

final class DragEndListener extends DragListView.DragListListenerAdapter {
    final NoteListFragment fragment;

    DragEndListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemDragStarted(int paramInt) {
    }

    @Override
    public final void onItemDragEnded(int fromPosition, int toPosition) {
        // A drop back on the starting position changes nothing, so no write starts.
        if (fromPosition == toPosition) {
            return;
        } else {
            new ReorderThread(this, fromPosition, toPosition).start();
        }
    }
}

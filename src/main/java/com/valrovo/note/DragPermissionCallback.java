/*
 * Decides, the same way for picking up and for dropping, whether a list position may take part in
 * a drag, from the fragment's drag type and its count of labels.
 */
package com.valrovo.note;

import com.woxthebox.draglistview.DragListView;

final class DragPermissionCallback implements DragListView.DragListCallback {
    final NoteListFragment fragment;

    DragPermissionCallback(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    private boolean isDraggable(int paramInt) {
        boolean result = false;
        // Type 2 refuses every position.
        if (fragment.dragType == 2) {
            return result;
        }
        // In note mode the labels are fixed, and so are the recent notes after them at the root:
        // with 3 labels and lastViewedCount 2, positions 0 to 4 refuse.
        if ((fragment.dragType == 0) && (paramInt <=
                fragment.adapter.getLabelCount() - 1 + (0 == fragment.labelId ? fragment.lastViewedCount : 0))) {
            return result;
        }
        // In label mode each position past the labels refuses.
        if ((fragment.dragType == 1) && (paramInt > fragment.adapter.getLabelCount() - 1)) {
            return result;
        }
        return true;
    }

    @Override
    public final boolean canDragItemAtPosition(int paramInt) {
        return isDraggable(paramInt);
    }

    @Override
    public final boolean canDropItemAtPosition(int paramInt) {
        return isDraggable(paramInt);
    }
}

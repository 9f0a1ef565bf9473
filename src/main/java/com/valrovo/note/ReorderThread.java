/*
 * Writes the result of a drag to the database on a background thread. In label mode (dragType 1)
 * it takes the _order values of the labels between the two positions, sorts them from highest to
 * lowest and assigns them back in list order. It saves each label and marks it for sync, then
 * starts a label sync. In note mode (dragType 0) it passes the list and positions to
 * Note.reorderNotes. With dragType 2 nothing is written.
 */
package com.valrovo.note;

import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.sync.LabelsTable;
import com.valrovo.sync.SyncManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ReorderThread extends Thread {
    final DragEndListener parent;
    final int fromPosition;
    final int toPosition;

    ReorderThread(DragEndListener parent, int fromPosition, int toPosition) {
        this.parent = parent;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    @Override
    public final void run() {
        // Without an adapter there is no list to read, so nothing is saved.
        if (parent.fragment.adapter == null) {
            return;
        }
        if (parent.fragment.dragType == 1) {
            List<ListItem> items = parent.fragment.adapter.getItemList();
            parent.fragment.getActivity();
            int from = fromPosition;
            int to = toPosition;
            SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getDatabase();
            ArrayList<Integer> order = new ArrayList();
            // The range covers both ends, whichever way the item moved.
            int min = Math.min(from, to);
            int max = Math.max(from, to);
            for (int i = min; i <= max; i++) {
                if (items.get(i).isLabel) {
                    order.add(items.get(i).label.order);
                }
            }
            // hand the existing order values, highest first, to the labels in their new positions
            Collections.sort(order);
            Collections.reverse(order);
            for (int j = min; j <= max; j++) {
                if (items.get(j).isLabel) {
                    Label label = items.get(j).label;
                    // For labels with _order 5, 9 and 7 at positions 0 to 2, the sorted list is 9,
                    // 7, 5, and positions 0, 1 and 2 receive 9, 7 and 5.
                    label.order = order.get(j - min);
                    db.execSQL("update labels set _order = " + label.order + " where _id = " + label.id);
                    SyncManager.getInstance();
                    SyncManager.markModified(MyApplication.instance, 5, label.id);
                }
            }
            SyncManager localSyncManager = SyncManager.getInstance();
            String dataSourceName = LabelsTable.class.getName();
            localSyncManager.startSyncFor(dataSourceName);
        }
        if (parent.fragment.dragType == 0) {
            List<ListItem> items = parent.fragment.adapter.getItemList();
            parent.fragment.getActivity();
            int from = fromPosition;
            int to = toPosition;
            Note.reorderNotes(items, from, to);
        }
    }

}

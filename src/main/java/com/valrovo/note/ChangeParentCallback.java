/*
 * Moves a label under a new parent once the user picks one in the label picker. The label's
 * parent_id is rewritten in the labels table, the row is recorded as modified for sync, a labels
 * sync is started and a broadcast asks note screens to refresh.
 */
package com.valrovo.note;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.sync.LabelsTable;
import com.valrovo.sync.SyncManager;

import java.util.ArrayList;

final class ChangeParentCallback implements SelectionCallback {
	private final NoteViewHolder holder;
	private final Label label;

	ChangeParentCallback(NoteViewHolder holder, Label label) {
		this.holder = holder;
		this.label = label;
	}

	@Override
	public final void onSelected(ArrayList<Integer> ids) {
		Integer id = label.id;
		// Only the first picked id is used, so ids [7, 9] make 7 the parent; an empty pick stores
		// parent_id 0.
		Integer parentId = ids.size() > 0 ? ids.get(0) : 0;

		System.out.println("#### [changeParent] id = " + id + " to parent = " + parentId);

		final SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("parent_id", parentId);
		db.update("labels", contentValues, "_id = " + id, null);
		SyncManager.getInstance();
		SyncManager.markModified(MyApplication.appContext, 5, id);

		SyncManager.getInstance().startSyncFor(LabelsTable.class.getName());
		holder.adapter.activity.sendBroadcast(new Intent("com.valrovo.action_change_notes"));
	}
}

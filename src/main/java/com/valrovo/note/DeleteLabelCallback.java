/*
 * Deletes a label and every descendant within twelve levels when the user confirms the removal
 * dialog. A temporary table s holds each parent-to-child chain that starts at the label, and a
 * second query flattens the chains into distinct ids. Each id is then deleted, marked deleted for
 * sync and stripped of its note relations. Finally the clicked row is dropped from the adapter.
 */
package com.valrovo.note;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.sync.LabelsTable;
import com.valrovo.sync.SyncManager;

import java.util.ArrayList;

final class DeleteLabelCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
	private final NoteViewHolder holder;
	final Label label;
	/**
	 * Adapter position captured when the dialog was built; it picks the row to remove, so it must
	 * still match the list when the button is pressed.
	 */
	private final int position;

	DeleteLabelCallback(NoteViewHolder holder, Label label, int position) {
		this.holder = holder;
		this.label = label;
		this.position = position;
	}

	@Override
	public final void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
		final Label label = this.label;
		final SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getDatabase();
		long id = label.id;

		// collect the label and all of its descendants (up to 12 levels deep)
		DatabaseHelper.getDefaultInstance().getDatabase().execSQL("DROP TABLE IF EXISTS s;");
		// Each row of s is one chain o1..o12 hanging from this label, and left joins keep short
		// chains with nulls after the last child. For label 3 with child 5 whose child is 8, a row
		// is (3, 5, 8, null, ...). Dropping s beforehand lets the create succeed on repeated
		// deletes.
		DatabaseHelper.getDefaultInstance().getDatabase().execSQL(
				"CREATE TEMP TABLE s as " +
						" SELECT distinct o1._id as o1 " +
						", o2._id as o2" +
						", o3._id as o3" +
						", o4._id as o4" +
						", o5._id as o5" +
						", o6._id as o6" +
						", o7._id as o7" +
						", o8._id as o8 " +
						", o9._id as o9 " +
						", o10._id as o10 " +
						", o11._id as o11 " +
						", o12._id as o12 " +
						" FROM labels o1" +
						"      left join labels o2 on o1._id = o2.parent_id" +
						"      left join labels o3 on o2._id = o3.parent_id" +
						"      left join labels o4 on o3._id = o4.parent_id" +
						"      left join labels o5 on o4._id = o5.parent_id" +
						"      left join labels o6 on o5._id = o6.parent_id" +
						"      left join labels o7 on o6._id = o7.parent_id" +
						"      left join labels o8 on o7._id = o8.parent_id" +
						"      left join labels o9 on o8._id = o9.parent_id" +
						"      left join labels o10 on o9._id = o10.parent_id" +
						"      left join labels o11 on o10._id = o11.parent_id" +
						"      left join labels o12 on o11._id = o12.parent_id" +
						"      where o1._id = " + id
		);

		// A compound select takes its column names from the first select, so every chain column
		// lands in one column called o1. The outer filter then drops the nulls of short chains,
		// and distinct removes ids repeated across rows, such as the root 3, which appears in
		// every row.
		Cursor c = DatabaseHelper.getDefaultInstance().getDatabase().rawQuery(
				"select distinct * from (" +
						" select o1  from s " +
						" union all select o2  from s " +
						" union all select o3  from s " +
						" union all select o4  from s " +
						" union all select o5  from s " +
						" union all select o6  from s " +
						" union all select o7  from s " +
						" union all select o8  from s " +
						" union all select o9  from s " +
						" union all select o10  from s " +
						" union all select o11  from s " +
						" union all select o12  from s " +
						" ) where o1 is not null ", null);

		ArrayList<String> ids = new ArrayList<>();
		if (c.moveToFirst()) {
			do {
				// Ids stay strings because they are spliced into the delete clauses and handed to
				// relation cleanup; they are parsed back to int only for sync marking.
				ids.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();

		for (String labelId : ids) {
			db.delete("labels", "_id = " + labelId, null);
			SyncManager.markDeleted(MyApplication.appContext, 5, Integer.parseInt(labelId));
		}
		// The sync starts after the loop, so one run sees every deletion marked above.
		SyncManager.getInstance().startSyncFor(LabelsTable.class.getName());
		NoteLabelRelation.deleteRelationsForLabels(ids);

		// Only the row at the captured position leaves the list; setItems gets the same list back,
		// and notifyDataSetChanged redraws it.
		holder.adapter.getItemList().remove(position);
		holder.adapter.setItems((ArrayList<ListItem>) holder.adapter.getItemList());
		holder.adapter.notifyDataSetChanged();
	}
}

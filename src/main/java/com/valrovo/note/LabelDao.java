/*
 * Static data access for the labels table in the shared SQLite database. saveLabel and updateLabel
 * stamp timestamps and start a sync of the labels table; updateLabel also marks the row modified,
 * while touchLabel only refreshes last_selected_date. Each read builds Label objects from a cursor
 * and takes its sort from the note_filter_order_type preference: by_download puts the newest id
 * first, by_read_time the most recently selected, and any other value sorts by _order descending.
 * Each read prints how many rows it found.
 */
package com.valrovo.note;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.book.TextNormalizer;
import com.valrovo.sync.LabelsTable;
import com.valrovo.sync.SyncManager;

import java.util.ArrayList;

public final class LabelDao {
    /**
     * Inserts a label with both of its dates set to now, then moves it to one end of the user
     * order. Returns the new row id cast to int. SQLite's insert returns -1 on failure, and in
     * that case the later order update matches no row.
     */
    public static int saveLabel(Label label) {
        SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("parent_id", Integer.valueOf(label.parentId));
        contentValues.put("name", label.name);
        contentValues.put("date", Long.valueOf(System.currentTimeMillis()));
        contentValues.put("last_selected_date", Long.valueOf(System.currentTimeMillis()));
        int insert = (int) database.insert("labels", null, contentValues);
        // The new label is ordered before or after all others, per the "note_add_bottom_list" setting
        boolean z = PreferenceManager.getDefaultSharedPreferences(MyApplication.context).getBoolean("note_add_bottom_list", false);
        // This query runs after the insert. Example: if the other rows hold orders 2, 5 and 9 and
        // the new row's own value is not the extreme, max gives 10 and min gives 1. The
        // order-based lists sort _order descending, so 10 is shown first and 1 last.
        Cursor rawQuery = database.rawQuery("select " + (z ? "min(_order)-1" : "max(_order)+1") + " from labels", null);
        // Fallback order used when the cursor returns no row.
        int i = 0;
        if (rawQuery.moveToFirst()) {
            i = rawQuery.getInt(0);
        }
        rawQuery.close();
        ContentValues contentValues2 = new ContentValues();
        contentValues2.put("_order", Integer.valueOf(i));
        database.update("labels", contentValues2, "_id = ?", new String[]{String.valueOf(insert)});
        // Only a sync is started here; unlike updateLabel, the new row is not passed to
        // markModified.
        SyncManager.getInstance().startSyncFor(LabelsTable.class.getName());
        return insert;
    }

    /**
     * Returns the direct children of parent label i. Each label gets noteCount from a correlated
     * count of its notes_labels rows, which is the first column after labels' own and so sits at
     * index 6. The empty parentName column only pads the row.
     */
    public static ArrayList<Label> loadChildLabels(int i, Context context) {
        String string = PreferenceManager.getDefaultSharedPreferences(context).getString("note_filter_order_type", "by_user");
        if ("by_download".equals(string)) {
            string = "_id DESC";
        } else if (!"by_user".equals(string) && "by_read_time".equals(string)) {
            string = "last_selected_date DESC";
        } else {
            string = "_order DESC";
        }
        Cursor cursor = DatabaseHelper.getDefaultInstance().getDatabase().rawQuery("select *, (select count(*) from notes_labels where label_id = labels._id), '' as parentName from labels where parent_Id = " + i + " order by " + string + " ", null);
        ArrayList arrayList = new ArrayList();
        if (cursor.moveToFirst()) {
            do {
                Label label = new Label(cursor);
                label.noteCount = cursor.getInt(6);
                arrayList.add(label);
            } while (cursor.moveToNext());
        }
        cursor.close();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("### [LabelEntry] get records. size = ");
        stringBuilder.append(arrayList.size());
        System.out.println(stringBuilder.toString());
        return arrayList;
    }

    /**
     * Returns every label, each with path set to its own name prefixed by up to two ancestor
     * names.
     */
    public static ArrayList<Label> loadAllLabels(Context context) {
        String normalizeForSearch;
        if (TextUtils.isEmpty(null)) {
            normalizeForSearch = null;
        } else {
            normalizeForSearch = TextNormalizer.stripSymbols(TextNormalizer.toPersian(null));
        }
        String string = PreferenceManager.getDefaultSharedPreferences(context).getString("note_filter_order_type", "by_user");
        if ("by_download".equals(string)) {
            // The sort columns carry the l1 prefix because the two joined copies of labels have
            // the same column names.
            string = "l1._id DESC";
        } else if (!"by_user".equals(string) && "by_read_time".equals(string)) {
            string = "l1.last_selected_date DESC";
        } else {
            string = "l1._order DESC";
        }
        // Column 6 holds the label's full path through up to two parent labels
        String str = "select l1._id, l1.parent_id, l1.name, l1.date ,0, l1._order,  ifnull( l3.name || ' / ', '') || ifnull( l2.name || ' / ', '') || l1.name from labels l1 left join labels l2 on l1.parent_id = l2._id left join labels l3 on l2.parent_id = l3._id " + (TextUtils.isEmpty(normalizeForSearch) ? "" : "where l1.name like '%" + normalizeForSearch + "%'") + "order by " + string;
        Cursor cursor = DatabaseHelper.getDefaultInstance().getDatabase().rawQuery(str, null);
        ArrayList arrayList = new ArrayList();
        if (cursor.moveToFirst()) {
            do {
                Label label = new Label(cursor);
                label.path = cursor.getString(6);
                arrayList.add(label);
            } while (cursor.moveToNext());
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("### [LabelEntry] get records. size = ");
        stringBuilder.append(arrayList.size());
        System.out.println(stringBuilder.toString());
        return arrayList;
    }

    /**
     * Case-insensitive substring search on label names. The lowercased term is passed as a bound
     * argument inside % wildcards, so a null or empty term matches every label.
     */
    public static ArrayList<Label> searchLabels(String str, Context context) {
        String str3;
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        String string = PreferenceManager.getDefaultSharedPreferences(context).getString("note_filter_order_type", "by_user");
        if ("by_download".equals(string)) {
            string = "_id DESC";
        } else if (!"by_user".equals(string) && "by_read_time".equals(string)) {
            string = "last_selected_date DESC";
        } else {
            string = "_order DESC";
        }
        // A non-empty term sorts by last_selected_date ascending; without a term the order
        // preference applies.
        if (TextUtils.isEmpty(str)) {
            str3 = string;
        } else {
            str3 = "last_selected_date";
        }
        // The order text has no table prefix, so "l1." is put in front of it; for example "_order
        // DESC" becomes l1._order DESC.
        Cursor cursor = DatabaseHelper.getDefaultInstance().getDatabase().rawQuery("select l1.*, (select count(*) from notes_labels where label_id = l1._id), ifnull( l3.name || ' / ', '') || ifnull( l2.name, '')   from labels l1 left join labels l2  on l1.parent_id = l2._id  left join labels l3  on l2.parent_id = l3._id  where LOWER(l1.name) like ? order by l1." + str3, new String[]{"%" + str.toLowerCase() + "%"});
        ArrayList arrayList = new ArrayList();
        if (cursor.moveToFirst()) {
            do {
                Label label = new Label(cursor);
                // Column 6 is the note count, the first column after l1's own.
                label.noteCount = cursor.getInt(6);
                // Column 7 joins the grandparent and parent names: '' for a root label, "Work" for
                // a child of Work, and "Work / Notes" one level further down.
                label.parentName = cursor.getString(7);
                arrayList.add(label);
            } while (cursor.moveToNext());
        }
        cursor.close();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("### [LabelEntry] get records. size = ");
        stringBuilder.append(arrayList.size());
        System.out.println(stringBuilder.toString());
        return arrayList;
    }

    /**
     * Sets last_selected_date to now for label i, which is the column the by_read_time order sorts
     * on; no sync is started.
     */
    public static void touchLabel(int i) {
        SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("last_selected_date", Long.valueOf(System.currentTimeMillis()));
        database.update("labels", contentValues, "_id = " + i, null);
    }

    /**
     * Renames the label, refreshes its last_selected_date, then marks the row modified in
     * SyncManager and starts a sync of the labels table.
     */
    public static void updateLabel(Label label) {
        SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", label.name);
        contentValues.put("last_selected_date", Long.valueOf(System.currentTimeMillis()));
        database.update("labels", contentValues, "_id = " + label.id, null);
        SyncManager.markModified(MyApplication.context, 5, label.id);
        SyncManager.getInstance().startSyncFor(LabelsTable.class.getName());
    }
}

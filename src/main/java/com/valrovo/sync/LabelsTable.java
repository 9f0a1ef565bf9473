/*
 * Syncs the labels table, a tree keyed by parent_id in which 0 marks a top-level label.
 * queryLocalChanges gathers rows to upload and gives each parent as a server id. restoreRow writes
 * a downloaded row back, turning the parent's server id into a local id through VersionDao, and
 * deleteRows removes rows the server reports deleted. The versions table, filtered by this table
 * type, pairs each local _id with its server id.
 */
package com.valrovo.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;

public class LabelsTable implements SyncTable {
    private String tableName = "labels";

    @Override
    public final int getTableType() {
        // Type key for label rows in the versions table; NotesLabelsTable looks up labels with the
        // same value 5.
        return 5;
    }

    @Override
    public final String getTableName() {
        return tableName;
    }

    @Override
    public final int getSortOrder() {
        return -1;
    }

    @Override
    public final Cursor queryLocalChanges(SQLiteDatabase db) {
        // Three parts are joined by union all: changed or never-synced child labels whose parent
        // already has a server id, changed top-level labels, and deletions flagged modified = 2. A
        // row not yet synced reports its negated local id, e.g. _id 7 gives -7. Children of a
        // parent with no server id yet are left out. The columns parent, name, date and _order
        // follow the positions restoreRow reads.
        String sql = "select v.modified, 1 as queryVersion, v.version, ifnull(v.server_id, -1 * h._id), v2.server_id, h.name, h.date, h._order from labels h left join versions v on h._id = v.id and v.table_type = " + getTableType() + " inner join versions v2 on h.parent_id = v2.id and v2.table_type = " + getTableType() + " and v2.server_id is not null where v.modified > 0 or v.version is null union all select v.modified, 1 as queryVersion, v.version, ifnull(v.server_id, -1 * h._id), h.parent_id, h.name, h.date, h._order from labels h left join versions v on h._id = v.id and v.table_type = " + getTableType() + " where h.parent_id = 0 and (v.modified > 0 or v.version is null) union all select 2, 1, version,  ifnull(server_id, -1 * id), null, null, null, null from versions where modified = 2 and table_type = " + getTableType();
        return db.rawQuery(sql, null);
    }

    @Override
    public final JSONArray restoreRow(JSONArray row, SQLiteDatabase db, int id, int version, int userDbId, String device) throws JSONException {
        // Row positions are 0 for the parent's server id, 1 for name, 2 for date and an optional 3
        // for _order.
        String[] columns = new String[]{"name", "date"};
        ContentValues values = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            values.put(columns[i], row.isNull(1 + i) ? null : row.getString(1 + i));
        }
        if (row.length() >= 4)
            values.put("_order", row.isNull(3) ? null : row.getString(3));
        // A null parent becomes -1, which takes the lookup branch below like any other nonzero
        // parent.
        int parentId = row.isNull(0) ? -1 : row.getInt(0);
        if (parentId != 0) {
            int parentLocalId = VersionDao.findLocalId(parentId, getTableType(), db);
            if (parentLocalId == -1) {
                System.out.println("### [LabelsV1new] labelLocalId not founded " + row.toString());
                // Only this path returns the row itself, and nothing is written when the parent
                // has no local row.
                return row;
            } else {
                values.put("parent_id", parentLocalId);
            }
        }
        // Parent 0 is kept as 0, so the label stays at top level.
        if (parentId == 0)
            values.put("parent_id", 0);
        int localId = VersionDao.findLocalId(id, getTableType(), db);
        if (localId == -1) {
            // linkOwnRow is asked first, and only when it returns false is a new row inserted and
            // its version recorded.
            if (!SyncManager.linkOwnRow(userDbId, device, id, getTableType(), version, this.tableName)) {
                long insertId = db.insert(this.tableName, null, values);
                if (id == 2773)
                    System.out.println("### [LabelsV1new] label 2773 added by id " + insertId);
                // Without an order of its own, the label is ordered by its new row id
                if (!values.containsKey("_order") || values.getAsString("_order") == null || values.getAsInteger("_order") == 0) {
                    // For example, insert id 42 with _order missing, null or 0 ends with _order
                    // 42.
                    db.execSQL("update labels set _order = " + insertId + " where _id = " + insertId);
                }
                VersionDao.insertVersion(getTableType(), insertId, id, version);
            }
        } else {
            // An existing row is overwritten with the downloaded values, including parent_id when
            // it was resolved.
            db.update(this.tableName, values, "_id = " + localId, null);
        }

        return null;
    }

    @Override
    public final void deleteRows(SQLiteDatabase db, JSONArray deleted) {
        for (int i = 0; i < deleted.length(); i++) {
            try {
                // Each element is a server id; one that fails to parse is printed and skipped, and
                // the loop goes on.
                int serverId = deleted.getInt(i);
                int deletedLocalId = VersionDao.findLocalId(serverId, getTableType(), db);
                // The local row is deleted first, then its versions entry.
                db.execSQL("delete from " + tableName + " where _id = " + deletedLocalId);
                VersionDao.deleteVersion(serverId, getTableType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}

/*
 * Syncs the last_search table, a flat table with scope, time and query columns and no links to
 * other rows. queryLocalChanges lists changed, never-synced and deleted rows for upload,
 * restoreRow inserts or updates a downloaded row, and deleteRows drops rows by server id. Each of
 * these is keyed through the versions table under table type 4.
 */
package com.valrovo.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;

public class LastSearchTable implements SyncTable {
    private int tableType = 4;
    private String tableName = "last_search";

    @Override
    public final int getTableType() {
        return tableType;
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
        // Rows not yet synced carry their negated local _id as id; deleted rows come from versions
        // alone, with modified 2 and null data columns.
        String sql = "select v.modified, 1 as queryVersion, v.version, ifnull(v.server_id, -1 * h._id), h.scope, h.time, h.query from last_search h left join versions v on h._id = v.id and v.table_type = " + tableType + " where v.modified > 0 or version is null union all select 2, 1, version, ifnull(server_id, -1 * id), null, null, null from versions where modified = 2 and table_type = " + tableType;
        return db.rawQuery(sql, null);
    }

    @Override
    public final JSONArray restoreRow(JSONArray row, SQLiteDatabase db, int id, int version, int userDbId, String device) throws JSONException {
        String[] columns = new String[]{"scope", "time", "query"};
        ContentValues values = new ContentValues();
        // Values are taken by position, so the row may hold at most three elements, in the order
        // scope, time, query.
        for (int i = 0; i < row.length(); i++) {
            values.put(columns[i], row.isNull(i) ? null : row.getString(i));
        }

        int localId = VersionDao.findLocalId(id, tableType, db);
        if (localId == -1) {
            // When linkOwnRow returns true, no row is inserted and no version is recorded here.
            if (!SyncManager.linkOwnRow(userDbId, device, id, tableType, version, this.tableName)) {
                long insertId = db.insert(this.tableName, null, values);
                VersionDao.insertVersion(tableType, insertId, id, version);
            }
        } else {
            db.update(this.tableName, values, "_id = " + localId, null);
        }

        return null;
    }

    @Override
    public final void deleteRows(SQLiteDatabase db, JSONArray deleted) {
        for (int i = 0; i < deleted.length(); i++) {
            try {
                // An element that is not an integer is printed and skipped, and later ids are
                // still processed.
                int serverId = deleted.getInt(i);
                int deletedLocalId = VersionDao.findLocalId(serverId, tableType, db);
                db.execSQL("delete from " + tableName + " where _id = " + deletedLocalId);
                VersionDao.deleteVersion(serverId, tableType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

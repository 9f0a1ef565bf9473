/*
 * Syncs notes_labels, which links a note to a label by local ids while the server knows both ends
 * by server ids. queryLocalChanges sends the server ids of the label (versions type 5) and of the
 * note (type 1) for each changed link. restoreRow maps those ids back to local ids before writing.
 * A link can therefore be uploaded or restored only once both its label and its note have versions
 * entries.
 */
package com.valrovo.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;

public class NotesLabelsTable implements SyncTable {
    private String tableName = "notes_labels";

    @Override
    public final int getTableType() {
        return 6;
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
        // The inner joins leave out any link whose label or note has no server id yet; deletions
        // come from versions alone, with null ends.
        String sql = "select v.modified, 1 as queryVersion, v.version, ifnull(v.server_id, -1 * h._id), v2.server_id, v3.server_id from " + tableName + " h left join versions v on h._id = v.id and v.table_type = " + getTableType() + " inner join versions v2 on h.label_id = v2.id and v2.table_type = 5 and v2.server_id is not null inner join versions v3 on h.note_id = v3.id and v3.table_type = 1 and v3.server_id is not null where v.modified > 0 or v.version is null union all select 2, 1, version,  ifnull(server_id, -1 * id), null, null from versions where modified = 2 and table_type = " + getTableType();
        return db.rawQuery(sql, null);
    }

    @Override
    public final JSONArray restoreRow(JSONArray row, SQLiteDatabase db, int id, int version, int userDbId, String device) throws JSONException {

        ContentValues values = new ContentValues();

        // Position 0 holds the label's server id and position 1 the note's; a null becomes -1 and
        // goes through the same lookup.
        int labelId = row.isNull(0) ? -1 : row.getInt(0);
        int localId = VersionDao.findLocalId(labelId, 5, db);
        if (localId == -1) {
            System.out.println("### [NotesLabelsV1new] labelLocalId not founded  " + row.toString());
            // A link whose label is unknown locally is logged and dropped, returning null just as
            // the success path does.
            return null;
        }
        values.put("label_id", localId);

        int noteId = row.isNull(1) ? -1 : row.getInt(1);
        localId = VersionDao.findLocalId(noteId, 1, db);
        if (localId == -1) {
            // A missing note drops the link the same way, but without logging.
            return null;
        }
        values.put("note_id", localId);

        // localId is reused, and from here on it holds the link row's own local id.
        localId = VersionDao.findLocalId(id, getTableType(), db);
        if (localId == -1) {
            if (!SyncManager.linkOwnRow(userDbId, device, id, getTableType(), version, this.tableName)) {
                long insertId = db.insert(this.tableName, null, values);
                VersionDao.insertVersion(getTableType(), insertId, id, version);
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
                // Elements that are not integers are printed and skipped.
                int serverId = deleted.getInt(i);
                int deletedLocalId = VersionDao.findLocalId(serverId, getTableType(), db);
                db.execSQL("delete from " + tableName + " where _id = " + deletedLocalId);
                VersionDao.deleteVersion(serverId, getTableType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}

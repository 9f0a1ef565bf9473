/*
 * Syncs the notes table and keeps two search columns, title_normalized and body_normalized,
 * derived from the title and body. restoreRow strips markup with Jsoup, passes the text through
 * TextNormalizer and stores the result along with the downloaded fields, while queryLocalChanges
 * uploads only the original columns. Local and server ids are paired through the versions table
 * under table type 1, which NotesLabelsTable also uses to find notes.
 */
package com.valrovo.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.engine.book.TextNormalizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.jsoup.Jsoup;

public class NotesTable implements SyncTable {
    private String tableName = "notes";

    @Override
    public final int getTableType() {
        return 1;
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
        // The five data columns follow the order restoreRow reads: date, last_modified_date,
        // title, body, _order.
        String sql = "select v.modified, 1 as queryVersion, v.version, ifnull(v.server_id, -1 * h._id), h.date, h.last_modified_date, h.title, h.body, h._order from notes h left join versions v on h._id = v.id and v.table_type = " + getTableType() + " where v.modified > 0 or version is null union all select 2, 1, version,  ifnull(server_id, -1 * id), null, null, null, null, null from versions where modified = 2 and table_type = " + getTableType();

        return db.rawQuery(sql, null);
    }

    @Override
    public final JSONArray restoreRow(JSONArray row, SQLiteDatabase db, int id, int version, int userDbId, String device) throws JSONException {

        ContentValues values = new ContentValues();
        String[] columns = new String[]{"date", "last_modified_date", "title", "body", "_order"};
        // The row may hold at most five elements, taken in the order of columns.
        for (int i = 0; i < row.length(); i++) {
            values.put(columns[i], row.isNull(i) ? null : row.getString(i));
        }

        // A null title or body is treated as an empty string, so the normalizing steps below
        // always get text.
        String title = values.getAsString("title") == null ? "" : values.getAsString("title");
        String body = values.getAsString("body") == null ? "" : values.getAsString("body");
        // Jsoup.parse(...).text() keeps only the visible text, e.g. "<b>Hi</b>" gives "Hi", before
        // stripSymbols, toPersian and trim run.
        title = TextNormalizer.toPersian(TextNormalizer.stripSymbols(Jsoup.parse(title).text())).trim();
        body = TextNormalizer.toPersian(TextNormalizer.stripSymbols(Jsoup.parse(body).text())).trim();
        values.put("title_normalized", title);
        values.put("body_normalized", body);
        int modified[] = new int[]{0};
        int localId = -1;
        // Reads versions directly instead of calling VersionDao.findLocalId, so the modified flag
        // comes back with the local id; with no match, localId stays -1 and modified stays 0.
        Cursor cursor = db.rawQuery("select id, modified from versions where server_id = " + id + " and table_type = " + getTableType(), null);
        if (cursor.moveToFirst()) {
            localId = cursor.getInt(0);
            modified[0] = cursor.getInt(1);
        }
        cursor.close();

        if (localId == -1) {
            if (!SyncManager.linkOwnRow(userDbId, device, id, getTableType(), version, this.tableName)) {
                long insertId = db.insert(this.tableName, null, values);
                VersionDao.insertVersion(getTableType(), insertId, id, version);
            }
        } else {
            // A modified flag of 1 is only printed, and the downloaded values still overwrite the
            // local row.
            if (modified[0] == 1)
                System.out.println("### synv notes modified[0] = " + modified[0] + " title = " + values.getAsString ("title"));
            db.update(this.tableName, values, "_id = " + localId, null);
        }

        return null;
    }

    @Override
    public final void deleteRows(SQLiteDatabase db, JSONArray deleted) {
        for (int i = 0; i < deleted.length(); i++) {
            try {
                // Elements that are not integers are printed and skipped, and the loop continues.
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

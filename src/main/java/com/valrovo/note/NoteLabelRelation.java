/*
 * Manages rows of notes_labels, the links between notes and labels, in the default database. Each
 * delete first selects the affected relation ids and marks them deleted with SyncManager, then
 * removes them locally; in the reverse order the ids could no longer be found. Inserting skips
 * pairs that already exist. deleteRelationsForNote leaves starting the sync to its caller.
 */
package com.valrovo.note;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.sync.NotesLabelsTable;
import com.valrovo.sync.SyncManager;

import java.util.ArrayList;

public final class NoteLabelRelation {
    /**
     * Links a note to a label once and returns the relation row id. This is the existing _id if
     * the pair is already linked; otherwise it is the insert's id, which SQLiteDatabase.insert
     * gives as -1 on failure.
     */
    public static long addRelation(long noteId, int labelId) {

        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getDatabase();

        // The union adds a -1 fallback row so longForQuery always has a row to read; with no
        // match, num is -1 and the insert proceeds.
        String query = "select * from(select _id from notes_labels where label_id = " + labelId + " and note_id = "
                + noteId + " union all select -1 as _id ) limit 1";
        long num = DatabaseUtils.longForQuery(db, query, null);

        if (num > 0 ) {
            return num;
        }

        ContentValues values = new ContentValues();
        values.put("note_id", noteId);
        values.put("label_id", labelId);
        System.out.println("### [NoteLabelRelation] push  where label_id = " + labelId + " and note_id = "
                + noteId);

        long id = db.insert("notes_labels", null, values);

        SyncManager.getInstance().startSyncFor(NotesLabelsTable.class.getName());

        return id;
    }

    /**
     * Returns the label ids linked to the note in the order SQLite returns them, or an empty list
     * when the note has none.
     */
    public static ArrayList<Integer> getLabelIds(long noteId) {

        String sql = "select label_id from notes_labels where note_id = " + noteId;
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getDatabase();

        Cursor cursor = db.rawQuery(sql, null);

        ArrayList<Integer> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                list.add(new Integer(cursor.getInt(0)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * ids are label ids as strings, joined directly into the IN list. Every matching relation is
     * marked deleted, and a sync is started, before the local delete runs.
     */
    public static void deleteRelationsForLabels(ArrayList<String> ids) {

        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getDatabase();
        Cursor cursor = db.rawQuery("select _id from notes_labels where label_id in (" + TextUtils.join(", ", ids) + ")", null);
        // Remote
        if (cursor.moveToFirst()) {
            do {
                System.out.println("### [NoteLabelRelation] DeleteAllLabelRelation  where label_id = " + ids + " where _id = "
                        + cursor.getInt(0));
                SyncManager.markDeleted(MyApplication.appContext, 6, cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        SyncManager.getInstance().startSyncFor(NotesLabelsTable.class.getName());

        // Local
        db.execSQL("delete from notes_labels where label_id in (" + TextUtils.join(", ", ids) + ")");
    }


    /**
     * Marks and deletes every relation of the note but starts no sync; Note.deleteNotes starts the
     * notes_labels sync after calling it.
     */
    public static void deleteRelationsForNote(long id) {
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getDatabase();

        Cursor cursor = db.rawQuery("select _id from notes_labels where note_id = " + id, null);
        if (cursor.moveToFirst()) {
            do {
                System.out.println("### [NoteLabelRelation] DeleteAllNoteRelation  where note_id = " + id + " where _id = "
                        + cursor.getInt(0));
                SyncManager.markDeleted(MyApplication.appContext, 6, cursor.getInt(0));
            } while (cursor.moveToNext());
        }

        db.execSQL("delete from notes_labels where note_id = " + id);

    }

    /**
     * Removes the link between one note and one label, marking any matching rows deleted first. It
     * still starts a sync when no link exists.
     */
    public static void deleteRelation(long noteId, int labelId) {
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getDatabase();

        // Remote
        Cursor cursor = db.rawQuery("select _id from notes_labels where label_id = " + labelId + " and note_id = " + noteId,
                null);
        if (cursor.moveToFirst()) {
            do {
                SyncManager.markDeleted(MyApplication.appContext, 6, cursor.getInt(0));
            } while (cursor.moveToNext());
        }

        SyncManager.getInstance().startSyncFor(NotesLabelsTable.class.getName());

        // Local
        db.execSQL("delete from notes_labels where label_id = " + labelId + " and note_id = " + noteId);
        System.out.println("### [NoteLabelRelation] DeleteRelation  where label_id = " + labelId + " and note_id = " + noteId);
    }
}

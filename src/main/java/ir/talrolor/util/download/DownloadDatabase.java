/*
 * Persists download records in one SQLite table, tbl_Downloads, through a single shared helper
 * instance. DownloadManager and DownloadWorker read and write rows through it. Each read or write
 * method opens the database, runs one query or change, and closes it again. These methods
 * synchronize on the instance, so their open-close cycles do not interleave. Rows are turned back
 * into DownloadInfo objects by position, so the column order created in onCreate must match the
 * DownloadInfo row constructor. Older schemas are brought up to version 5 by onUpgrade.
 */
package ir.talrolor.util.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public final class DownloadDatabase extends SQLiteOpenHelper {

	private static DownloadDatabase instance;

	private DownloadDatabase(Context context) {
		// Sets the database file name and schema version 5; a higher version needs a matching step
		// in onUpgrade.
		super(context, "downloadmanager", null, 5);
	}

	/**
	 * creates if not exist
	 */
	public synchronized static DownloadDatabase getInstance(Context context) {
		// The context passed on the first call is the one kept; contexts passed later are ignored.
		if (null == instance) {
			instance = new DownloadDatabase(context);
		}
		return instance;
	}

	private synchronized DownloadInfo readRow(Cursor c) {
		// Columns are read by index from a select-all query, in table order: _id, title, desc,
		// link, status, progress, max, file_path, app_scope_id, error_message, add_date. Status,
		// progress and max are read as strings and parsed by the constructor.
		return new DownloadInfo(c.getInt(0), //
				c.getString(1), c.getString(2), //
				c.getString(3), c.getString(4), //
				c.getString(5), c.getString(6), //
				c.getString(7), c.getString(8), //
				c.getString(9), c.getLong(10));
	}

	public synchronized DownloadInfo findById(int id) {
		SQLiteDatabase database = getReadableDatabase();
		Cursor c = database.query("tbl_Downloads", null, "_id = ? ", //
				new String[] { id + "" }, null, null, null);
		DownloadInfo download = null;
		// Returns null when no row has this id.
		if (c.moveToFirst()) {
			download = readRow(c);
		}
		c.close();
		database.close();
		return download;
	}

	public synchronized DownloadInfo insertRow(DownloadInfo download) {
		SQLiteDatabase writableDatabase = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("app_scope_id", download.appScopeId);

		values.put("title", download.title);
		values.put("desc", download.description);
		values.put("link", download.link);
		values.put("file_path", download.filePath);
		values.put("status", download.status);
		values.put("max", download.max);
		values.put("error_message", download.errorMessage);
		values.put("progress", download.progress);
		values.put("add_date", download.addDate);

		// insert returns the new row ID, or -1 if the insert fails, and that value is written back
		// into the same object that is returned.
		long id = writableDatabase.insert("tbl_Downloads", null, values);
		writableDatabase.close();

		download.id = (int) id;
		System.out.println("[DM] add to model " + download);

		return download;
	}

	/**
	 * for prevent from adding duplicated item
	 */
	public synchronized DownloadInfo findByScope(String appScopeId) {
		SQLiteDatabase database = getReadableDatabase();
		Cursor c = database.query("tbl_Downloads", null, "app_scope_id = ? ", //
				new String[] { appScopeId }, null, null, null);
		DownloadInfo download = null;
		if (c.moveToFirst()) {
			download = readRow(c);
		}
		c.close();
		database.close();
		return download;
	}

	public synchronized ArrayList<DownloadInfo> findByStatus(String taskId, int... status) {
		SQLiteDatabase database = getReadableDatabase();
		String[] array = new String[status.length];
		// For statuses 2 and 5 with taskId "t", the clause becomes "(status = ?  OR status = ? )
		// AND app_scope_id = ?" with args "2", "5", "t"; the task ID always fills the last slot.
		Arrays.fill(array, "status = ? ");
		String where = TextUtils.join(" OR ", array);
		if (taskId != null) {
			where = "(" + where + ")" + " AND app_scope_id = ?";
		}

		String[] args = new String[status.length + (taskId == null ? 0 : 1)];
		for (int i = 0; i < args.length; i++) {
			args[i] = ((taskId != null) && (i == args.length - 1)) ? taskId : status[i] + "";
		}
		Cursor c = database.query("tbl_Downloads", //
				null, where, args, null, null, "add_date DESC");
		ArrayList<DownloadInfo> downloads = new ArrayList<>();

		if (c.moveToFirst()) {
			do {
				DownloadInfo download = readRow(c);
				downloads.add(download);
			} while (c.moveToNext());
		}
		c.close();
		database.close();
		return downloads;
	}

	public synchronized void deleteById(int id) {
		SQLiteDatabase database = getWritableDatabase();
		try {
			// Failures are printed and swallowed, so callers get no sign that nothing was deleted.
			database.delete("tbl_Downloads", "_id = ? ", new String[] { id + "" });
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		database.close();
	}

	public synchronized void updateRow(DownloadInfo download) {
		SQLiteDatabase database = getWritableDatabase();
		ContentValues values = new ContentValues();
		// app_scope_id and add_date are not updated, so a row keeps the scope and creation time it
		// was inserted with.
		values.put("title", download.title);
		values.put("desc", download.description);
		values.put("link", download.link);
		values.put("status", download.status);
		values.put("progress", download.progress);
		values.put("max", download.max);
		values.put("error_message", download.errorMessage);
		values.put("file_path", download.filePath);

		try {
			database.update("tbl_Downloads", values, "_id = ? ", new String[] { download.id + "" });
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		database.close();
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tbl_Downloads(_id INTEGER PRIMARY KEY AUTOINCREMENT " + //
				",title TEXT ,desc TEXT ,link TEXT, status INTEGER, progress INTEGER," + //
				" max INTEGER, file_path TEXT,app_scope_id Text, error_message TEXT," + //
				"add_date INTEGER)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The steps are cumulative, so a version 3 database receives both columns, in this order.
		if (oldVersion < 4) {
			db.execSQL("ALTER TABLE tbl_Downloads ADD COLUMN error_message TEXT;");
		}
		if (oldVersion < 5) {
			db.execSQL("ALTER TABLE tbl_Downloads ADD COLUMN add_date INTEGER;");
		}
	}

}

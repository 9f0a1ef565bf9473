/*
 * Holds one row of the logs table and turns it into JSON for upload, and writes new log rows into
 * that table. logEvent stamps the current time in milliseconds and hands its values to insertLog,
 * which binds them into an insert; the constructor and toJson serve the upload side.
 */
package com.valrovo.account;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.engine.database.DatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogEntry {

	private final long id;
	private final long date;
	private final int bookNumber;
	private final int type;
	private final String detail;

	/**
	 * Reads by position, so the cursor's columns 0 to 4 must be id, date, book number, type and
	 * detail, in that order.
	 */
	public LogEntry(Cursor cursor) {
		id = cursor.getLong(0);
		date = cursor.getLong(1);
		bookNumber = cursor.getInt(2);
		type = cursor.getInt(3);
		detail = cursor.getString(4);
	}

	public final JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("bookNumber", bookNumber);
		json.put("date", date);
		json.put("type", type);
		json.put("detail", detail);
		return json;
	}

	public static void logEvent(int bookNumber, int type, String detail, Context context) {
		String[] args = new String[]{"" + (System.currentTimeMillis()),
				String.valueOf(bookNumber), String.valueOf(type), detail};
		insertLog(args, context);
	}

	/**
	 * args must hold date, book number, type and detail in that order, to match the four
	 * placeholders.
	 */
	public static void insertLog(String[] args, Context context) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
		db.execSQL("insert into logs (date, book_number, type, detail) values (?, ?, ?, ?)", args);
	}
}

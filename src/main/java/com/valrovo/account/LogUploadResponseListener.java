/*
 * Takes the server's reply to a log upload, a JSON array of stored log ids, marks those logs rows
 * as synced and then deletes every synced row.
 */
package com.valrovo.account;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.valrovo.reader.engine.database.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;

final class LogUploadResponseListener implements Response.Listener {

	final LogUploader owner;

	LogUploadResponseListener(LogUploader owner) {
		this.owner = owner;
	}

	@Override
	public final void onResponse(Object response) {
		JSONArray storedIds = (JSONArray) response;
		Context context = owner.context;
		if (storedIds != null) {
			String[] ids = new String[storedIds.length()];
			String[] placeholders = new String[storedIds.length()];
			// One placeholder per id keeps the ids bound rather than pasted into the SQL; for a
			// reply [12, 15] the statement ends in _id in (?, ?) with arguments 12 and 15. An
			// unreadable entry becomes -1.
			for (int i = 0; i < storedIds.length(); i++) {
				placeholders[i] = "?";
				try {
					ids[i] = String.valueOf(storedIds.getLong(i));
				} catch (JSONException e) {
					e.printStackTrace();
					ids[i] = "-1";
				}
			}
			try {
				String sql = "update logs set synced = 1 where _id in ("
						+ TextUtils.join(", ", placeholders) + ")";
				DatabaseHelper.getInstance(context).getDatabase()
						.execSQL(sql, ids);

				DatabaseHelper.getInstance(context).getDatabase()
						.execSQL("delete from logs where synced = 1");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

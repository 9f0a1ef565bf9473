/*
 * Uploads every logs row not yet marked synced, on its own thread. The thread reads the rows,
 * converts each with LogEntry.toJson and queues them on the owner's Volley request queue in arrays
 * of up to 50. The response listener later marks and deletes the stored rows, so this thread
 * changes nothing in the database.
 */
package com.valrovo.account;

import android.database.Cursor;

import com.android.volley.toolbox.JsonArrayRequest;
import com.valrovo.net.NetworkManager;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.gui.storage.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

final class LogSyncThread extends Thread {

	final LogUploader owner;

	LogSyncThread(LogUploader owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		String uuid = UserSession.getUuid(owner.context);
		Cursor c = DatabaseHelper.getInstance(owner.context).getDatabase().rawQuery("select * from logs where synced = 0", null);
		if (c.moveToFirst()) {
			ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
			do {
				try {
					rows.add(new LogEntry(c).toJson());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// upload in batches of 50 entries
				if (rows.size() == 50) {
					JSONArray jsonArray = new JSONArray();
					for (final JSONObject row : rows) {
						jsonArray.put(row);
					}
					JsonArrayRequest request = new JsonArrayRequest(AppConfig.resolveHost("http://accounts.reader.example")
							+ "/api/logs/put/" + uuid, jsonArray,
							new LogUploadResponseListener(owner),
							new LogUploadErrorListener(owner));
					request.setRetryPolicy(NetworkManager.getRetryPolicy());
					owner.requestQueue.add(request);
					// Starting a new list restarts the count at zero for the next batch.
					rows = new ArrayList<JSONObject>();
				}
			} while (c.moveToNext());
			if (rows.size() > 0) {
				JSONArray jsonArray = new JSONArray();
				for (final JSONObject row : rows) {
					jsonArray.put(row);
				}

				JsonArrayRequest request = new JsonArrayRequest(AppConfig.resolveHost("http://accounts.reader.example") + "/api/logs/put/"
						+ uuid, jsonArray, new LogUploadResponseListener(
						owner), new LogUploadErrorListener(owner));
				request.setRetryPolicy(NetworkManager.getRetryPolicy());
				owner.requestQueue.add(request);
			}
		}
		c.close();
	}
}

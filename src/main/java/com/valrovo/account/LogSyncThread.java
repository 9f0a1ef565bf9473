package com.valrovo.account;

import android.database.Cursor;

import com.android.volley.toolbox.v;
import com.valrovo.net.NetworkManager;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.gui.storage.AppConfig;

import org.a.a_2;
import org.a.b_2;
import org.a.c;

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
			ArrayList<c> rows = new ArrayList<c>();
			do {
				try {
					rows.add(new LogEntry(c).toJson());
				} catch (b_2 e) {
					e.printStackTrace();
				}
				// upload in batches of 50 entries
				if (rows.size() == 50) {
					a_2 jsonArray = new a_2();
					for (final c row : rows) {
						jsonArray.a(row);
					}
					v request = new v(AppConfig.resolveUrl("http://accounts.reader.example")
							+ "/api/logs/put/" + uuid, jsonArray,
							new LogUploadResponseListener(owner),
							new LogUploadErrorListener(owner));
					request.a(NetworkManager.getRetryPolicy());
					owner.requestQueue.a(request);
					rows = new ArrayList<c>();
				}
			} while (c.moveToNext());
			if (rows.size() > 0) {
				a_2 jsonArray = new a_2();
				for (final c row : rows) {
					jsonArray.a(row);
				}

				v request = new v(AppConfig.resolveUrl("http://accounts.reader.example") + "/api/logs/put/"
						+ uuid, jsonArray, new LogUploadResponseListener(
						owner), new LogUploadErrorListener(owner));
				request.a(NetworkManager.getRetryPolicy());
				owner.requestQueue.a(request);
			}
		}
	}
}

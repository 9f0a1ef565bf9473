package com.valrovo.account;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.z;
import com.valrovo.reader.engine.database.DatabaseHelper;

import org.a.a_2;
import org.a.b_2;

final class LogUploadResponseListener implements z {

	final LogUploader owner;

	LogUploadResponseListener(LogUploader owner) {
		this.owner = owner;
	}

	@Override
	public final void a(Object response) {
		a_2 j = (a_2) response;
		Context context = owner.context;
		if (j != null) {
			String[] ids = new String[j.a()];
			String[] qs = new String[j.a()];
			for (int i = 0; i < j.a(); i++) {
				qs[i] = "?";
				try {
					ids[i] = String.valueOf(j.d(i));
				} catch (b_2 e1) {
					e1.printStackTrace();
					ids[i] = "-1";
				}
			}
			try {
				String h = "update logs set synced = 1 where _id in ("
						+ TextUtils.join(", ", qs) + ")";
				DatabaseHelper.getInstance(context).getDatabase()
						.execSQL(h, ids);

				DatabaseHelper.getInstance(context).getDatabase()
						.execSQL("delete from logs where synced = 1");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

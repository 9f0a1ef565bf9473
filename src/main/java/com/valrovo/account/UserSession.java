/*
 * Reads the signed-in user's profile and login state from default shared preferences, and ends a
 * session. logout clears the locally stored rows tracked for sync, the per-table version keys and
 * the login keys. saveLogin and getUuid write and read the login flag and the uuid that other
 * code, such as the log upload thread, relies on. showSessionExpiredDialog offers sign-in or
 * cancel, and both paths end in logout.
 */
package com.valrovo.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.sync.SyncManager;

public final class UserSession {

	public String picUrl;
	public String email;
	public String userName;
	public String phone;
	public String education;

	private final SharedPreferences prefs;

	private Context context;

	/**
	 * Profile fields are copied once here and are null when the key is absent; later preference
	 * changes do not reach this object.
	 */
	public UserSession(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		email = prefs.getString("email", null);
		userName = prefs.getString("user_name", null);
		picUrl = prefs.getString("user_picUrl", null);
		phone = prefs.getString("user_phone", null);
		education = prefs.getString("user_education", null);
	}

	public final boolean isLoggedIn() {
		return prefs.getBoolean("isLogin", false);
	}

	/**
	 * Not cancelable, so the user must pick a button and logout always runs; the callback, if not
	 * null, runs after it.
	 */
	public static void showSessionExpiredDialog(final Activity activity, final Runnable callback) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(R.string.session_expire_message)
				.setPositiveButton(R.string.signin, new SignInClickListener(activity, callback))
				.setNegativeButton(android.R.string.cancel, new LogoutClickListener(activity, callback)).setCancelable(false).create();
		dialog.show();
	}

	public final void logout() {

		SyncManager.getInstance().restart();
		SQLiteDatabase db = DatabaseHelper.getInstance(MyApplication.appContext).getDatabase();

		int table_notes = 1;
		db.execSQL("delete from notes where _id in (select id from versions where table_type = " + table_notes + ")");

		int table_highlight = 0;
		db.execSQL("delete from highlight where _id in (select id from versions where table_type = " + table_highlight + ")");

		int table_last_search = 4;
		db.execSQL("delete from last_search where _id in (select id from versions where table_type = " + table_last_search + ")");

		int table_fav_books = 2;
		db.execSQL("delete from fav_books where _id in (select id from versions where table_type = " + table_fav_books + ")");

		int table_notes_labels = 6;
		db.execSQL("delete from notes_labels where _id in (select id from versions where table_type = " + table_notes_labels + ")");

		int table_labels = 5;
		db.execSQL("delete from labels where _id in (select id from versions where table_type = " + table_labels + ")");

		db.execSQL("delete from books where pic_path is null");

		// Removes the stored version for table types 0 to 6 (3 is books) together with the login
		// flag and uuid; commit writes synchronously.
		prefs.edit().remove("version_table_" + table_notes).
				remove("version_table_" + table_fav_books).
				remove("version_table_" + table_last_search).
				remove("version_table_" + table_highlight).
				remove("version_table_3").
				remove("version_table_" + table_notes_labels).
				remove("version_table_" + table_labels).
				remove("isLogin").
				remove("uuid").commit();

		DatabaseHelper.getInstance(context).getDatabase().execSQL("delete from versions");
	}

	public static void saveLogin(Context context, String uuid) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isLogin", true).putString("uuid", uuid).commit();
	}

	public static String getUuid(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("uuid", null);
	}
}

/*
 * The backup file is rebuilt from the owner's folder title and the chosen item index. The default
 * database is closed before the copy, and a long toast reports success or failure through the
 * owner's handler.
 */
package com.valrovo.reader.engine.database;

import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

import java.io.File;
import java.io.IOException;

/*
 * Copies the chosen backup (DatabaseHelper.showRestoreDialog) over the database, then says so.
 */
final class RestoreTask implements Runnable {
	final RestoreDialogListener owner;
	final int which;

	RestoreTask(RestoreDialogListener owner, int which) {
		this.owner = owner;
		this.which = which;
	}

	@Override
	public final void run() {
		boolean restored = false;

		try {
			// Closed first, so the database file is replaced while the default instance holds no
			// open connection.
			DatabaseHelper.getDefaultInstance().close();
			DatabaseHelper.restoreFromFile(new File(owner.title, owner.items[which]));
			restored = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Only an IOException counts as failure; any other exception leaves run without a toast.
		final int message = restored ? R.string.restore_database_done : R.string.restore_database_failed;
		owner.handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(owner.activity, message, Toast.LENGTH_LONG).show();
			}
		});
	}
}

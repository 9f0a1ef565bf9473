/*
 * Runs DatabaseHelper.backupDatabase within the click itself, on the thread that delivers the
 * click, and reports the outcome with a long toast.
 */
package com.valrovo.reader.gui.view;

import android.view.View;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.database.DatabaseHelper;

import java.io.IOException;

// "back up": a copy of the database into the folder valrovo-backups
final class BackupDatabaseListener implements View.OnClickListener {
    final PrefActivity activity;

    BackupDatabaseListener(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            DatabaseHelper.backupDatabase();
            Toast.makeText(activity, R.string.backup_database_done, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // Only an IOException from the backup is caught; its stack trace is printed and the
            // user gets the failure toast instead.
            e.printStackTrace();
            Toast.makeText(activity, R.string.backup_database_failed, Toast.LENGTH_LONG).show();
        }
    }
}

package com.valrovo.reader.gui.view;

import android.view.View;

import com.valrovo.reader.engine.database.DatabaseHelper;

// "restore": put back one of the database backups in valrovo-backups
final class RestoreDatabaseListener implements View.OnClickListener {
    final PrefActivity activity;

    RestoreDatabaseListener(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only opens the dialog; nothing is restored until a backup is chosen there.
        DatabaseHelper.showRestoreDialog(activity);
    }
}

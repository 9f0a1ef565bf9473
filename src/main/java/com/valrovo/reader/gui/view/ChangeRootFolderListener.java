/*
 * Opens a directory picker for the change-root request; the chosen folder comes back to
 * PrefActivity through startActivityForResult under that request's code.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.nononsenseapps.filepicker.FilePickerActivity;

// "change the root folder" (below API 19 only): pick a folder, PrefActivity moves the books there
final class ChangeRootFolderListener implements View.OnClickListener {
    final PrefActivity activity;

    ChangeRootFolderListener(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        pickFolder(activity, activity.requestChangeRootPath);
    }

    /**
     * The move-data and export listeners share this picker, and the request code is the only
     * difference, so the activity can tell their results apart; the picker takes one folder, may
     * create new ones, and starts at external storage.
     */
    static void pickFolder(PrefActivity activity, int requestCode) {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", true);
        intent.putExtra("nononsense.intent.MODE", FilePickerActivity.MODE_DIR);
        intent.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());
        activity.startActivityForResult(intent, requestCode);
    }
}

package com.valrovo.reader.gui.view;

import android.app.ProgressDialog;

// AppConfig.setBaseFolder has moved the books: close the progress dialog
final class PathChangeCallback implements Runnable {
    final PrefActivity activity;
    final ProgressDialog dialog;

    PathChangeCallback(PrefActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.dismiss();
    }
}

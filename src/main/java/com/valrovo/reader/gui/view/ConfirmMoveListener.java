package com.valrovo.reader.gui.view;

import android.content.DialogInterface;

// the user agreed to keep the books on the memory card: move them to the card's folder
final class ConfirmMoveListener implements DialogInterface.OnClickListener {
    final PrefActivity activity;
    final String path;

    ConfirmMoveListener(PrefActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.changeRootPath(path);
    }
}

package com.valrovo.reader.gui.view;

import android.content.DialogInterface;

// the user does not want the books on the memory card: turn the setting off again, moving nothing
final class CancelMoveListener implements DialogInterface.OnClickListener {
    final PrefActivity activity;

    CancelMoveListener(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.skipNextPrefChange = true;
        activity.disableSdcardOption();
    }
}

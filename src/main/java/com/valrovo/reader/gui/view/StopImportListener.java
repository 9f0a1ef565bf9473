package com.valrovo.reader.gui.view;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrovo.reader.engine.book.FileMover;

// the "stop" button of the dialog shown while FileMover moves the books
final class StopImportListener implements MaterialDialog.SingleButtonCallback {
    final PrefActivity activity;
    final FileMover mover;

    StopImportListener(PrefActivity activity, FileMover mover) {
        this.activity = activity;
        this.mover = mover;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        mover.cancel();
    }
}

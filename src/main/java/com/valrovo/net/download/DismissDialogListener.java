/*
 * Closes the clear-all confirmation dialog when Cancel is pressed, without touching any downloads.
 */
package com.valrovo.net.download;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final DownloadManagerV2Activity activity;

    DismissDialogListener(DownloadManagerV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

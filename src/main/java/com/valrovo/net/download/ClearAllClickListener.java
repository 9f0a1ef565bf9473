/*
 * Runs when the clear-all dialog is confirmed. It clears each download's data in FileDownloader,
 * removes each item from the manager, and refreshes the list.
 */
package com.valrovo.net.download;

import android.content.DialogInterface;

import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

final class ClearAllClickListener implements DialogInterface.OnClickListener {
    final DownloadManagerV2Activity activity;

    ClearAllClickListener(DownloadManagerV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        List<DownloadItem> items = DownloadHolder.manager.getAll();
        // Items are collected first and removed in a second loop, so nothing is removed from
        // getAll's list while it is iterated.
        ArrayList<DownloadItem> removed = new ArrayList<>();
        for (DownloadItem item : items) {
            FileDownloader.getImpl()
                .clear(item.getId(), item.getPath());
            removed.add(item);

        }
        for (DownloadItem item : removed) {
            DownloadHolder.manager.removeItem(item);
        }
        // adapter is null after the activity's onDestroy, and the refresh is then skipped.
        if (this.activity.adapter != null) {
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Handles taps on a download row's toggle, open and remove buttons. It finds the row from the
 * view's tag, asks FileDownloader for the task's status, and then restarts, pauses, opens or
 * removes the item. Every path except open ends with a full list refresh.
 */
package com.valrovo.net.download;

import android.view.View;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.engine.reader.BookNavigator;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

final class ItemClickListener implements View.OnClickListener {
    final DownloadListAdapter adapter;

    ItemClickListener(DownloadListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        if (view.getTag() == null) return;

        final boolean toggle = view.getId() == R.id.imageView2;
        final boolean remove = view.getId() == R.id.remove;
        final boolean open = view.getId() == R.id.button1;

        final DownloadViewHolder viewHolder = (DownloadViewHolder) view.getTag();
        final DownloadItem item = DownloadHolder.manager.getItem(viewHolder.position);

        final int status;
        status = FileDownloader.getImpl()
            .getStatus(viewHolder.taskId, item.getPath());

        // Toggle on any status other than progress restarts the download with the variant matching
        // the stored type. Type 2 items have no branch here, so only the list refresh happens.
        if (toggle && status != FileDownloadStatus.progress) {
            if (item.type == 0) {
                DownloadHelper.getInstance();
                DownloadHelper.startLowPriorityDownload(item.getTitle(), item.getDescription(), item.getUrl(), item.getSaveName(), item.getSubtitle(), adapter.downloadListener);
            }

            if (item.type == 1) {
                DownloadHelper.getInstance();
                DownloadHelper.startDownload(item.getTitle(), item.getDescription(), item.getUrl(), item.getSaveName(), item.getSubtitle(), adapter.downloadListener);
            }
        } else {
            // Toggle during progress pauses the task and drops it from the notifier's pending set.
            if (toggle) {
                FileDownloader.getImpl()
                    .pause(viewHolder.taskId);
                DownloadNotifier.getInstance()
                    .removePending(item.getId());
            } else {
                if (open) {
                    if (item.type == 0) {
                        // A readable type 0 item opens its book in a new task. Otherwise the row
                        // is switched to its completed look.
                        if (item.isReadable()) {
                            BookNavigator.getInstance(adapter.host).openBookInNewTask(item.resource.id, true);
                        } else {
                            viewHolder.showCompleted();
                        }
                    }

                    if (item.type == 1) {
                        viewHolder.showCompleted();
                    }
                }

                if (remove) {
                    FileDownloader.getImpl()
                        .clear(item.getId(), item.getPath());
                    DownloadHolder.manager.removeItem(item);
                    DownloadNotifier.getInstance()
                        .removePending(item.getId());
                    adapter.notifyDataSetChanged();
                }
                // Open and remove return here, so open does not refresh the list.
                return;
            }
        }

        adapter.notifyDataSetChanged();

    }
}

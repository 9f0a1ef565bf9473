/*
 * Turns download events into row state for the adapter's books, finding the affected item by
 * matching the task id against each bookNumber. A progress event marks the item as downloading
 * (status 1), and an unsuccessful stop resets it to idle. A successful stop marks it as installing
 * (status 2) and hands the file to BookInstaller, whose success and failure callbacks both reset
 * it to idle. A change of status refreshes the whole list.
 */
package com.valrovo.market;

import com.valrovo.net.download.DownloadListener;
import com.valrovo.net.download.DownloadNotifier;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.gui.logic.BookInstaller;
import com.valrovo.reader.gui.logic.BookItem;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

final class DownloadStatusListener extends DownloadListener<BookItem> {
    final BookAdapter adapter;

    DownloadStatusListener(final BookAdapter adapter) {
        this.adapter = adapter;
    }

    private BookItem findBook(final int id) {
        return this.findItem(id, this.adapter.books, new BookIdMatcher(this));
    }

    @Override
    public final void onProgress(final BaseDownloadTask task, final int current, final int total) {
        this.setDownloadStatus(true, task.getId());
    }

    public final void setDownloadStatus(final boolean downloading, final int id) {
        // The notifier is told first, even when no listed book matches the id.
        DownloadNotifier.getInstance().notifyChanges();
        final BookItem bookItem = this.findBook(id);
        if (bookItem != null) {
            final int previousStatus = bookItem.downloadStatus;
            int downloadStatus = 0;
            if (downloading) {
                downloadStatus = 1;
            }
            bookItem.downloadStatus = downloadStatus;
            // A stopped download clears the cached installed id, so the next bind reads it from
            // the database again and picks up a newly installed book.
            if (!downloading) {
                bookItem.installedId = -1L;
            }
            // Refreshing only on a change keeps repeated progress events, which arrive while the
            // status is already 1, from rebinding the list each time.
            if (bookItem.downloadStatus != previousStatus) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onStopSuccessful(final BaseDownloadTask task) {
        DownloadNotifier.getInstance().removePending(task.getId());
        this.setDownloadStatus(false, task.getId());
        final BookItem bookItem = this.findBook(task.getId());
        if (bookItem != null) {
            // This is set after setDownloadStatus(false), which would otherwise overwrite the 2
            // with 0.
            bookItem.downloadStatus = 2;
            this.adapter.notifyDataSetChanged();
        }
        BookInstaller.install(new File(task.getTargetFilePath()), MyApplication.context, new InstallSuccessRunnable(this, task), new InstallFailureRunnable(this, task));
    }

    @Override
    public final void onStopUnSuccessful(final BaseDownloadTask task) {
        DownloadNotifier.getInstance().removePending(task.getId());
        this.setDownloadStatus(false, task.getId());
    }
}

package com.valrovo.market;

import com.valrovo.net.download.DownloadListenerBase;
import com.valrovo.net.download.DownloadNotifications;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.gui.logic.BookInstaller;
import com.valrovo.reader.gui.logic.BookItem;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

final class DownloadStatusListener extends DownloadListenerBase<BookItem> {
    final BookAdapter adapter;

    DownloadStatusListener(final BookAdapter adapter) {
        this.adapter = adapter;
    }

    private BookItem findBook(final int id) {
        return this.findItem(id, this.adapter.books, new BookIdMatcher(this));
    }

    @Override
    public final void a(final BaseDownloadTask task, final int current, final int total) {
        this.setDownloadStatus(true, task.e());
    }

    public final void setDownloadStatus(final boolean downloading, final int id) {
        DownloadNotifications.getInstance().refresh();
        final BookItem bookItem = this.findBook(id);
        if (bookItem != null) {
            final int previousStatus = bookItem.downloadStatus;
            int downloadStatus = 0;
            if (downloading) {
                downloadStatus = 1;
            }
            bookItem.downloadStatus = downloadStatus;
            if (!downloading) {
                bookItem.installedId = -1L;
            }
            if (bookItem.downloadStatus != previousStatus) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void a_(final BaseDownloadTask task) {
        DownloadNotifications.getInstance().remove(task.e());
        this.setDownloadStatus(false, task.e());
        final BookItem bookItem = this.findBook(task.e());
        if (bookItem != null) {
            bookItem.downloadStatus = 2;
            this.adapter.notifyDataSetChanged();
        }
        BookInstaller.install(new File(task.i()), MyApplication.context, new InstallSuccessRunnable(this, task), new InstallFailureRunnable(this, task));
    }

    @Override
    public final void b(final BaseDownloadTask task) {
        DownloadNotifications.getInstance().remove(task.e());
        this.setDownloadStatus(false, task.e());
    }
}

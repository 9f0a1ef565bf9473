/*
 * Starts FileDownloader tasks and records them for the download manager screen. Every start goes
 * through startTask. It creates a DownloadItem in the DownloadHolder manager and builds a task
 * from that item's URL and path. It then starts the task, registers it with the manager and marks
 * its id pending in the DownloadNotifier. The public variants differ only in the type code they
 * store: 1, 0 or 2.
 */
package com.valrovo.net.download;

import com.valrovo.audio.BookResource;
import com.liulishuo.filedownloader.FileDownloader;

public final class DownloadHelper {

    private static DownloadHelper instance;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }


    public final com.liulishuo.filedownloader.FileDownloadListener createListener(final DownloadProgressView callback) {
        return new ProgressDownloadListener(this, callback);
    }

    public static com.liulishuo.filedownloader.BaseDownloadTask startDownload(String bookTitle, String description, String url, String saveName, String subtitle, com.liulishuo.filedownloader.FileDownloadListener listener) {
        return startTask(bookTitle, description, url, saveName, subtitle, 1, listener);
    }

    public static com.liulishuo.filedownloader.BaseDownloadTask startLowPriorityDownload(String bookTitle, String description, String url, String saveName, String subtitle, com.liulishuo.filedownloader.FileDownloadListener listener) {
        return startTask(bookTitle, description, url, saveName, subtitle, 0, listener);
    }

    public static com.liulishuo.filedownloader.BaseDownloadTask startBookDownload(BookResource resource, com.liulishuo.filedownloader.FileDownloadListener listener) {
        // Maps a book resource onto the generic fields: file name as title, book id as
        // description, resource id as save name, an empty subtitle and type 2.
        return startTask(resource.fileName, "" + resource.bookId, resource.getDownloadUrl(), "" + resource.resourceId, "", 2, listener);
    }


    private static com.liulishuo.filedownloader.BaseDownloadTask startTask(String bookTitle, String description, String url, String saveName, String subtitle, int type, com.liulishuo.filedownloader.FileDownloadListener listener) {

        final DownloadItem mDownloadItem = DownloadHolder.manager.createItem(url,
            bookTitle,
            description,
            saveName,
            subtitle,
            type);

        final com.liulishuo.filedownloader.BaseDownloadTask task = FileDownloader.getImpl()
            .create(mDownloadItem.getUrl())
            .setPath(mDownloadItem.getPath())
            .setListener(listener);


        task.start();
        // After starting, the listener is attached again under the item's id, which ties later
        // events for that id to this listener.
        FileDownloader.getImpl()
            .replaceListener(mDownloadItem.getId(), listener);
        DownloadHolder.manager.putTask(task);

        final DownloadNotifier notifier = DownloadNotifier.getInstance();
        notifier.pendingIds.add(mDownloadItem.getId());
        notifier.notifyChanges();
        return task;
    }

}

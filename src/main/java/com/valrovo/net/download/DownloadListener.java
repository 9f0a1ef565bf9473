package com.valrovo.net.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.util.List;

/**
 * The FileDownloader listener of a list of T: progress (and pending) go to onProgress, completion to
 * onStopSuccessful, pause and error to onStopUnSuccessful. A finished task leaves the pending notification.
 */
public abstract class DownloadListener<T> extends FileDownloadListener {

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        onProgress(task, soFarBytes, totalBytes);
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        onProgress(task, soFarBytes, totalBytes);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        stopped(task);
        onStopSuccessful(task);
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        stopped(task);
        onStopUnSuccessful(task);
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        e.printStackTrace();
        stopped(task);
        onStopUnSuccessful(task);
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }

    private static void stopped(BaseDownloadTask task) {
        DownloadNotifier.getInstance().removePending(task.getId());
        DownloadNotifier.getInstance().notifyChanges();
        DownloadManager.getInstance().removeTask(task.getId());
    }

    public void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    public void onStopSuccessful(BaseDownloadTask task) {
    }

    public void onStopUnSuccessful(BaseDownloadTask task) {
    }

    /**
     * The item of the download with this task id: the one that the matcher finds for the download's content id.
     */
    protected T findItem(int id, List<T> items, ItemMatcher matcher) {
        DownloadItem download = DownloadManager.getInstance().findByTaskId(id);
        if (download == null) {
            return null;
        }
        int contentId;
        try {
            contentId = Integer.parseInt(download.getSaveName());
        } catch (NumberFormatException e) {
            return null;
        }
        for (T item : items) {
            if (matcher.matches(item, contentId)) {
                return item;
            }
        }
        return null;
    }
}

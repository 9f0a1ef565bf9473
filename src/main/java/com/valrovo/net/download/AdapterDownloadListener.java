/*
 * Relays FileDownloader task events to the download manager screen. Each callback first updates
 * shared state: the DownloadNotifier's pending set and change notification, or the DownloadHolder
 * manager's task map. Then, if a row still shows that task, it updates that row's
 * DownloadViewHolder, found through the task's tag. The completed, error and paused events drop
 * the task from the pending set and, when a row matches, from the manager.
 */
package com.valrovo.net.download;

import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

final class AdapterDownloadListener extends FileDownloadSampleListener {
    final DownloadListAdapter adapter;

    AdapterDownloadListener(DownloadListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * Returns the tagged holder only if its taskId still equals the task's id. A holder recycled
     * for another row gets null and is left alone.
     */
    private static DownloadViewHolder findHolder(com.liulishuo.filedownloader.BaseDownloadTask task) {
        DownloadViewHolder holder = (DownloadViewHolder) task.getTag();
        if (holder != null && holder.taskId == task.getId()) {
            return holder;
        }
        return null;
    }


    @Override
    protected final void completed(final com.liulishuo.filedownloader.BaseDownloadTask task) {
        super.completed(task);

        // The notifier is updated before the holder lookup, so the pending set stays correct even
        // when no row shows this task.
        DownloadNotifier.getInstance()
            .removePending(task.getId());
        DownloadNotifier.getInstance()
            .notifyChanges();

        DownloadViewHolder viewHolder = AdapterDownloadListener.findHolder(task);
        if (viewHolder == null) {
            return;
        }

        viewHolder.reset();
        viewHolder.showCompleted();

        // The task is dropped from the manager only when a matching holder was found.
        DownloadHolder.manager.removeTask(task.getId());
    }


    @Override
    protected final void connected(final com.liulishuo.filedownloader.BaseDownloadTask task, String etag, boolean isContinue, int soFar, int total) {
        super.connected(task, etag, isContinue, soFar, total);


        DownloadNotifier.getInstance()
            .notifyChanges();

        final DownloadViewHolder viewHolder = AdapterDownloadListener.findHolder(task);
        if (viewHolder == null) {
            return;
        }

        viewHolder.setProgress(soFar, total);
        // Besides this row's progress, DownloadViewHolder.refreshAll is invoked on each connect.
        DownloadViewHolder.refreshAll();
    }


    @Override
    protected final void error(final com.liulishuo.filedownloader.BaseDownloadTask task, Throwable throwable) {

        // The pending id is removed before super.error; paused follows the same order.
        DownloadNotifier.getInstance()
            .removePending(task.getId());
        super.error(task, throwable);

        DownloadNotifier.getInstance()
            .notifyChanges();

        final DownloadViewHolder viewHolder = AdapterDownloadListener.findHolder(task);
        if (viewHolder == null) {
            return;
        }
        viewHolder.setState(FileDownloadStatus.error, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());

        DownloadHolder.manager.removeTask(task.getId());
    }


    @Override
    protected final void pending(final com.liulishuo.filedownloader.BaseDownloadTask task, int soFar, int total) {
        super.pending(task, soFar, total);


        final DownloadViewHolder viewHolder = AdapterDownloadListener.findHolder(task);
        if (viewHolder == null) {
            return;
        }

        viewHolder.setProgress(soFar, total);

        DownloadNotifier.getInstance()
            .notifyChanges();
        viewHolder.showRunning();
    }


    @Override
    protected final void progress(final com.liulishuo.filedownloader.BaseDownloadTask task, int soFar, int total) {
        // putTask runs on every progress tick, before the holder lookup, so it happens whether or
        // not a row shows the task.
        DownloadHolder.manager.putTask(task);

        DownloadNotifier.getInstance()
            .notifyChanges();

        super.progress(task, soFar, total);
        final DownloadViewHolder viewHolder = AdapterDownloadListener.findHolder(task);
        if (viewHolder == null) {
            return;
        }

        viewHolder.setProgress(soFar, total);
    }


    @Override
    protected final void started(com.liulishuo.filedownloader.BaseDownloadTask task) {

        super.started(task);

        // Unlike the other callbacks, started notifies the DownloadNotifier only when a matching
        // holder exists.
        final DownloadViewHolder viewHolder = AdapterDownloadListener.findHolder(task);
        if (viewHolder == null) {
            return;
        }

        DownloadNotifier.getInstance()
            .notifyChanges();
        viewHolder.showPaused();
    }


    @Override
    protected final void paused(final com.liulishuo.filedownloader.BaseDownloadTask task, int soFar, int total) {

        DownloadNotifier.getInstance()
            .removePending(task.getId());

        super.paused(task, soFar, total);
        DownloadNotifier.getInstance()
            .notifyChanges();

        final DownloadViewHolder viewHolder = AdapterDownloadListener.findHolder(task);
        if (viewHolder == null) {
            return;
        }

        viewHolder.setState(FileDownloadStatus.paused, soFar, total);

        DownloadHolder.manager.removeTask(task.getId());
    }


}

package com.valrovo.net.download;

import com.liulishuo.filedownloader.x;

final class AdapterDownloadListener extends x {
    final DownloadListAdapter adapter;

    AdapterDownloadListener(DownloadListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    private static DownloadViewHolder findHolder(com.liulishuo.filedownloader.a_2 task) {
        DownloadViewHolder holder = (DownloadViewHolder) task.u();
        if (holder != null && holder.taskId == task.e()) {
            return holder;
        }
        return null;
    }


    @Override
    protected final void a(final com.liulishuo.filedownloader.a_2 task) {
        super.a(task);

        DownloadNotifier.getInstance()
            .removePending(task.e());
        DownloadNotifier.getInstance()
            .notifyChanges();

        DownloadViewHolder viewHolder = AdapterDownloadListener.findHolder(task);
        if (viewHolder == null) {
            return;
        }

        viewHolder.reset();
        viewHolder.showCompleted();

        DownloadHolder.manager.removeTask(task.e());
    }


    @Override
    protected final void a(final com.liulishuo.filedownloader.a_2 task, String etag, boolean isContinue, int soFar, int total) {
        super.a(task, etag, isContinue, soFar, total);


        DownloadNotifier.getInstance()
            .notifyChanges();

        final DownloadViewHolder viewHolder = AdapterDownloadListener.findHolder(task);
        if (viewHolder == null) {
            return;
        }

        viewHolder.setProgress(soFar, total);
        DownloadViewHolder.refreshAll();
    }


    @Override
    protected final void a(final com.liulishuo.filedownloader.a_2 task, Throwable throwable) {

        DownloadNotifier.getInstance()
            .removePending(task.e());
        super.a(task, throwable);

        DownloadNotifier.getInstance()
            .notifyChanges();

        final DownloadViewHolder viewHolder = AdapterDownloadListener.findHolder(task);
        if (viewHolder == null) {
            return;
        }
        viewHolder.setState(-1, task.o(), task.q());

        DownloadHolder.manager.removeTask(task.e());
    }


    @Override
    protected final void a_(final com.liulishuo.filedownloader.a_2 task, int soFar, int total) {
        super.a_(task, soFar, total);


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
    protected final void b(final com.liulishuo.filedownloader.a_2 task, int soFar, int total) {
        DownloadHolder.manager.putTask(task);

        DownloadNotifier.getInstance()
            .notifyChanges();

        super.b(task, soFar, total);
        final DownloadViewHolder viewHolder = AdapterDownloadListener.findHolder(task);
        if (viewHolder == null) {
            return;
        }

        viewHolder.setProgress(soFar, total);
    }


    @Override
    protected final void c(com.liulishuo.filedownloader.a_2 task) {

        super.c(task);

        final DownloadViewHolder viewHolder = AdapterDownloadListener.findHolder(task);
        if (viewHolder == null) {
            return;
        }

        DownloadNotifier.getInstance()
            .notifyChanges();
        viewHolder.showPaused();
    }


    @Override
    protected final void c(final com.liulishuo.filedownloader.a_2 task, int soFar, int total) {

        DownloadNotifier.getInstance()
            .removePending(task.e());

        super.c(task, soFar, total);
        DownloadNotifier.getInstance()
            .notifyChanges();

        final DownloadViewHolder viewHolder = AdapterDownloadListener.findHolder(task);
        if (viewHolder == null) {
            return;
        }

        viewHolder.setState(-2, soFar, total);

        DownloadHolder.manager.removeTask(task.e());
    }


}

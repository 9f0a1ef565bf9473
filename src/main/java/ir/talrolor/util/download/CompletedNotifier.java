/*
 * A Runnable reporting a finished download: it tells the download's listener, if one is set, then
 * has the manager start the next queued download.
 */
package ir.talrolor.util.download;

final class CompletedNotifier implements Runnable {
	final DownloadWorker worker;

	CompletedNotifier(DownloadWorker worker) {
		this.worker = worker;
	}

	@Override
	public final void run() {
		if (worker.info.listener != null) {
			worker.info.listener.onFinished(worker.info);
		}
		worker.manager.startNextQueued();
	}
}

/*
 * A Runnable reporting a failed download: it tells the download's listener, if one is set, then
 * has the manager start the next queued download.
 */
package ir.talrolor.util.download;

final class ErrorNotifier implements Runnable {
	final DownloadWorker worker;

	ErrorNotifier(DownloadWorker worker) {
		this.worker = worker;
	}

	@Override
	public final void run() {
		if (worker.info.listener != null) {
			worker.info.listener.onFailed(worker.info);
		}
		worker.manager.startNextQueued();
	}
}

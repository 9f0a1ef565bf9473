/*
 * Reports a paused download to its listener, if one is set, as a status change, then has the
 * manager start the next queued download.
 */
package ir.talrolor.util.download;

final class PausedNotifier implements Runnable {
	final DownloadWorker worker;

	PausedNotifier(DownloadWorker worker) {
		this.worker = worker;
	}

	@Override
	public final void run() {
		if (worker.info.listener != null) {
			worker.info.listener.onStatusChanged(worker.info);
		}
		worker.manager.startNextQueued();
	}
}

/*
 * Passes a progress update to the download's listener, if one is set; unlike the other notifiers,
 * it does not start the next queued download.
 */
package ir.talrolor.util.download;

final class ProgressNotifier implements Runnable {
	final DownloadWorker worker;

	ProgressNotifier(DownloadWorker worker) {
		this.worker = worker;
	}

	@Override
	public final void run() {
		if (worker.info.listener != null) {
			worker.info.listener.onStatusChanged(worker.info);
		}
	}
}

/*
 * Coordinates downloads by keeping a DownloadWorker for each download it has scheduled, keyed by
 * the row ID as a string. On construction it creates the save directory and reschedules each
 * stored download that was downloading, pending, queued or failed. scheduleWorker starts a worker
 * only when no tracked worker is downloading or pending; otherwise it marks the worker queued, and
 * startNextQueued picks up a waiting one later. Public methods look records up in DownloadDatabase
 * and report worker state back through DownloadListener callbacks.
 */
package ir.talrolor.util.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public final class DownloadManager {

	private static DownloadManager instance;
	private Context context;
	private DownloadDatabase database;
	private String directory;
	/**
	 * key is download ID
	 */
	private HashMap<String, DownloadWorker> workers = new HashMap<>();

	private DownloadManager(Context context, String saveDirectory) {
		this.context = context;
		this.directory = saveDirectory;

		File dir = new File(saveDirectory);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		database = DownloadDatabase.getInstance(this.context);

		// reschedule downloads left active, failed or queued
		ArrayList<DownloadInfo> uncompletedDownloads = database.findByStatus(null, //
				DownloadInfo.STATE.DOWNLOADING, DownloadInfo.STATE.ERROR, //
				DownloadInfo.STATE.PENDING, DownloadInfo.STATE.QUEUED);
		// start sets a worker to PENDING at once, so once one of these has started, each later one
		// is queued by scheduleWorker.
		for (DownloadInfo download : uncompletedDownloads) {
			DownloadWorker worker = new DownloadWorker(download, database, this);
			scheduleWorker(worker);
		}
	}

	public static synchronized DownloadManager getInstance(Context context, String saveDirectory) {
		if (instance == null) {
			instance = new DownloadManager(context, saveDirectory);
		}

		return instance;
	}

	private void scheduleWorker(DownloadWorker worker) {
		int downloadingCount = 0;
		for (String taskId : workers.keySet()) {
			DownloadWorker w = workers.get(taskId);
			if (w.info.status == DownloadInfo.STATE.DOWNLOADING //
					|| w.info.status == DownloadInfo.STATE.PENDING) {
				downloadingCount++;
			}
		}

		if (downloadingCount <= 0) {
			worker.start();
		} else {
			worker.info.status = DownloadInfo.STATE.QUEUED;
			if (worker.info.listener != null)
				worker.info.listener.onStatusChanged(worker.info);
			database.updateRow(worker.info);
		}
		workers.put("" + worker.info.id, worker);
	}

	public synchronized DownloadInfo startDownload(String taskId, String title, String desc, String link,
			DownloadListener listener, String url) {

		DownloadInfo download = database.findByScope(taskId);
		if (download != null) {
			// A finished download whose file is still on disk is reported finished and returned.
			// If the file is gone, the row is deleted and the call repeats, this time taking the
			// new-download path.
			if (download.status == DownloadInfo.STATE.FINISHED) {
				File file = new File(download.filePath);
				if (file.exists()) {
					if (listener != null) {
						listener.onFinished(download);
					}
					return download;
				}

				deleteDownload(download.id);
				return startDownload(taskId, title, desc, link, listener, url);
			}
			// Failed downloads are only reported here; restartDownload is what runs them again.
			if (download.status == DownloadInfo.STATE.ERROR) {
				if (listener != null) {
					listener.onFailed(download);
				}
				return download;
			}

			// For a download still in progress, the listener is attached to the live worker's
			// info. The object returned is the separate copy read from the database.
			DownloadWorker worker = workers.get(download.id + "");
			if (worker != null && worker.info != null) {
				worker.info.setListener(listener);
			}
		} else {
			if (url != null) {
				DownloadPrefetcher prefetcher = new DownloadPrefetcher(this, url);
				prefetcher.start();
			}
			// The file name is the last path segment of link, plus "-" and taskId. "-1", "-2" and
			// so on are appended until the name is unused, so link ".../a.apk" with taskId "7"
			// gives "a.apk-7", then "a.apk-7-1".
			int pos = link.lastIndexOf("/");
			String name = link.substring(pos + 1, link.length());
			name += "-" + taskId;

			int i = 1;
			File nameFile;
			nameFile = new File(directory, name);
			while (nameFile.exists()) {
				nameFile = new File(directory, name + "-" + i);
				i++;
			}
			String path = nameFile.getAbsolutePath();
			download = new DownloadInfo(taskId, title, desc, link, path, System.currentTimeMillis());
			download = database.insertRow(download);
			// The new record is QUEUED, so setListener reports that status right away.
			download.setListener(listener);

			DownloadWorker w = new DownloadWorker(download, database, this);
			scheduleWorker(w);
		}

		return download;
	}

	public final void startNextQueued() {
		for (String taskId : workers.keySet()) {
			DownloadWorker worker = workers.get(taskId);
			// HashMap iteration order is unspecified, so the queued worker that runs next is not
			// chosen by add date.
			if (worker.info.status == DownloadInfo.STATE.QUEUED) {
				scheduleWorker(workers.get(taskId));
				break;
			}
		}
	}

	public synchronized void cancelDownload(int id) {
		DownloadWorker worker = workers.get(id + "");
		if (null == worker || worker.info == null) {
			return;
		}

		// Stopped downloads are left alone; cancelling an active worker ends in PAUSED.
		if (worker.info.status == DownloadInfo.STATE.ERROR || worker.info.status == DownloadInfo.STATE.FINISHED
				|| worker.info.status == DownloadInfo.STATE.PAUSED) {
			return;
		}

		worker.cancel();
	}

	public synchronized void restartDownload(int id, DownloadListener listener) {
		DownloadWorker worker = workers.get(id + "");
		DownloadInfo info = null;
		if (worker != null) {
			if (worker.info.status == DownloadInfo.STATE.DOWNLOADING //
					|| worker.info.status == DownloadInfo.STATE.PENDING) {
				return;
			}
			// The old worker stops writing to the database before it is dropped, and its info
			// object is reused by the new worker.
			worker.disableNotify();
			workers.remove(id + "");
		}

		info = worker != null ? worker.info : database.findById(id);
		info.setListener(listener);

		DownloadWorker w = new DownloadWorker(info, database, this);
		scheduleWorker(w);
	}

	public void setDirectory(String saveDirectory) {
		this.directory = saveDirectory;

		File dir = new File(saveDirectory);
		if (!dir.exists())
			dir.mkdirs();
	}

	public synchronized ArrayList<DownloadInfo> getAllDownloads() {
		return getDownloads(null);
	}

	public synchronized ArrayList<DownloadInfo> getDownloads(String taskId) {
		HashMap<String, DownloadInfo> map = new HashMap<>();
		ArrayList<DownloadInfo> finishedDownloads = database.findByStatus(taskId, //
				DownloadInfo.STATE.FINISHED, DownloadInfo.STATE.PAUSED, //
				DownloadInfo.STATE.DOWNLOADING, DownloadInfo.STATE.QUEUED, //
				DownloadInfo.STATE.PENDING, DownloadInfo.STATE.ERROR);

		for (DownloadInfo download : finishedDownloads) {
			map.put(download.id + "", download);
		}

		// Without a task filter, in-memory worker infos replace database copies with the same ID,
		// so live progress wins.
		if (TextUtils.isEmpty(taskId)) {
			for (String downloadId : workers.keySet()) {
				DownloadInfo d = workers.get(downloadId).info;
				map.put(d.id + "", d);
			}
		}

		Collection<DownloadInfo> downloadList = map.values();
		finishedDownloads.clear();
		finishedDownloads.addAll(downloadList);

		// This reverses compareTo, so the newest addDate comes first.
		Collections.sort(finishedDownloads, Collections.reverseOrder());

		return finishedDownloads;
	}

	public synchronized void deleteDownload(int id) {
		DownloadWorker worker = workers.get(id + "");
		if (worker != null) {
			worker.cancel();
			workers.remove(id + "");
		}
		// The file path is read from the row before the row is deleted.
		DownloadInfo download = database.findById(id);
		if (download != null) {
			File f = new File(download.filePath);
			f.delete();
		}
		database.deleteById(id);
	}
}

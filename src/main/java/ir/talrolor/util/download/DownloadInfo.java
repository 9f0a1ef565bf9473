/*
 * Holds the state of one download, shared by the database row, the manager and the worker that
 * changes its progress and status while it runs. Instances are ordered by add time and compare
 * equal by id.
 */
package ir.talrolor.util.download;

import android.annotation.SuppressLint;

public final class DownloadInfo implements Comparable<Object> {

	/**
	 * Stays 0 until DownloadDatabase.insertRow assigns the generated row ID.
	 */
	public int id = 0;
	public String appScopeId;
	public String title;
	public String description;
	public String link;
	public String errorMessage;
	public String filePath;
	public int progress = 0;
	public int max = 100;
	public int status;
	public long addDate;
	public DownloadListener listener;

	public DownloadInfo(int id, String title, String description, String link, String status, String progress, String max,
			String filePath, String appScopeId, String errorMessage, long addDate) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.link = link;
		this.appScopeId = appScopeId;
		this.addDate = addDate;
		// Numeric columns arrive as strings; a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		this.status = Integer.parseInt(status);
		this.progress = Integer.parseInt(progress);
		this.max = Integer.parseInt(max);
		this.filePath = filePath;
		this.errorMessage = errorMessage;
	}

	public DownloadInfo(String appScopeId, String title, String description, String link, String filePath, long addDate) {
		this.appScopeId = appScopeId;
		this.title = title;
		this.description = description;
		this.link = link;
		this.filePath = filePath;
		this.addDate = addDate;
		this.max = 100;
		this.progress = 0;
		// New downloads start queued with progress 0 of 100, and run later replaces max with the
		// real length.
		this.status = DownloadInfo.STATE.QUEUED;
	}

	public final void setListener(DownloadListener listener) {
		this.listener = listener;
		// Attaching a listener immediately reports the current status for active or waiting
		// downloads, so a listener added late still learns where the download stands.
		if (status == STATE.DOWNLOADING || status == STATE.PENDING || status == STATE.QUEUED) {
			if (listener != null) {
				listener.onStatusChanged(this);
			}
		}
	}

	@Override
	public final int compareTo(Object arg) {
		DownloadInfo other = (DownloadInfo) arg;
		if (this.addDate < other.addDate) {
			return -1;
		} else if (this.addDate > other.addDate) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public final boolean equals(Object obj) {
		try {
			// A null or non-DownloadInfo argument throws inside the try and falls back to identity
			// equality, which gives false for null.
			return ((DownloadInfo) obj).id == this.id;
		} catch (Exception e) {
			return super.equals(obj);
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public final String toString() {
		return String.format("[DownloadObject] %d %s %05d / %08d flie: %s status: %s, error: %s, add_date: %s", id, title,
				progress, max, filePath, status, errorMessage, addDate);
	}

	public static class STATE {
		/*
		 * Status codes as stored in the status column.
		 */
		static final int PENDING = 1,
		DOWNLOADING = 2,
		PAUSED = 3,
		FINISHED = 4,
		ERROR = 5,
		QUEUED = 6;
	}

}

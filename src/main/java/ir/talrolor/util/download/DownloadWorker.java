/*
 * Downloads one record's link over HTTP into its file on a background thread. It resumes from the
 * existing file length when the server honours a Range request. Status and progress are written
 * into the shared DownloadInfo, saved through DownloadDatabase, and reported by posting notifier
 * runnables to a Handler bound to the thread that created the worker. start must be called to
 * launch the thread, and cancel stops it by closing the stream. The read loop and handleError
 * check the cancelled flag under the same lock, so a cancel ends as PAUSED rather than ERROR.
 */
package ir.talrolor.util.download;

import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public final class DownloadWorker implements Runnable {

	public DownloadInfo info;

	private Thread thread;
	private Handler handler;
	private Object lock = new Object();
	private DownloadDatabase database;

	DownloadManager manager;
	long lastNotifyTime = 0, now = 0;

	private HttpURLConnection connection;
	private BufferedInputStream input;

	private boolean cancelled = false;
	/**
	 * When false, state still changes and listeners are still notified, but nothing is written to
	 * the database.
	 */
	private boolean notifyEnabled = true;
	public String name;

	public DownloadWorker(DownloadInfo info, DownloadDatabase db, DownloadManager manager) {
		this.info = info;
		this.database = db;
		this.manager = manager;
		this.handler = new Handler();

		// This is only a label; random values can repeat between workers.
		this.name = "Worker" + new Random().nextInt(1000);
	}

	private void handleError(Exception e) {
		synchronized (lock) {
			if (cancelled) {
				info.status = DownloadInfo.STATE.PAUSED;
				notifyPaused();
				return;
			}

			e.printStackTrace();
			String errorMessage = e.getMessage();
			info.status = DownloadInfo.STATE.ERROR;
			info.errorMessage = errorMessage;

			if (notifyEnabled) {
				database.updateRow(info);
			}

			if (info.listener != null) {
				handler.post(new ErrorNotifier(this));
			}
		}
	}

	private void notifyProgress(boolean notifyVisibility) {
		if (info.listener != null) {
			now = System.nanoTime();
			// throttle progress callbacks to one per half second while downloading
			if (!notifyVisibility && now - lastNotifyTime < 500000000l //
					&& info.status == DownloadInfo.STATE.DOWNLOADING) {
				return;
			}
			lastNotifyTime = now;
			handler.post(new ProgressNotifier(this));
		}

		if (notifyEnabled)
			database.updateRow(info);
	}

	private void notifyPaused() {
		if (info.listener != null) {
			handler.post(new PausedNotifier(this));
		}

		if (notifyEnabled) {
			database.updateRow(info);
		}
	}

	public void start() {
		info.status = DownloadInfo.STATE.PENDING;
		if (info.listener != null) {
			info.listener.onStatusChanged(info);
		}

		notifyProgress(true);

		this.cancelled = false;
		thread = new Thread(this);
		thread.start();
	}

	public void cancel() {
		// Closing the stream makes the blocked read in run throw, and handleError turns that into
		// PAUSED because this flag is already set.
		cancelled = true;

		try {
			if (input != null) {
				input.close();
			} else {
				info.status = DownloadInfo.STATE.PAUSED;
				notifyPaused();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		} catch (Exception e) {
		}
	}

	public void disableNotify() {
		notifyEnabled = false;
	}

	@Override
	public void run() {
		try {
			URL url = new URL(info.link);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(25000);
			connection.setReadTimeout(25000);

			boolean append = false;
			BufferedOutputStream output = null;
			FileOutputStream fileOut = null;

			int currentProgress = 0;
			File file = new File(info.filePath);
			if (file.exists()) {
				// resume from the end of the partially downloaded file
				currentProgress = (int) file.length();
				// A 4000-byte partial file sends "bytes=4000-"; a 206 reply with content length
				// 6000 then gives progress 4000 and max 10000.
				connection.setRequestProperty("Range", "bytes=" + file.length() + "-");
				append = true;
			}
			if (append && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				// the server ignored the range and sends the whole file: it is written anew
				currentProgress = 0;
				append = false;
			}
			info.progress = currentProgress;
			// getContentLength returns -1 when the length is unknown.
			info.max = connection.getContentLength() + currentProgress;

			input = new BufferedInputStream(connection.getInputStream());

			info.status = DownloadInfo.STATE.DOWNLOADING;
			notifyProgress(true);

			fileOut = new FileOutputStream(info.filePath, append);
			output = new BufferedOutputStream(fileOut, 8192);

			byte buffer[] = new byte[8192];
			int read;

			try {
				if (cancelled) {
					throw new IOException();
				}

				while ((read = input.read(buffer, 0, 8192)) >= 0) {
					synchronized (lock) {
						if (cancelled) {
							throw new IOException();
						}
						output.write(buffer, 0, read);
						currentProgress += read;
						info.progress = currentProgress;

						notifyProgress(false);
					}
				}
			} catch (IOException e) {
				handleError(e);
				return;
			} finally {
				// This runs even when the loop fails, so the partial file is flushed and kept for
				// a later resume.
				output.flush();
				output.close();

				fileOut.flush();
				fileOut.close();

				info.progress = currentProgress;
			}

			info.status = DownloadInfo.STATE.FINISHED;
			info.progress = 0;
			info.max = 0;

			if (notifyEnabled) {
				database.updateRow(info);
			}

			if (info.listener != null) {
				handler.post(new CompletedNotifier(this));
			}
		} catch (Exception e) {
			handleError(e);
		}
	}

}

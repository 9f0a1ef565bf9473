/*
 * Opens the url on its own thread, reads the whole answer in 8 KB chunks without keeping it, and
 * disconnects afterwards; any failure is printed and goes no further.
 */
package ir.talrolor.util.download;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests the download's companion url (given to startDownload beside the file's link) and drops the answer.
 */
final class DownloadPrefetcher extends Thread {
	final DownloadManager manager;
	final String url;

	DownloadPrefetcher(DownloadManager manager, String url) {
		this.manager = manager;
		this.url = url;
	}

	@Override
	public final void run() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each wait at most 25 seconds, so a stalled server cannot hold
			// the thread indefinitely.
			connection.setConnectTimeout(25000);
			connection.setReadTimeout(25000);
			try (InputStream input = connection.getInputStream()) {
				byte[] buffer = new byte[8192];
				while (input.read(buffer) >= 0) {
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

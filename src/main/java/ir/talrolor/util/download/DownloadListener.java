package ir.talrolor.util.download;

/**
 * Told of a download's state: while it runs or pauses (onStatusChanged), when it is done or has failed.
 */
public interface DownloadListener {
	void onStatusChanged(DownloadInfo info);

	void onFinished(DownloadInfo info);

	void onFailed(DownloadInfo info);
}

/*
 * Receives download events for every row and resolves each task id to its DownloadItem through
 * DownloadManager. It finds the matching row by comparing the item's book id and resource id,
 * parsed from strings, with the row's resource. Progress sets the row to downloading with a
 * percentage and a megabyte text. A successful stop marks the row downloaded, and an unsuccessful
 * stop returns it to idle so the download button shows again. Only the first matching row changes.
 */
package com.valrovo.audio;

import com.valrovo.net.download.DownloadItem;
import com.valrovo.net.download.DownloadListener;
import com.valrovo.net.download.DownloadManager;
import com.liulishuo.filedownloader.BaseDownloadTask;

final
class DownloadProgressListener
		extends DownloadListener<AudioItem>
{
	final
	AudioAdapter adapter;

	DownloadProgressListener (final AudioAdapter owner)
	{
		adapter = owner;
	}

	@Override
	public
	void onProgress ( BaseDownloadTask task, int soFarBytes, int totalBytes )
	{
		System.out.println("### Download Dic onProgress. task id = " + task.getId());
		DownloadItem downloadItem = DownloadManager.getInstance().findByTaskId(task.getId());

		for (int i = 0; i < adapter.getCount(); i++)
		{
			AudioItem item = adapter.getItem(i);
			// Integer.parseInt throws NumberFormatException if the stored ids are not plain
			// decimal integers.
			boolean bookIsSame = item.audio.bookId == Integer.parseInt(downloadItem.getBookId());
			boolean resourceIsSame = item.audio.resourceId == Integer.parseInt(downloadItem.getResourceId());
			if (bookIsSame && resourceIsSame)
			{
				item.state = AudioItem.STATE_DOWNLOADING;
				// Computed in float before truncating, so 5,242,880 of 20,971,520 bytes gives 25,
				// and 999 of 1,000 gives 99.
				item.progressPercent = (int) (soFarBytes * 100.0f / totalBytes);
				// Bytes divided by 1024 twice give megabytes, so 5,242,880 bytes prints as 5.00,
				// using the default locale's decimal separator.
				item.progressText = String.format("%.2f/%.2f MB", soFarBytes * 1.0f / 1024 / 1024, totalBytes * 1.0f / 1024 / 1024);

				adapter.notifyDataSetChanged();

				break;
			}
		}
	}

	@Override
	public
	void onStopSuccessful ( BaseDownloadTask task )
	{
		System.out.println("### Download Dic onStopSuccessful. task id = " + task.getId());
		DownloadItem downloadItem = DownloadManager.getInstance().findByTaskId(task.getId());

		for (int i = 0; i < adapter.getCount(); i++)
		{
			AudioItem item = adapter.getItem(i);
			boolean bookIsSame = item.audio.bookId == Integer.parseInt(downloadItem.getBookId());
			boolean resourceIsSame = item.audio.resourceId == Integer.parseInt(downloadItem.getResourceId());
			if (bookIsSame && resourceIsSame)
			{
				item.state = AudioItem.STATE_DOWNLOADED;

				adapter.notifyDataSetChanged();

				break;
			}
		}
	}

	@Override
	public
	void onStopUnSuccessful ( BaseDownloadTask task )
	{
		System.out.println("### Download Dic onStopUnSuccessful. task id = " + task.getId());
		DownloadItem downloadItem = DownloadManager.getInstance().findByTaskId(task.getId());

		for (int i = 0; i < adapter.getCount(); i++)
		{
			AudioItem item = adapter.getItem(i);
			boolean bookIsSame = item.audio.bookId == Integer.parseInt(downloadItem.getBookId());
			boolean resourceIsSame = item.audio.resourceId == Integer.parseInt(downloadItem.getResourceId());
			if (bookIsSame && resourceIsSame)
			{
				item.state = AudioItem.STATE_IDLE;

				adapter.notifyDataSetChanged();

				break;
			}
		}
	}
}

/*
 * Starts downloading the row's resource with the adapter's shared listener and redraws the list.
 * The row shows progress only after the first onProgress callback sets its state to downloading.
 */
package com.valrovo.audio;

import android.view.View;

import com.valrovo.net.download.DownloadHelper;
import com.liulishuo.filedownloader.BaseDownloadTask;

final
class DownloadClickListener
		implements View.OnClickListener
{
	final
	AudioAdapter adapter;
	final
	AudioItem item;

	DownloadClickListener ( AudioAdapter owner, AudioItem item )
	{
		adapter = owner;
		this.item = item;
	}

	@Override
	public
	void onClick ( View view )
	{
		BaseDownloadTask task = DownloadHelper.getInstance().startBookDownload(item.audio, adapter.downloadListener);
		System.out.println("### Start Download Dic. task id = " + task.getId());

		adapter.notifyDataSetChanged();
	}
}

package com.valrovo.audio;

import android.view.View;

import com.valrovo.net.download.DownloadHelper;
import com.liulishuo.filedownloader.a_2;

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
		a_2 task = DownloadHelper.getInstance().startBookDownload(item.audio, adapter.downloadListener);
		System.out.println("### Start Download Dic. task id = " + task.e());

		adapter.notifyDataSetChanged();
	}
}

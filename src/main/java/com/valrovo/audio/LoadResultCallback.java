/*
 * Turns the loaded resource list into adapter items. An item is marked downloaded when its file
 * already exists under the book directory's resources folder. Afterwards the list is shown if the
 * adapter has items, or the message view if not; the progress view is hidden either way.
 */
package com.valrovo.audio;

import android.view.View;

import java.io.File;
import java.util.ArrayList;

import rx.functions.Action1;

final
class LoadResultCallback
		implements Action1
{
	final
	AudioListFragment fragment;

	LoadResultCallback (final AudioListFragment owner)
	{
		fragment = owner;
	}

	@Override
	public
	void call (final Object result)
	{
		ArrayList<BookResource> values = (ArrayList<BookResource>) result;
		if(values == null || values.size() == 0)
		{
			//do nothing
		}
		else
		{
			ArrayList<BookResource> audios = (ArrayList<BookResource>) result;
			for (BookResource current : audios)
			{
				AudioItem item = new AudioItem(current);
				File file = new File(fragment.book.getDirPath() + "/resources",item.fileName);
				if (file.exists())
				{
					item.state = AudioItem.STATE_DOWNLOADED;
				}
				fragment.adapter.add(item);
			}
		}
		// reload cleared the adapter before loading, so this count covers only the current load.
		if(fragment.adapter.getCount() > 0)
		{
				fragment.listView.setVisibility(View.VISIBLE);
				fragment.progressView.setVisibility(View.GONE);
				fragment.messageView.setVisibility(View.GONE);
		}
		else
		{
				fragment.listView.setVisibility(View.GONE);
				fragment.progressView.setVisibility(View.GONE);
				fragment.messageView.setVisibility(View.VISIBLE);
		}
	}
}

/*
 * Mirrors MusicPlayer events into the fragment's list. Each callback matches rows to the event by
 * book id and resource id, sets their state and redraws the list. Every callback returns early
 * when the fragment has no adapter.
 */
package com.valrovo.audio;

final
class AudioListUpdater
		implements PlaybackListener
{
	final
	AudioListFragment fragment;

	AudioListUpdater (final AudioListFragment owner)
	{
		fragment = owner;
	}

	@Override
	public
	void onPlayStarted (final BookResource item)
	{
		// adapter stays null when onCreateView found no book or has not run yet.
		if (fragment.adapter == null)
		{
			return;
		}

		for (int i = 0; i < fragment.adapter.getCount(); i++)
		{
			AudioItem current = fragment.adapter.getItem(i);
			if (current.audio.bookId == item.bookId &&
					current.audio.resourceId == item.resourceId)
			{
				current.state = AudioItem.STATE_PLAYING;
				break;
			}
		}
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public
	void onPlayProgress (final BookResource item, final String progress)
	{
		if (fragment.adapter == null)
		{
			return;
		}

		for (int i = 0; i < fragment.adapter.getCount(); i++)
		{
			AudioItem current = fragment.adapter.getItem(i);
			if (current.audio.bookId == item.bookId &&
					current.audio.resourceId == item.resourceId)
			{
				current.state = AudioItem.STATE_PLAYING;
			}
			else if (current.state == AudioItem.STATE_PLAYING)
			{
				// Any other row still marked playing drops back to downloaded, so only rows of the
				// reported resource keep the pause button.
				current.state = AudioItem.STATE_DOWNLOADED;
			}
		}
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public
	void onPlayStopped (final BookResource item)
	{
		if (fragment.adapter == null)
		{
			return;
		}

		for (int i = 0; i < fragment.adapter.getCount(); i++)
		{
			AudioItem current = fragment.adapter.getItem(i);
			if (current.audio.bookId == item.bookId &&
					current.audio.resourceId == item.resourceId)
			{
				current.state = AudioItem.STATE_DOWNLOADED;
				break;
			}
		}
		fragment.adapter.notifyDataSetChanged();
	}
}

/*
 * Hands the row's resource to the shared MusicPlayer. The row's pause button appears later through
 * PlaybackListener callbacks.
 */
package com.valrovo.audio;

import android.view.View;

final
class PlayClickListener
		implements View.OnClickListener
{
	final
	AudioAdapter adapter;
	final
	AudioItem item;

	PlayClickListener(AudioAdapter owner, AudioItem item)
	{
		adapter = owner;
		this.item = item;
	}

	@Override
	public
	void onClick ( View view )
	{
		MusicPlayer.getInstance().play(item.audio);
	}
}

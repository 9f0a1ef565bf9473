/*
 * Once a new player is prepared, starts playback, then the ticker (notification, broadcast,
 * onPlayStarted), then the stored playback speed.
 */
package com.valrovo.audio;

import android.media.MediaPlayer;

final
class SpeedPreparedListener
		implements MediaPlayer.OnPreparedListener
{
	final
	MusicPlayer player;

	SpeedPreparedListener ( MusicPlayer player )
	{
		this.player = player;
	}

	@Override
	public
	void onPrepared ( MediaPlayer mediaPlayer )
	{
		System.out.println("### [set speed] onPrepared start");
		player.mediaPlayer.start();
		player.ticker.start();
		player.applySpeed();
	}
}

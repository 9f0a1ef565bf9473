package com.valrovo;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's MediaPlayer as Robolectric's, plus the playback parameters (speed) that a device keeps and Robolectric
 * answers null for (registered in robolectric.properties).
 */
@Implements(MediaPlayer.class)
public class MediaPlayerHost extends ShadowMediaPlayer {
	/**
	 * allowDefaults lets an unset speed read as its default instead of throwing, as it does before
	 * any setPlaybackParams.
	 */
	private PlaybackParams params = new PlaybackParams().allowDefaults();

	@Implementation
	protected PlaybackParams getPlaybackParams() {
		return params;
	}

	@Implementation
	protected void setPlaybackParams(PlaybackParams params) {
		this.params = params;
	}
}

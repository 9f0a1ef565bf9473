/*
 * Callbacks through which MusicPlayer and its ticker report a resource starting, progressing or
 * stopping.
 */
package com.valrovo.audio;

public
interface PlaybackListener
{
	void onPlayStarted ( final BookResource item );

	void onPlayProgress ( final BookResource item, final String progress );

	void onPlayStopped ( final BookResource item );
}

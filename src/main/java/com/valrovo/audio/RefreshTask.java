/*
 * A Runnable that asks the ticker's player to publish its playback progress each time it runs.
 */
package com.valrovo.audio;

final
class RefreshTask
		implements Runnable
{
	final
	PlaybackTicker ticker;

	RefreshTask (final PlaybackTicker owner)
	{
		ticker = owner;
	}

	@Override
	public
	void run ()
	{
		ticker.player.notifyProgress();
	}
}

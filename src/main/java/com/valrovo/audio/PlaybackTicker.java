/*
 * Drives the side effects of playback. start launches a background loop that, while running, posts
 * a RefreshTask to the player's handler after each one-second sleep. Both start and stop send a
 * CHECK_MUSIC_PLAYING broadcast, update the notification and notify the listeners.
 */
package com.valrovo.audio;

import android.content.Intent;

public
final
class PlaybackTicker
		implements Runnable
{
	final
	MusicPlayer player;
	private Thread thread;
	private boolean running;

	public
	PlaybackTicker ( final MusicPlayer owner )
	{
		player = owner;
	}

	public
	void start ()
	{
		// Each call makes a new thread; the previous loop sees it is no longer the stored thread
		// and ends after its current sleep.
		thread = new Thread(this);
		thread.start();
		running = true;

		player.showNotification();

		Intent intent = new Intent("CHECK_MUSIC_PLAYING");
		player.context.sendBroadcast(intent);

		if(player.currentItem != null)
		{
			for (PlaybackListener listener : player.listeners)
			{
				listener.onPlayStarted(player.currentItem);
			}
		}
	}

	public
	boolean isRunning ()
	{
		System.out.println("### isRunning = " + running);
		return running;
	}

	public
	void stop ()
	{
		running = false;
		thread = null;

		Intent intent = new Intent("CHECK_MUSIC_PLAYING");
		player.context.sendBroadcast(intent);

		player.cancelNotification();
		player.notifyStopped();
	}

	@Override
	public
	void run ()
	{
		while (thread == Thread.currentThread())
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (Exception e)
			{
				//do nothing
			}

			if (running)
			{
				player.handler.post(new RefreshTask(this));
			}
		}
	}
}

/*
 * When a track ends, stops the ticker (which cancels the notification and sends onPlayStopped). It
 * then plays the next downloaded resource of the same book, wrapping around to the first
 * downloaded one.
 */
package com.valrovo.audio;

import android.media.MediaPlayer;

import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;

import java.io.File;

final
class CompletionListener
		implements MediaPlayer.OnCompletionListener
{
	final
	MusicPlayer player;

	CompletionListener ( MusicPlayer player )
	{
		this.player = player;
	}

	@Override
	public
	void onCompletion ( MediaPlayer mediaPlayer )
	{
		player.ticker.stop();

		if(player.currentItem == null)
		{
			return;
		}

		BookResource current = player.currentItem;

		BookEntry book = DatabaseHelper.getDefaultInstance().getBookByNumber(current.bookId + "");

		BookResource first = null;
		BookResource next = null;
		for (BookResource item : BookResource.listForBook(current.bookId))
		{
			File file = new File(book.getDirPath() + "/resources", item.fileName);
			boolean exists = file.exists();
			if(first == null && exists)
			{
				first = item;
			}
			// Takes the first item in list order with a larger resourceId whose file exists. With
			// ids 1, 2, 3 and file 2 absent, 3 follows 1 and playback wraps from 3 to 1. If no
			// file exists, nothing plays.
			if(item.resourceId > current.resourceId && exists)
			{
				next = item;
				break;
			}
		}
		if(next == null)
		{
			next = first;
		}
		if(next != null)
		{
			player.play(next);
		}
	}
}

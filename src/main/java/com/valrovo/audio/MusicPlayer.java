/*
 * Process-wide audio player for book resources. play builds a fresh MediaPlayer for the resource
 * file under the book's resources folder. SpeedPreparedListener starts that player, and
 * CompletionListener moves on to the next downloaded resource. A PlaybackTicker reads this
 * object's context, handler, listeners and currentItem. Its start and stop drive the notification,
 * a CHECK_MUSIC_PLAYING broadcast and the listeners' start and stop callbacks. initialize must
 * have run before play or applySpeed do anything.
 */
package com.valrovo.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.widget.MediaController;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.books.BooksActivity;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Singleton player for a book's audio resources. Notifies registered
 * listeners of playback changes and shows an ongoing notification while playing.
 */
public
final
class MusicPlayer
		implements MediaPlayer.OnPreparedListener,
		MediaController.MediaPlayerControl
{
	private static MusicPlayer instance;
	private File currentFile;
	/**
	 * The resource now loaded. It is null before the first play and after stopPlayback, in which
	 * case stop and progress callbacks are skipped.
	 */
	public BookResource currentItem;
	MediaPlayer mediaPlayer;
	private boolean initialized;
	private SharedPreferences preferences;
	public  PlaybackTicker ticker;
	ArrayList<PlaybackListener> listeners = new ArrayList<>();
	Context context;
	Handler handler;

	private
	MusicPlayer ()
	{
		initialize(MyApplication.context);
	}

	public static
	synchronized MusicPlayer getInstance ()
	{
		if (instance == null)
		{
			instance = new MusicPlayer();
		}
		return instance;
	}

	public static
	String formatTime ( int time )
	{
		// Converts milliseconds to mm:ss without folding minutes into hours: 125000 gives 02:05,
		// and 3725000 gives 62:05.
		int totalSecs = time / 1000;
		int minutes = (totalSecs / 60);
		int seconds = totalSecs % 60;
		String duration = String.format("%1$02d:%2$02d", minutes, seconds);
		return duration;
	}

	final
	void notifyStopped ()
	{
		if(currentItem == null)
		{
			return;
		}

		for (PlaybackListener listener : listeners)
		{
			listener.onPlayStopped(currentItem);
		}
	}

	public
	void initialize ( Context context )
	{
		// The context is replaced on every call, even after setup, and later notifications and
		// broadcasts use the latest one.
		this.context = context;
		if (!initialized)
		{
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);

			preferences = PreferenceManager.getDefaultSharedPreferences(context);
			// initialized is still false at this point, so this call returns without touching
			// speed or the ticker.
			applySpeed();

			if (ticker == null)
			{
				ticker = new PlaybackTicker(this);
			}

			initialized = true;
		}
	}

	public
	void setHandler ( final Handler handler )
	{
		this.handler = handler;
	}

	public
	void addListener ( PlaybackListener listener )
	{
		listeners.add(listener);
	}

	public
	void play ( BookResource item )
	{
		if (item == null)
		{
			return;
		}

		if (!initialized)
		{
			return;
		}
		BookEntry book = DatabaseHelper.getDefaultInstance().getBookByNumber(item.bookId + "");

		if (currentItem != null)
		{
			// True for a different book or a different resource; replaying the same resource sends
			// no stop event.
			boolean bookChanged =
					currentItem.bookId != item.bookId ||
							item.resourceId != currentItem.resourceId;
			if (bookChanged)
			{
				// Runs before currentItem is replaced, so listeners are told about the old
				// resource.
				notifyStopped();
			}
		}

		currentItem = item;
		currentFile = new File(book.getDirPath() + "/resources", item.fileName);

		try
		{
			if (mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();
			}
			mediaPlayer.release();

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(currentFile.getPath());
			// Once this player is prepared, SpeedPreparedListener starts playback, starts the
			// ticker and applies the stored speed.
			mediaPlayer.setOnPreparedListener(new SpeedPreparedListener(this));
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new CompletionListener(this));
		}
		catch (Exception e)
		{
			// Failures are only printed; currentItem and currentFile already point at the new
			// resource even then.
			e.printStackTrace();
		}
	}

	public
	void stopPlayback ()
	{
		// currentItem is cleared before ticker.stop(), so the notifyStopped call inside it finds
		// no item and no listener is told.
		currentFile = null;
		currentItem = null;
		mediaPlayer.stop();
		ticker.stop();
	}

	public
	void removeListener ( final PlaybackListener listener )
	{
		listeners.remove(listener);
	}

	public
	void applySpeed ()
	{
		if (!initialized)
		{
			return;
		}

		// Playback speed needs API 23. On older devices the stored speed is ignored and this
		// method does not start the ticker.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			float defaultValue = 1.0f;
			float speed = preferences.getFloat("music_panel_speed", defaultValue);
			mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));

			// Starting the ticker again replaces its thread and repeats the notification, the
			// broadcast and onPlayStarted.
			ticker.start();
		}
	}

	@Override
	public
	boolean canPause ()
	{
		return true;
	}

	@Override
	public
	boolean canSeekBackward ()
	{
		return true;
	}

	@Override
	public
	boolean canSeekForward ()
	{
		return true;
	}

	public
	void notifyProgress ()
	{
		String time = formatTime(getCurrentPosition());

		if(currentItem == null)
		{
			return;
		}

		for (PlaybackListener listener : listeners)
		{
			listener.onPlayProgress(currentItem, time);
		}
	}

	@Override
	public
	int getAudioSessionId ()
	{
		return 0;
	}

	public
	void cancelNotification ()
	{
		NotificationManagerCompat notificationManager =
				NotificationManagerCompat.from(context);
		notificationManager.cancel(1020);
	}

	public
	void showNotification ()
	{
		if(currentItem == null)
		{
			return;
		}

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
		{
			CharSequence name = context.getString(R.string.app_name);

			NotificationChannel mChannel =
					new NotificationChannel("media_player",name,
							NotificationManager.IMPORTANCE_DEFAULT);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(mChannel);
		}

		// Create an explicit intent for an Activity in your app
		Intent intent = new Intent(context,BooksActivity.class);
		// Opening the notification starts BooksActivity in a new task, clearing any existing one,
		// and marks the launch with from_notification.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("from_notification",true);
		PendingIntent contentIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_IMMUTABLE);

		int icon;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			icon = R.drawable.ic_play_white_24dp;
		}
		else
		{
			icon = R.drawable.ic_play_black_24dp;
		}

		BookEntry book = DatabaseHelper.getDefaultInstance().getBookByNumber(currentItem.bookId + "");

		String title = String.format("%s <font color='gray'><small>%s</small></font>",
				currentItem.caption,book.title);
		// The notification is ongoing, so it stays until the ticker stops and cancelNotification
		// removes id 1020. Its channel id matches the channel created above on API 26 and later.
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context,"media_player")
						.setSmallIcon(icon)
						.setContentTitle(Html.fromHtml(title))
						.setContentText(currentItem.desc)
						.setStyle(new NotificationCompat.BigTextStyle()
								.bigText(currentItem.desc))
						.setContentIntent(contentIntent)
						.setOngoing(true)
						.setPriority(NotificationCompat.PRIORITY_DEFAULT);

		NotificationManagerCompat notificationManager =
				NotificationManagerCompat.from(context);
		// notificationId is a unique int for each notification that you must define
		notificationManager.notify(1020,mBuilder.build());
	}

	@Override
	public
	int getBufferPercentage ()
	{
		return 0;
	}

	@Override
	public
	int getCurrentPosition ()
	{
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public
	int getDuration ()
	{
		return mediaPlayer.getDuration();
	}

	@Override
	public
	boolean isPlaying ()
	{
		return mediaPlayer.isPlaying();
	}

	/**
	 * Ignores preparation of the source-less player built in initialize; players built by play use
	 * SpeedPreparedListener instead.
	 */
	@Override
	public
	void onPrepared ( MediaPlayer player )
	{
	}

	@Override
	public
	void pause ()
	{
		mediaPlayer.pause();
		// Stopping the ticker also cancels the notification and sends onPlayStopped for
		// currentItem.
		ticker.stop();
	}

	@Override
	public
	void seekTo ( int position )
	{
		mediaPlayer.seekTo(position);
		notifyProgress();
	}

	@Override
	public
	void start ()
	{
		mediaPlayer.start();
		// Restarting the ticker shows the notification again and sends onPlayStarted to every
		// listener.
		ticker.start();
	}
}

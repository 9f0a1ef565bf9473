/*
 * On any broadcast it receives, sets the activity's audio controller playbackState to 0 if the
 * player is playing, or to 2 otherwise, then refreshes the playback UI; it does nothing when there
 * is no controller.
 */
package com.valrovo.books;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MusicStateReceiver extends BroadcastReceiver {
final BooksActivity activity;

MusicStateReceiver(BooksActivity activity) {
	this.activity = activity;
}

@Override
public final void onReceive(Context context, Intent intent) {
	if (activity.audioController != null) {
		activity.audioController.playbackState = activity.audioController.player.isPlaying() ?
				0 : 2;
		activity.audioController.updatePlaybackUi();
	}
}
}

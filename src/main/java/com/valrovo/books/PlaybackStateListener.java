/*
 * Forwards player events to MusicPanelController. Start and progress events both set state 0
 * (playing), stop sets 2 (stopped), and each then calls updatePlaybackUi.
 */
package com.valrovo.books;

import com.valrovo.audio.BookResource;
import com.valrovo.audio.PlaybackListener;

final class PlaybackStateListener implements PlaybackListener {
    final MusicPanelController panel;

    PlaybackStateListener(MusicPanelController panel) {
        this.panel = panel;
    }

    @Override
    public final void onPlayStarted(BookResource bookResource) {
        panel.playbackState = 0;
        panel.updatePlaybackUi();
    }

    @Override
    public final void onPlayProgress(BookResource bookResource, String s) {
        panel.playbackState = 0;
        panel.updatePlaybackUi();
    }

    @Override
    public final void onPlayStopped(BookResource bookResource) {
        panel.playbackState = 2;
        panel.updatePlaybackUi();
    }


}

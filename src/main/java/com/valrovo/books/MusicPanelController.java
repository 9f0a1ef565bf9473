/*
 * Drives the sliding audio panel. It binds the collapsed bar and expanded body views, wires their
 * click and seek listeners to the shared MusicPlayer singleton, and redraws when playback changes.
 * Helper listener classes in this package reach back into its package-private fields: player,
 * playbackState, userSeeking and preferences. PlaybackStateListener sets playbackState and then
 * calls updatePlaybackUi, which refreshes icons, panel visibility, captions, the cover and the
 * seek bar.
 */
package com.valrovo.books;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.audio.MusicPlayer;
import com.valrovo.audio.PlaybackListener;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.util.NumberFormatter;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;

public final class MusicPanelController {

    private AppCompatActivity activity;
    private SlidingUpPanelLayout slidingPanel;
    private ImageView playButton;
    private TextView captionView;
    /**
     * Public listener that records playback changes on this controller and redraws it.
     */
    public PlaybackListener stateListener = new PlaybackStateListener(this);
    MusicPlayer player;
    public TextView timeView, titleView;
    public TextView totalTimeView;
    private ImageView coverView;
    public ImageView bodyPlayButton;
    public ImageView forwardButton;
    public ImageView rewindButton;
    private SeekBar seekBar;
    private TextView speedView;
    /**
     * True while the user drags the seek bar. During a drag, updatePlaybackUi leaves the bar
     * alone, so the thumb stays where the finger is.
     */
    boolean userSeeking;
    /**
     * 0 means playing and 2 means stopped. Any other value leaves the play icons unchanged.
     */
    int playbackState;
    /**
     * Assigned only on API 23 and above, where the speed control is shown. It stays null
     * otherwise, so SpeedClickListener relies on that branch.
     */
    SharedPreferences preferences;
    /**
     * Book id whose cover is currently shown, so the cover file is decoded only when the book
     * changes. It starts at 0.
     */
    private int lastCoverBookId;

    public MusicPanelController(AppCompatActivity activity, SlidingUpPanelLayout slidingPanel) {
        this.activity = activity;
        this.slidingPanel = slidingPanel;

        this.playButton = (ImageView) this.activity.findViewById(R.id.music_panel_play);
        this.captionView = (TextView) this.activity.findViewById(R.id.music_panel_caption);
        // The player is a shared singleton. It is initialized with this activity and given a
        // Handler tied to the constructing thread's looper.
        player = MusicPlayer.getInstance();
        player.initialize(this.activity);
        player.setHandler(new Handler());
        this.titleView = (TextView) this.activity.findViewById(R.id.music_panel_body_caption);
        this.timeView = (TextView) this.activity.findViewById(R.id.music_panel_body_time);
        this.totalTimeView = (TextView) this.activity.findViewById(R.id.music_panel_body_time_total);
        this.coverView = (ImageView) this.activity.findViewById(R.id.music_panel_body_cover);
        this.bodyPlayButton = (ImageView) this.activity.findViewById(R.id.music_panel_body_play);
        this.forwardButton = (ImageView) this.activity.findViewById(R.id.music_panel_body_ff);
        this.rewindButton = (ImageView) this.activity.findViewById(R.id.music_panel_body_bb);
        this.seekBar = (SeekBar) this.activity.findViewById(R.id.music_panel_body_seekBar);
        this.speedView = (TextView) this.activity.findViewById(R.id.music_panel_body_speed);
        this.activity.findViewById(R.id.music_panel_close).setOnClickListener(new PanelCloseListener(this));
        // The speed control is offered only on API 23 (M) and above. Older devices hide it and
        // never load preferences.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            speedView.setVisibility(View.VISIBLE);
            preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
            // Speed defaults to 1.0 when nothing is saved.
            updateSpeedText(preferences.getFloat("music_panel_speed", 1.0f));
            speedView.setOnClickListener(new SpeedClickListener(this));
        } else {
            speedView.setVisibility(View.GONE);
        }
        playButton.setOnClickListener(new PlayPauseListener(this));

        // One listener serves all three body buttons and tells them apart by view id.
        TransportClickListener l = new TransportClickListener(this);
        bodyPlayButton.setOnClickListener(l);
        rewindButton.setOnClickListener(l);
        forwardButton.setOnClickListener(l);

        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    }

    final void updateSpeedText(float v) {
        // Uses one decimal place in the default locale, e.g. a stored 1.2000000477f shows as 1.2x.
        speedView.setText(String.format("%.1fx", v));
    }

    public final void updatePlaybackUi() {
        // 0 = playing, 2 = stopped
        if (playbackState == 0) {
            playButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_pause_black_24dp));
            bodyPlayButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_pause_black_36dp));
        } else if (playbackState == 2) {
            playButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_play_arrow_black_24dp));
            bodyPlayButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_play_black_36dp));
        }
        // A panel with no current item is hidden. The next check then reopens a hidden panel in
        // collapsed form whenever state is playing.
        if (player.currentItem == null) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }

        if (playbackState == 0 && slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        if (player.currentItem != null) {
            // Caption and description each pass through NumberFormatter with an empty second
            // argument and are joined as HTML, with the description small and light grey. The bar
            // caption and the body title get the same markup.
            captionView.setText(Html.fromHtml(String.format("%s <font color='#FFECEAEA'><small>%s</small></font>", NumberFormatter.format(player.currentItem.caption, ""), NumberFormatter.format(player.currentItem.desc, ""))));
            titleView.setText(Html.fromHtml(String.format("%s <font color='#FFECEAEA'><small>%s</small></font>", NumberFormatter.format(player.currentItem.caption, ""), NumberFormatter.format(player.currentItem.desc, ""))));
            // The cover is reloaded only when the book id changes. It is decoded from a file named
            // pic in the book's directory, and if decoding fails the previous cover stays.
            if (lastCoverBookId != player.currentItem.bookId) {
                lastCoverBookId = player.currentItem.bookId;
                BookEntry entry = DatabaseHelper.getDefaultInstance().getBookByNumber("" + player.currentItem.bookId);
                Bitmap picture = BitmapFactory.decodeFile(new File(entry.getDirPath(), "pic").getAbsolutePath());
                if (picture != null) {
                    Bitmap bitmap = Bitmap.createBitmap(picture);
                    coverView.setImageDrawable(new BitmapDrawable(bitmap));
                }
            }
        }
        String position = MusicPlayer.formatTime(player.getCurrentPosition());
        String total = MusicPlayer.formatTime(player.getDuration());
        int pos = player.getCurrentPosition();
        int dur = player.getDuration();
        // Skipping updates mid-drag keeps the user's choice until onStopTrackingTouch seeks to it.
        // Max is set after progress on each pass.
        if (!userSeeking) {
            seekBar.setProgress(pos);
            seekBar.setMax(dur);
        }


        totalTimeView.setText(total);
        timeView.setText(position);

    }


}

/*
 * Binds downloadable audio resources to list rows and picks each row's control from its item's
 * state. A row shows a progress area while downloading or installing, a play or pause button once
 * downloaded or playing, and a download button otherwise. Clicks go to DownloadClickListener and
 * PlayClickListener. The adapter's download listener is registered with DownloadManager by
 * AudioListFragment and is also attached to every new download, so download events come back here.
 */
package com.valrovo.audio;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.net.download.DownloadListener;

final
class AudioAdapter
		extends ArrayAdapter<AudioItem>
{
	/**
	 * One listener is shared by all rows, so download events are matched to items by book id and
	 * resource id rather than by row position.
	 */
	DownloadListener<AudioItem> downloadListener = new DownloadProgressListener(this);
	final
	AudioListFragment fragment;

	public
	AudioAdapter ( AudioListFragment fragment, Context context )
	{
		// Resource id 0 is passed because getView is overridden and inflates rows itself.
		super(context, 0);

		this.fragment = fragment;
	}

	@Override
	public
	View getView ( int position, View convertView, ViewGroup parent )
	{
		final AudioItem item = getItem(position);
		// Recycled rows keep the visibility and icon their previous item left behind, which is why
		// every control is reset to the idle layout just below before the state is applied.
		final View view = convertView != null ? convertView : LinearLayout.inflate(getContext(), R.layout.book_audio_list_item, null);
		TextView lblTitle = (TextView) view.findViewById(R.id.title);
		final ImageView btnDownload = (ImageView) view.findViewById(R.id.download);
		final View mPbar = view.findViewById(R.id.progress);
		final ImageView btnPlay = (ImageView) view.findViewById(R.id.play);

		mPbar.setVisibility(View.GONE);
		btnDownload.setVisibility(View.VISIBLE);
		btnPlay.setVisibility(View.GONE);

		if (item.state == AudioItem.STATE_DOWNLOADING || item.state == AudioItem.STATE_INSTALLING)
		{
			mPbar.setVisibility(View.VISIBLE);
			btnDownload.setVisibility(View.GONE);
			btnPlay.setVisibility(View.GONE);

			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressHorizental);
			progressBar.setProgress(item.progressPercent);

			TextView lblInfo = (TextView) view.findViewById(R.id.downloaded_bytes);
			lblInfo.setText(item.progressText);

			if (item.state == AudioItem.STATE_INSTALLING)
			{
				lblInfo.setText(
						fragment.getString(R.string.install_1) + "..."
				);
			}
		}

		if (item.state == AudioItem.STATE_DOWNLOADED)
		{
			mPbar.setVisibility(View.GONE);
			btnDownload.setVisibility(View.GONE);
			btnPlay.setVisibility(View.VISIBLE);
			btnPlay.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_play_black_24dp));
		}

		if (item.state == AudioItem.STATE_PLAYING)
		{
			mPbar.setVisibility(View.GONE);
			btnDownload.setVisibility(View.GONE);
			btnPlay.setVisibility(View.VISIBLE);
			btnPlay.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_pause_black_24dp));
		}

		btnDownload.setOnClickListener(new DownloadClickListener(this, item));

		btnPlay.setOnClickListener(new PlayClickListener(this, item));

		lblTitle.setText(Html.fromHtml(item.audio.caption));
		return view;
	}

}

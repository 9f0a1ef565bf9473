/*
 * Shows the audio resources of one book, whose number newInstance passes in the arguments bundle.
 * onCreate attaches a playback listener to the shared MusicPlayer, and onDestroy removes it.
 * onCreateView looks the book up, builds the adapter and starts a load through
 * AudioListOnSubscribe and LoadResultCallback. Those fill the list and choose between the
 * progress, list and message views. When no book is found, the layout is returned unwired and
 * adapter stays null, so reload and the playback updates do nothing.
 */
package com.valrovo.audio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.net.download.DownloadManager;
import com.valrovo.note.BackHandler;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;

import rx.Observable;

public
final
class AudioListFragment
		extends Fragment
		implements BackHandler
{
	BookEntry book;

	AudioAdapter adapter;
	ListView listView;

	View messageView;
	View progressView;
	int bookNumber;
	private MusicPlayer player;

	private PlaybackListener listener = new AudioListUpdater(this);

	public static
	AudioListFragment newInstance ( int bookNumber)
	{
		AudioListFragment fragment = new AudioListFragment();
		Bundle bundle = new Bundle();

		bundle.putInt("bookNumber",bookNumber);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public
	void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		player = MusicPlayer.getInstance();
		// Once the singleton is set up, this only swaps its context; the first media player is
		// created a single time.
		player.initialize(getActivity());
		player.addListener(listener);
	}

	@Override
	public
	View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		bookNumber = this.getArguments().getInt("bookNumber");
		book = DatabaseHelper.getDefaultInstance().getBookByNumber(bookNumber + "");

		View v = inflater.inflate(R.layout.audio_list_fragment,container,false);
		if(book==null)

			return v;

		listView = v.findViewById(R.id.listView);

		messageView = v.findViewById(R.id.message);
		progressView = v.findViewById(R.id.progress);

		View btnRefresh = v.findViewById(R.id.refresh);
		btnRefresh.setOnClickListener(new RefreshClickListener(this));

		adapter = new AudioAdapter(this,getActivity());
		listView.setAdapter(adapter);
		listView.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.GONE);
		// The progress view stays visible until LoadResultCallback chooses between the list and
		// the message.
		reload();

		DownloadManager.getInstance().addListener(adapter.downloadListener);

		return v;
	}

	final
	void reload ()
	{
		if (adapter == null)
		{
			return;
		}

		adapter.clear();
		// With no scheduler given, loading and filling the adapter run on the calling thread
		// inside subscribe.
		Observable.create(new AudioListOnSubscribe(this)).subscribe(new LoadResultCallback(this));
	}

	@Override
	public
	boolean clearSearchText ()
	{
		return false;
	}

	@Override
	public
	void onDestroy ()
	{
		super.onDestroy();

		player.removeListener(listener);
	}
}

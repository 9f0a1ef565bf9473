package com.valrovo.audio;

import rx.d_2;
import rx.j;

final
class AudioListOnSubscribe
		implements d_2
{
	final
	AudioListFragment fragment;

	AudioListOnSubscribe (final AudioListFragment owner)
	{
		fragment = owner;
	}

	@Override
	public
	void a (final Object subscriber)
	{
		((j) subscriber).a(
				BookResource.listForBook(fragment.bookNumber)
		);
	}
}

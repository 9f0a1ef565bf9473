/*
 * Emits the book's resource list to the subscriber once, reading the fragment's bookNumber at
 * subscribe time; onCompleted is never called.
 */
package com.valrovo.audio;

import rx.Observable;
import rx.Subscriber;

final
class AudioListOnSubscribe
		implements Observable.OnSubscribe
{
	final
	AudioListFragment fragment;

	AudioListOnSubscribe (final AudioListFragment owner)
	{
		fragment = owner;
	}

	@Override
	public
	void call (final Object subscriber)
	{
		((Subscriber) subscriber).onNext(
				BookResource.listForBook(fragment.bookNumber)
		);
	}
}

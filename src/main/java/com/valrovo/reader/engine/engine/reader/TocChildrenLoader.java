/*
 * Rx source that asks the fragment for a TOC entry's children and sends the list to the subscriber
 * with a single onNext.
 */
package com.valrovo.reader.engine.engine.reader;

import java.util.ArrayList;

import rx.Observable;

final class TocChildrenLoader implements Observable.OnSubscribe {

	final TocViewHolder holder;

	TocChildrenLoader(TocViewHolder viewHolder) {
        this.holder = viewHolder;
    }

	@Override
	public final void call(Object sub) {
		
		rx.Subscriber subscriber = (rx.Subscriber) sub;
		// Runs on the scheduler chosen by subscribeOn; TocViewHolder uses Schedulers.io(), so this
		// query runs off the main thread.
		ArrayList<TocEntry> data = holder.adapter.fragment.queryChildren(holder.item.id);
		subscriber.onNext(data);
		
	}

}

package com.valrovo.reader.engine.engine.reader;

import java.util.ArrayList;

import rx.d_2;

final class TocChildrenLoader implements d_2 {

	final TocViewHolder holder;

	TocChildrenLoader(TocViewHolder viewHolder) {
        this.holder = viewHolder;
    }

	@Override
	public final void a(Object sub) {
		
		rx.j subscriber = (rx.j) sub;
		ArrayList<TocEntry> data = holder.adapter.outer.queryChildren(holder.item.id);
		subscriber.a(data);
		
	}

}

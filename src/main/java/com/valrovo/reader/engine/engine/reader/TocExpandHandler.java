/*
 * Rx callback that receives loaded children on the main thread, stores them on the holder's entry,
 * clears its loading flag and expands it in the list.
 */
package com.valrovo.reader.engine.engine.reader;

import java.util.ArrayList;

final class TocExpandHandler implements rx.functions.Action1 {

	final TocViewHolder holder;

	TocExpandHandler(TocViewHolder viewHolder) {
        this.holder = viewHolder;
    }

	@Override
	public final void call(Object v) {

		ArrayList<TocEntry> data = (ArrayList<TocEntry>) v;

		holder.item.loading = false;
		holder.item.children = data;
		
		holder.setChildrenExpanded(true, holder.item, holder.position, 0);
		
	}
	

}

/*
 * Receives the banner categories, stores them on the adapter, and evicts each category image from
 * the image loader's memory and disk caches so the banner loads current images. It then marks the
 * header visible and rebinds the list, which makes the header row appear and load its banner.
 */
package com.valrovo.books;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.valrovo.net.ImageLoaderFactory;
import com.valrovo.reader.gui.logic.BookCategory;
import com.valrovo.reader.gui.logic.CategoriesCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class LoadedListCallback implements CategoriesCallback {
    final DragBookListAdapter adapter;
	final PagingState pager;

    LoadedListCallback(DragBookListAdapter listAdapter, PagingState state) {
		this.adapter = listAdapter;
		this.pager = state;
	}

	@Override
	public void onCategoriesLoaded(ArrayList<BookCategory> categories) {
		adapter.categories = categories;
		if (adapter.categories != null) {
			// Drop cached banner images so the fresh ones get loaded
			for (BookCategory c : adapter.categories) {
				String key = c.key;
				MemoryCache cache = ImageLoaderFactory.getImageLoader(adapter.context)
						.getMemoryCache();
				List<String> keys = new ArrayList<String>();
				// Keys are matched by prefix and gathered first, then removed in a second loop, so
				// the cache is not changed while its keys are walked.
				for (String k : cache.keys()) {
					if (k.startsWith(key))
						keys.add(k);
				}
				for (String k : keys) {
					cache.remove(k);
				}

				File file = ImageLoaderFactory.getImageLoader(adapter.context)
						.getDiskCache().get(key);
				if (file != null && file.exists()) {
					file.delete();
				}
			}
		}

		pager.setHeaderVisible(true);
		adapter.notifyDataSetChanged();
	}
}

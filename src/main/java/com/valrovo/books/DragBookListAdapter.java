/*
 * Feeds a draggable book list that can show a banner header between pages of book rows. Adapter
 * positions are mapped to item-list indexes through a shared PagingState, whose item count is kept
 * equal to the list size here and in the delete listener. Binding a book row fills its views,
 * popup menu and cover, and fetches the network library when needed. Selection mode is a flag that
 * shows check boxes and is reported to an outside listener. When built for source 0, the adapter
 * also loads the categories for the header banner.
 */
package com.valrovo.books;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.net.AppImageLoaderFactory;
import com.valrovo.net.ImageUrls;
import com.valrovo.net.ServerUrls;
import com.valrovo.net.NetworkManager;
import com.valrovo.reader.gui.logic.BookCategory;
import com.valrovo.reader.gui.logic.CategoryLoader;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragItemAdapter.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DragBookListAdapter extends DragItemAdapter {
    public void setListener(BookListListener listener) {
        this.listener = listener;
    }

    public void setRefreshAction(Runnable action) {
		this.refreshAction = action;
	}

    /**
     * Changed only through setSelectionMode, so the listener hears of every change.
     */
    private boolean selectionMode;
    BookListListener listener;
    Runnable refreshAction;
    /**
     * Banner categories; null until the category loader reports back, then read by header holders
     * and the banner slides.
     */
    ArrayList<BookCategory> categories;
	/**
	 * Shared with the list callbacks; its itemCount must follow the list size, which setItemList
	 * and the delete listener both update.
	 */
	PagingState pager;

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Rebinds all rows so check boxes appear or disappear together.
        notifyDataSetChanged();
        if (listener != null)
            listener.onStateChanged(selectionMode);
    }

    private void bindItem(final BookViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		// The header holds no book state; its banner was set up when the holder was created.
		if (getItemViewType(position) == 0) {
			holder.viewType = 0;
			return;
		} else {
			holder.viewType = 1;
		}
		// With the header shown, adapter positions at or past column count times page size move
		// back by one; with 2 columns and a page size of 10, position 21 binds item 20.
		final int dataPosition = pager.getDataPosition(position);
		final BookItem item = (BookItem) mItemList.get(dataPosition);
		holder.titleView.setText(item.title);
		// The refresh icon shows only when the server has a newer version than the installed one.
		if (item.book.onlineVersion > item.book.version)
			holder.refreshView.setVisibility(View.VISIBLE);
		else
			holder.refreshView.setVisibility(View.GONE);
		holder.subtitleView.setText(item.fileName);
		holder.favoriteItem.setTitle(item.book.flagged ? R.string.delete_from_favorite : R.string.favorite_book);
		// The popup menu belongs to a recycled holder. The download entry is therefore removed
		// first and added back only for a book with no file, or it would stay on from an earlier
		// book.
		holder.menu.removeItem(R.id.menu_download);
		if (!item.fileExists) {
			holder.menu.add(Menu.NONE, R.id.menu_download, 0, R.string.download);
			holder.labelView.setText(R.string.must_download);
		}
		holder.labelView.setVisibility(item.fileExists ? View.GONE : View.VISIBLE);
		holder.flagView.setVisibility(showFlags ? View.VISIBLE : View.GONE);

        // The network library is fetched on first need and cached in a field; if it is still null,
        // an API call starts whose callback runs the refresh action.
        if (networkLibrary == null) {
            NetworkManager.getInstance(context);
            networkLibrary = NetworkManager.getNetworkLibrary();
        }
        if (networkLibrary == null) {
            NetworkManager.getInstance(context).getApi().subscribe(new RefreshCallback(this));
        }

        // A placeholder is set first so a recycled row does not keep the previous book's cover
        // while the new one loads.
        holder.coverView.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_book_cover));
        // A book not yet downloaded takes its cover from the server when it has a URL and the
        // library is known; otherwise a local picture file, if any, is shown.
        if (!item.fileExists && !TextUtils.isEmpty(item.book.downloadUrl) && networkLibrary != null) {
            NetworkManager.getInstance(context);
            String url = ImageUrls.buildPrimaryUrl(NetworkManager.getNetworkLibrary(),
                item.book.bookNumber);
            AppImageLoaderFactory.getImageLoader().loadImage(url, new CoverLoadListener(this, holder));
		} else if (!TextUtils.isEmpty(item.book.getPicPath())) {
            String url = Uri.fromFile(new File(item.book.getPicPath())).toString();
            AppImageLoaderFactory.getImageLoader().displayImage(url, holder.coverView);
		}

        if (selectionMode) {
            // The listener is detached while the state is set from data, so this setChecked cannot
            // reach CheckChangeListener; it is attached again right after.
            holder.checkBox.setOnCheckChangeListener(null);
            holder.checkBox.setChecked(item.selected);
            holder.checkBox.setOnCheckChangeListener(holder.checkListener);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else
            holder.checkBox.setVisibility(View.GONE);

		holder.itemView.setTag(item);
		// Stores the data index, not the adapter position, because every click handler indexes the
		// item list with it.
		holder.setPosition(pager.getDataPosition(position));
		if (TextUtils.isEmpty(item.fileName))
			holder.subtitleView.setVisibility(View.GONE);
		else
			holder.subtitleView.setVisibility(View.VISIBLE);
	}

    private boolean showFlags;
    public void setShowFlags(boolean showFlags) {
        this.showFlags=showFlags;
    }

    public ArrayList<BookItem> items;
    public int itemLayoutRes;

    private ServerUrls networkLibrary;
    int flagViewId;
    Context context;
    private int sourceType;
	
    public DragBookListAdapter(ArrayList<BookItem> items, int layoutId,
			Context myContext, int source, PagingState pEntry) {
		super(false);

        this.items = items;
        itemLayoutRes = layoutId;
        flagViewId = R.id.flag;
		this.context = myContext;
		this.sourceType = source;
		this.pager = pEntry;
		// Stable ids come from getItemId: book ids, plus two reserved values for the header and
		// for positions past the list.
		setHasStableIds(true);
		setItemList(items);
		// Only source 0 starts a category load for the banner.
		if (source == 0) {
			new CategoryLoader().load(context, new LoadedListCallback(this,
					pEntry));
		}
	}

	@Override
	public int getItemCount() {
		// The count includes the header slot when the header is visible.
		return pager.getTotalCount();
	}

	// The header and positions past the end of the list get fixed ids of their own
	@Override
	public long getItemId(int position) {
		if (position == pager.getHeaderPosition()) {
			return Integer.MAX_VALUE;
		} else if (pager.getDataPosition(position) >= mItemList.size()) {
			return Integer.MAX_VALUE - 1;
		} else
			return ((BookItem) mItemList.get(pager.getDataPosition(position))).bookId;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the banner header and type 1 a book row; onCreateViewHolder and BookViewHolder
		// branch on these same numbers.
		return position == pager.getHeaderPosition() ? 0 : 1;
	}

	/**
	 * Both bind overloads go to bindItem, so a row binds the same way whichever one is called.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((BookViewHolder) holder, position);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		bindItem((BookViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemLayout = null;
		if (viewType == 0) {
			itemLayout = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.book_list_header, parent, false);
		}
		if (viewType == 1) {
			itemLayout = LayoutInflater.from(parent.getContext()).inflate(
					itemLayoutRes, parent, false);
		}
		return new BookViewHolder(this, itemLayout, viewType);
	}

	@Override
	public void setItemList(List list) {
		// The paging count is set before the base call stores the list, so anything that call
		// triggers already sees the new total.
		pager.itemCount = list.size();
		super.setItemList(list);
	}
}

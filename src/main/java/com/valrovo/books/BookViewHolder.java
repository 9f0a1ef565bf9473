/*
 * Holds the views for one row of the draggable book list: either a banner header (type 0) or a
 * book row (type 1). Book rows connect their refresh icon, selection check box and popup menu to
 * small listener objects, which read back this holder's adapter and position. A row click toggles
 * selection while the adapter is in selection mode. Otherwise it opens a downloaded book or starts
 * a download. Downloading first tries to relink an already installed folder with the same book
 * number before it asks the network.
 */
package com.valrovo.books;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.gui.OnCheckChangeListener;
import com.valrovo.gui.SmoothCheckBox;
import com.valrovo.net.ImageLoaderFactory;
import com.valrovo.net.NetworkManager;
import com.valrovo.reader.engine.book.BookInfoNode;
import com.valrovo.reader.engine.crypto.ChunkedFileCipher;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.engine.reader.BookNavigator;
import com.valrovo.reader.gui.logic.BookListRefresher;
import com.valrovo.reader.gui.storage.AppConfig;
import com.woxthebox.draglistview.DragItemAdapter;

import java.io.File;
import java.util.List;

public final class BookViewHolder extends DragItemAdapter.ViewHolder {
	final DragBookListAdapter adapter;
	public TextView titleView;
	int viewType;
	ImageView coverView;
	ImageView refreshView;
	TextView subtitleView;
	TextView labelView;
	ImageView flagView;
	SmoothCheckBox checkBox;
	private final View.OnClickListener clickListener = new ItemClickListener(this);
	/**
	 * Index into the adapter's item list, not the adapter position; the adapter's bind sets it
	 * with the header already skipped, and every listener reads the list with it.
	 */
	int position;
	private ImageView moreButton;
	MenuItem favoriteItem;
	Menu menu;
	/**
	 * Kept in a field so the adapter can detach it while setting the check box from data and
	 * attach it again afterwards.
	 */
	OnCheckChangeListener checkListener = new CheckChangeListener(this);

	public BookViewHolder(final DragBookListAdapter listAdapter, View itemView, int type) {
        // The base view holder is an inner class of the adapter, so it must be built through the
        // adapter instance.
        listAdapter.super(itemView, listAdapter.flagViewId);
        adapter = listAdapter;
        viewType = type;

        // Book rows look up their child views once here; the adapter's bind only changes their
        // contents.
        if (viewType == 1) {
            titleView = (TextView) itemView.findViewById(R.id.textView1);
            labelView = (TextView) itemView.findViewById(R.id.book_label);
            coverView = (ImageView) itemView.findViewById(R.id.coverBook);
            subtitleView = (TextView) itemView.findViewById(R.id.textView2);
            moreButton = (ImageView) itemView.findViewById(R.id.more);
			flagView = (ImageView) itemView.findViewById(R.id.flag);
			refreshView = (ImageView) itemView.findViewById(R.id.refresh);
			refreshView.setColorFilter(ContextCompat.getColor(adapter.context, R.color.red_soft_light), PorterDuff.Mode.SRC_IN);
			refreshView.setOnClickListener(clickListener);
            checkBox = (SmoothCheckBox) itemView.findViewById(R.id.check);
            checkBox.setOnCheckChangeListener(checkListener);
            // One popup menu is built per holder and reused. Each bind retitles its favorite entry
            // and adds or removes the download entry for the book shown.
            PopupMenu p = new PopupMenu(moreButton.getContext(), moreButton);
			p.getMenuInflater().inflate(R.menu.menu_book_editing, p.getMenu());
			favoriteItem = p.getMenu().findItem(R.id.favorite);
            menu = p.getMenu();
            moreButton.setOnClickListener(new MenuButtonClickListener(this, p));

            p.setOnMenuItemClickListener(new MenuItemSelectListener(this));
		}

		if (viewType == 0) {
            // Header rows show only the banner; this handler drives its auto-scroll timer.
            final Handler handler = new Handler();
            adapter.pager.setHeaderVisible(true);
            // The banner is sized from the first category's image, so nothing loads until
            // categories exist; the header is still made visible either way.
            if (adapter.categories != null && adapter.categories.size() > 0) {
                ImageLoaderFactory.getImageLoader(adapter.context).loadImage(adapter.categories.get(0).key, new BannerLoadListener(this, handler));
            }
        }
	}

    /**
     * Has three outcomes. An installed copy is relinked and nothing more happens. A book with no
     * download URL gets a prompt to refresh the network library, with a not-found toast as the
     * missing-book action. Any other book subscribes to the API, and the detail screen opens when
     * the API answers.
     */
    void downloadBook(BookItem item) {
        if (relinkBookPath(item.book.bookNumber, adapter.context))
            return;
        if (TextUtils.isEmpty(item.book.downloadUrl)) {
            BookListRefresher refresher = new BookListRefresher(adapter.context);
            refresher.setNotExistAction(new ShowNotExistToast(this));
            refresher.showPrompt(false, new NetworkLibraryUpdate(this), null, true, R.string.download_book_needs_networl_library, null);
        } else {
            NetworkManager.getInstance(adapter.context).getApi().subscribe(new DownloadPageCallback(this, item));
        }
    }

    public final void setPosition(int i) {
        position = i;
    }

    // Looks for an installed book folder with this book number and points the database at it
    private static boolean relinkBookPath(int number, Context context) {
        System.out.println("##### tryToChangePath bookNumber = " + number);
        // Without a context there is no database to update, so nothing is relinked.
        if (context == null)
            return false;
        File directory = new File(AppConfig.getInstallPath());
        // listFiles gives null when the install path is missing or is not a directory, and that
        // case falls through to false.
        File[] bookDirs = directory.listFiles();
        ChunkedFileCipher cipher = new ChunkedFileCipher(
                new String("1234567890121234567890121234").getBytes());
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        if (bookDirs != null) {
            for (File book : bookDirs) {
                // A folder whose bookinfo.xml is missing or fails to decrypt or parse throws; the
                // error is logged and that folder skipped, so the search goes on.
                try {
                    List<BookInfoNode> nodes = BookInfoNode.parse(cipher
                            .decryptFile(book.getPath() + File.separator
                                    + "bookinfo.xml"));
                    // Only the first parsed node is compared. The first matching folder wins, and
                    // its pic subfolder becomes the cover path.
                    if (nodes.get(0).bookNumber == number) {
                        db.getDatabase().execSQL(
                                "update books set dir_path = ?, pic_path = ? where book_number = ? ",
                                new String[]{book.getPath(),
                                        book.getPath() + "/" + "pic",
                                        String.valueOf(number)});
                        return true;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public void onItemClicked(View view) {
        // The header row has no book behind it.
        if (viewType == 0)
            return;
        // position already holds the data index, so it indexes the item list directly.
        BookItem item = (BookItem) adapter.getItemList().get(position);
        if (adapter.isSelectionMode()) {
            item.selected = !item.selected;
            checkBox.updateChecked(item.selected);
            // The whole list is recounted on each toggle; with 10 books and 3 selected, the
            // listener gets (3, 10).
            if (adapter.listener != null) {
                int count = 0;
                for (Object element : adapter.getItemList()) {
                    if (((BookItem) element).selected)
                        count++;
                }
                adapter.listener.onSelectionCountChanged(count, adapter.getItemList().size());
            }
            // Rebinding everything also refreshes the other rows' check boxes.
            adapter.notifyDataSetChanged();
            return;
        }
        // A missing file goes through downloadBook; an existing one opens in the reader as a new
        // task.
        if (!item.fileExists) {
            downloadBook(item);
        } else {
            BookNavigator.getInstance((Activity) adapter.context).openBookInNewTask(item.bookId, true);
        }
    }

    @Override
    public boolean onItemLongClicked(View view) {
        // A long press clears any earlier selection and selects only this book before entering
        // selection mode, which is why the count reported is 1.
        for (Object element : adapter.getItemList()) {
            ((BookItem) element).selected = false;
        }
        ((BookItem) adapter.getItemList().get(position)).selected = true;
        if (adapter.listener != null)
            adapter.listener.onSelectionCountChanged(1, adapter.getItemList().size());
        adapter.setSelectionMode(true);
        return true;
    }
}

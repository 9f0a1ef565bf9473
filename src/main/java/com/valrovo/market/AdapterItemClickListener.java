/*
 * Handles taps on a row's action label, getting the holder from the view's tag, which
 * BookViewHolder.bind sets on that label. For book rows it either opens an installed book in the
 * reader, or starts a low-priority download and marks the row as downloading, or shows a toast
 * when there is no link to download. For other rows that already have downloaded books, it opens a
 * nested market screen that lists them.
 */
package com.valrovo.market;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.net.ServerUrls;
import com.valrovo.net.NetworkManager;
import com.valrovo.net.download.DownloadHelper;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.engine.reader.BookNavigator;
import com.valrovo.reader.gui.logic.BookItem;

final class AdapterItemClickListener implements android.view.View.OnClickListener {
    final BookAdapter adapter;

    AdapterItemClickListener(final BookAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        final BookViewHolder viewHolder = (BookViewHolder) view.getTag();
        if ("BookList".equals("" + viewHolder.book.type)) {
            final BookItem book = viewHolder.book;
            // An installedId above zero means the database found the book installed, while -1
            // means it has not been looked up or is not installed.
            if (book.installedId > 0L) {
                BookNavigator.getInstance(this.adapter.activity).openBookInNewTask(book.installedId, true);
            } else {
                // The instance call comes before the static getLibrary read, and its return value
                // is unused.
                NetworkManager.getInstance(MyApplication.context);
                final ServerUrls library = NetworkManager.getLibrary();
                if (book.link != null) {
                    // Status 1 makes bind show the progress bar in place of the label until the
                    // adapter's download listener reports a new state.
                    viewHolder.book.downloadStatus = 1;
                    DownloadHelper.getInstance();
                    DownloadHelper.startLowPriorityDownload(book.title, book.author, book.link, book.bookNumber, book.version, this.adapter.downloadListener);
                    this.adapter.notifyDataSetChanged();
                } else if (library != null) {
                    Toast.makeText(MyApplication.context, R.string.book_not_exist, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyApplication.context, R.string.network_library_need_update, Toast.LENGTH_SHORT).show();
                }
            }
            this.adapter.notifyDataSetChanged();
        } else if (viewHolder.book.downloadedCount > 0L) {
            // Runs of whitespace collapse to one space, so "A \n  B" becomes "A B", before a fixed
            // suffix is appended to the title.
            final String title = viewHolder.book.title.replaceAll("\\s+", " ");
            final Intent intent = new Intent(this.adapter.activity, MarketActivity.class);
            intent.putExtra("innerInstalledBook", viewHolder.book.path);
            intent.putExtra("title", title + " - کتاب\u200cهای محلی");
            this.adapter.activity.startActivity(intent);
        }
    }
}

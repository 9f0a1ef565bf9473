/*
 * Handles each entry of a book row's popup menu, acting on the book at the holder's data position.
 * The entries open the reader in a separate task, show details or start a download, confirm and
 * delete, share a text with a link, toggle the favorite flag, or download. Each entry is tested
 * with its own if, and the click is always reported as unhandled.
 */
package com.valrovo.books;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.engine.ReaderActivity;

import ir.valrovo.reader.ScrollingActivity;

import java.io.File;

final class MenuItemSelectListener implements PopupMenu.OnMenuItemClickListener {

    final BookViewHolder holder;

    MenuItemSelectListener(BookViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        BookItem bookItem = (BookItem) holder.adapter.getItemList().get(holder.position);

        if (item.getItemId() == R.id.open_in_new_task) {
            Intent intent = new Intent(holder.adapter.context, ReaderActivity.class);
            // Reads the item from the list again; it is the same position that bookItem came from.
            intent.putExtra("bookid", ((BookItem) holder.adapter.getItemList().get(holder.position)).bookId);
            // NEW_TASK with MULTIPLE_TASK starts the reader in a task of its own even when one is
            // already open, so several books can be open at once.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            holder.adapter.context.startActivity(intent);
        }

        if (item.getItemId() == R.id.detail) {
            // Same split as a row tap: download when the file is missing, otherwise show the
            // detail screen with the local cover.
            if (!bookItem.fileExists) {
                holder.downloadBook(bookItem);
            } else {
                Intent intent = new Intent(holder.adapter.context, ScrollingActivity.class);
                intent.putExtra("pic", Uri.fromFile(new File(bookItem.book.getPicPath())).toString());
                intent.putExtra("title", bookItem.book.title);
                intent.putExtra("author", bookItem.book.author);
                intent.putExtra("book_number", "" + bookItem.book.bookNumber);
                intent.putExtra("link", "");
                intent.putExtra("version", "" + bookItem.book.version);
                holder.adapter.context.startActivity(intent);
            }
        }

        if (item.getItemId() == R.id.remove) {
            // Deletion starts only from the OK button; cancel or back closes the dialog and leaves
            // the list as it is.
            new AlertDialog.Builder(holder.adapter.context).setTitle(R.string.delete)
                    .setMessage(R.string.delete_book_message)
                    .setPositiveButton(android.R.string.ok, new DeleteConfirmListener(holder, bookItem.bookId))
                    .setCancelable(true).setNegativeButton(R.string.cancel, null).show();
        }

        if (item.getItemId() == R.id.share) {
            // Builds three lines: the title, then author and year, then the download label
            // followed by the share prefix and book number, for example "Title", "Author - 2001",
            // "Download link: prefix/42".
            String share = String.format("%s\n%s - %s\n%s: %s", bookItem.book.title,
                    bookItem.book.author, bookItem.book.year, holder.adapter.context
                            .getString(R.string.download_link), holder.adapter
                            .context.getString(R.string.share_url_prefix)
                            + "/" + bookItem.book.bookNumber);
            Intent sendIntent = new Intent();
            sendIntent.setAction(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, share);
            holder.adapter.context.startActivity(Intent.createChooser(
                    sendIntent, holder.adapter.context.getResources()
                            .getString(R.string.action_share)));
        }

        if (item.getItemId() == R.id.favorite) {
            // The database is written with the negated flag first, then the in-memory flag is
            // flipped to match; the broadcast informs other screens, and the rebind retitles the
            // menu entry.
            DatabaseHelper.getInstance(holder.adapter.context).setFavorite(
                    bookItem.book.bookNumber + "",
                    !bookItem.book.flagged);
            bookItem.book.flagged = !bookItem.book.flagged;
            holder.adapter.context.sendBroadcast(new Intent("com.valrovo.action_change_book_list"));
            holder.adapter.notifyDataSetChanged();
        }

        // The bind adds this entry only for a book with no file.
        if (item.getItemId() == R.id.menu_download)
            holder.downloadBook(bookItem);

        return false;
    }
}

/*
 * When the network API answers, opens the book's detail screen with what a download needs. That is
 * a cover URL built from the network library and the book number, plus title and author, number
 * and version as strings, and a download link built from the book's URL and number.
 */
package com.valrovo.books;

import android.content.Intent;

import com.valrovo.net.ImageUrls;
import com.valrovo.net.NetworkManager;
import com.valrovo.net.SimpleSubscriber;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.gui.logic.BookListRefresher;

import ir.valrovo.reader.ScrollingActivity;

final class DownloadPageCallback extends SimpleSubscriber {

    final BookViewHolder holder;
    final BookItem book;

    DownloadPageCallback(BookViewHolder holder, BookItem bookItem) {
        this.holder = holder;
        book = bookItem;
    }

    @Override
    public final void onNext(Object o) {
        Intent intent = new Intent(holder.adapter.context, ScrollingActivity.class);
        NetworkManager.getInstance(MyApplication.context);
        intent.putExtra("pic", ImageUrls.buildSecondaryUrl(NetworkManager.getNetworkLibrary(), book.book.bookNumber));
        intent.putExtra("title", book.book.title);
        intent.putExtra("author", book.book.author);
        // Numbers go in as strings through concatenation with an empty string, the same form the
        // other callers of this activity use.
        intent.putExtra("book_number", "" + book.book.bookNumber);
        intent.putExtra("link", BookListRefresher.buildLink(book.book.downloadUrl, book.book.bookNumber + ""));
        intent.putExtra("version", "" + book.book.version);
        holder.adapter.context.startActivity(intent);
    }
}

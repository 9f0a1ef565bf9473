/*
 * Opens the book detail screen once server URLs arrive. On success it casts the result to
 * ServerUrls and builds an intent for ScrollingActivity. The intent carries the cover image URL,
 * title, author, book number, link and version, and is started from the stored activity.
 */
package com.valrovo.books;

import android.app.Activity;
import android.content.Intent;

import com.valrovo.net.ServerUrls;
import com.valrovo.net.SimpleSubscriber;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.gui.logic.BookListRefresher;

import ir.valrovo.reader.ScrollingActivity;

final class BookOpenCallback extends SimpleSubscriber {
    final Activity activity;
    final String bookFileName;
    final BookEntry bookInfo;

    BookOpenCallback(Activity activity, String bookFileName, BookEntry bookInfo) {
        this.activity = activity;
        this.bookFileName = bookFileName;
        this.bookInfo = bookInfo;
    }

    @Override
    public final void onSuccess(Object obj) {
        ServerUrls server = ((ServerUrls) obj);
        Intent intent = new Intent(activity, ScrollingActivity.class);
        // A trailing .ghm is swapped for .png under baseUrl/png/, e.g. book12.ghm becomes
        // baseUrl/png/book12.png.
        intent.putExtra("pic", "" + server.baseUrl + "/png/" + bookFileName.replaceAll("\\.ghm$", ".png"));
        intent.putExtra("title", bookInfo.title);
        intent.putExtra("author", bookInfo.author);
        // Numeric fields travel as strings, made by concatenating them with an empty string.
        intent.putExtra("book_number", "" + bookInfo.bookNumber);
        intent.putExtra("link", BookListRefresher.getBookLink(bookFileName, "" + bookInfo.bookNumber));
        intent.putExtra("version", "" + bookInfo.version);
        activity.startActivity(intent);
    }
}

/*
 * Handles taps on a book row's refresh icon. A book with no file goes through the holder's
 * download path. An installed book opens the detail screen with its local cover file URI, its
 * details as strings and an empty link, the same form the popup menu's detail entry sends.
 */
package com.valrovo.books;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ir.valrovo.reader.ScrollingActivity;

import java.io.File;

final class ItemClickListener implements View.OnClickListener {

    final BookViewHolder holder;

    ItemClickListener(BookViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        BookItem item = (BookItem) holder.adapter.getItemList().get(holder.position);
        if (!item.fileExists) {
            holder.downloadBook(item);
        } else {
            Intent intent = new Intent(holder.adapter.context, ScrollingActivity.class);
            intent.putExtra("pic", Uri.fromFile(new File(item.book.getPicPath())).toString());
            intent.putExtra("title", item.book.title);
            intent.putExtra("author", item.book.author);
            intent.putExtra("book_number", "" + item.book.bookNumber);
            intent.putExtra("link", "");
            intent.putExtra("version", "" + item.book.version);
            holder.adapter.context.startActivity(intent);
        }
    }
}

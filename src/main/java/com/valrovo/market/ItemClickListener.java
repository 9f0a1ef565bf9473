/*
 * Handles taps on a row's clickable layout, using a listener attached once per holder that reads
 * the item bound at click time. A "TopicList" item opens another MarketActivity for its path, with
 * whitespace runs in the title collapsed to single spaces. A "BookList" item with a non-empty
 * picLink opens ScrollingActivity with a cover URL built from the library and book number, plus
 * title, author, number, link and version. Any other type does nothing.
 */
package com.valrovo.market;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.valrovo.net.ImageUrls;
import com.valrovo.net.NetworkManager;
import com.valrovo.reader.MyApplication;
import com.valrovo.user.UserManager;

import ir.valrovo.reader.ScrollingActivity;

final class ItemClickListener implements View.OnClickListener {
    final BookViewHolder holder;

    ItemClickListener(BookViewHolder bookViewHolder) {
        holder = bookViewHolder;
    }

    @Override
    public final void onClick(View view) {
        if ("TopicList".equals("" + holder.book.type)) {
            String title = holder.book.title.replaceAll("\\s+", " ");
            Intent intent = new Intent(holder.activity, MarketActivity.class);
            intent.putExtra("path", holder.book.path);
            intent.putExtra("title", title);
            holder.activity.startActivity(intent);
        }
        if ("BookList".equals("" + holder.book.type)) {
            if (holder.book.path + "&session=" + UserManager.getInstance(holder.activity).getSessionId() != null && !TextUtils.isEmpty(holder.book.picLink)) {
                Intent intent = new Intent(holder.activity, ScrollingActivity.class);
                NetworkManager.getInstance(MyApplication.context);
                // bookNumber must parse as an integer, such as "42", and anything else throws
                // NumberFormatException here, so no screen opens.
                intent.putExtra("pic", ImageUrls.buildSecondaryUrl(NetworkManager.getLibrary(), Integer.parseInt(holder.book.bookNumber)));
                intent.putExtra("title", holder.book.title);
                intent.putExtra("author", holder.book.author);
                intent.putExtra("book_number", holder.book.bookNumber);
                intent.putExtra("link", holder.book.link);
                intent.putExtra("version", holder.book.version);
                holder.activity.startActivity(intent);
            }
        }
    }
}

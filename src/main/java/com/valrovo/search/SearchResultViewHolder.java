/*
 * Shows one search result row and handles taps on it. bind chooses the content by item type. A
 * book shows a numbered title and the author with the year. A page shows a numbered snippet, with
 * the parts inside strong tags on a yellow background, the book title and page number, and a read
 * button. The read button opens SearchPagerFragment over the list on the back stack. Tapping the
 * row opens ReaderActivity at that page when the item is a page and the book is stored locally.
 * Otherwise it passes the book number to BookUtils.openBook.
 */
package com.valrovo.search;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.books.BookUtils;
import com.valrovo.reader.engine.DigitConverter;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.engine.ReaderActivity;
import com.valrovo.reader.engine.engine.ReaderSettings;

final class SearchResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Set by the adapter before bind, which shows it as a one-based number.
     */
    public int position;
    private final int highlightColor;
    private final TextView textView;
    private final TextView bookNameView;
    private final View readContentView;
    private SearchResultItem item;
    private FragmentActivity activity;

    public SearchResultViewHolder(final View itemView, FragmentActivity activity) {
        super(itemView);

        // The colour is resolved once per holder and reused for every highlight span.
        highlightColor = ContextCompat.getColor(activity, R.color.yellow);

        textView = (TextView) itemView.findViewById(R.id.textView);
        bookNameView = (TextView) itemView.findViewById(R.id.book_name);
        readContentView = itemView.findViewById(R.id.read_content);

        this.activity = activity;

        // The row and the read button share this handler; onClick tells them apart by view id.
        itemView.setOnClickListener(this);
        readContentView.setOnClickListener(this);

        ReaderSettings.applyTypeface(textView);
    }

    public final void bind(SearchResultItem item) {

        this.item = item;

        if (this.item.type == 0) {

            BookResultItem bookItem = (BookResultItem) item;
            // The shown number is position plus one, so position 0 displays as 1 after
            // DigitConverter.
            final String indexText = DigitConverter.convert(String.valueOf(position + 1));
            // Book titles go through Html.fromHtml, so any markup in them is rendered rather than
            // shown as text.
            textView.setText(Html.fromHtml(indexText + "- " + bookItem.title));

            final String bookName = bookItem.author + " - " + DigitConverter.convert(bookItem.year);
            bookNameView.setText(bookName);
            readContentView.setVisibility(View.GONE);
        }

        if (this.item.type == 1) {

            PageResultItem pageItem = (PageResultItem) item;
            String indexText = DigitConverter.convert(String.valueOf(position + 1));
            indexText += "- " + pageItem.content;
            // Strong runs separated only by whitespace are merged, so the gap is highlighted too.
            // Example: '<strong>a</strong> <strong>b</strong>' becomes '<strong>a b</strong>'.
            indexText = indexText.replaceAll("</strong>\\s*<strong>", " ");

            // The text always begins with the row number, so index 0 is plain text and the odd
            // indexes are the parts that were inside strong tags. Example: '1- x
            // <strong>y</strong> z' splits into '1- x ', 'y' and ' z'.
            final String[] split = indexText.split("<strong>|</strong>");
            final SpannableString spannedText = new SpannableString(TextUtils.join("", split));

            // set highlight color
            int offset = 0;
            // offset marks where each piece starts in the joined text; in the example, the span
            // covers 'y' from 5 to 6.
            for (int i = 0; i < split.length; i++) {
                final int length = split[i].length();
                if (i % 2 != 0)
                    spannedText.setSpan(new BackgroundColorSpan(highlightColor), offset, offset + length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                offset += length;
            }

            textView.setText(spannedText);

            // Builds the title, the localized word for page and the converted page number.
            final String text = pageItem.title + " " + textView.getContext().getString(R.string.page) + " " + DigitConverter.convert(String.valueOf(pageItem.pageNumber));
            bookNameView.setText(text);
            readContentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onClick(View v) {

        // The type check keeps a book item from ever being cast to PageResultItem here.
        if (v.getId() == R.id.read_content && this.item.type == 1) {

            PageResultItem pageItem = (PageResultItem) this.item;
            String bookNo = this.item.bookNumber;
            String pageNo = pageItem.pageNumber;
            String query = pageItem.query;
            int firstPage = pageItem.firstPage;
            int lastPage = pageItem.lastPage;
            // contentAvailable, which PageResultItem always sets to true, is what goes in as the
            // isRtl argument.
            boolean isRtl = pageItem.contentAvailable;
            String bookName = this.item.title;

            final Fragment fragment = SearchPagerFragment.newInstance(bookNo, pageNo, query, firstPage, lastPage, isRtl, bookName);
            // Added over the list with addToBackStack, so the back key returns to the results
            // instead of leaving.
            activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.frameLayout, fragment).commit();
        }

        if (v.getId() == R.id.container) {

            // parseInt throws NumberFormatException for a non-numeric book number. Turning the
            // number back into text for the lookup drops leading zeros: 007 becomes 7.
            final int bookNumber = Integer.parseInt(this.item.bookNumber);
            final DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
            final long existingBookId = dbHelper.getBookIdIfExists(String.valueOf(bookNumber));

            // An id of 0 means the book is not stored locally. Book results always take the else
            // branch, even when the book is stored locally.
            if (existingBookId != 0L && this.item.type != 0) {
                PageResultItem pageItem = (PageResultItem) this.item;
                Intent intent = new Intent(activity, ReaderActivity.class);
                intent.putExtra("bookid", existingBookId);
                intent.putExtra("gotoPage", pageItem.pageNumber);
                // The volume is sent only for items whose flag was 1 in the JSON.
                if (pageItem.volumeFlag)
                    intent.putExtra("volume", pageItem.volume);
                intent.putExtra("query", pageItem.query);
                activity.startActivity(intent);
            } else {

                // Page results show a long toast before openBook; book results open without one.
                if (this.item.type != 0)
                    Toast.makeText(activity, R.string.onlinesearch_book_should_be_downloaded, Toast.LENGTH_LONG).show();

                BookUtils.openBook(activity, bookNumber);
            }
        }
    }
}

/*
 * Binds one BookItem to a row that takes one of two shapes, chosen once per holder by view type.
 * Type 0 shows cover, author, a size and download-count line, a download or study label, and
 * delete and favorite buttons; other types show only a padded title and a count. bind looks up
 * database facts and caches them on the item itself, where installedId and favorite start at -1
 * meaning unknown. It maps downloadStatus 0, 1 and 2 to an idle label, a progress bar and an
 * installing note. Because holders are recycled, bind first hides every optional view and then
 * shows again only what this item needs.
 */
package com.valrovo.market;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrovo.net.ImageLoaderFactory;
import com.valrovo.reader.FontProvider;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.gui.logic.BookItem;
import com.valrovo.util.NumberFormatter;

public final class BookViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;

    private final TextView infoView;

    private final TextView downloadText;

    private final TextView authorView;

    private final TextView innerCountView;

    private final ProgressBar downloadProgress;

    private final ImageView cover;

    private final ImageView favoriteButton;

    private final View koliView;

    private final ImageView deleteButton;

    private final ImageLoader imageLoader;

    /**
     * Read from the layout before any bind recolors the label, so idle rows can undo the green
     * study color set on installed ones.
     */
    private final int defaultTextColor;

    private final int studyColor;

    private final String language;

    private final boolean showDetails;

    private String source;

    FragmentActivity activity;

    /**
     * Set by each bind and read by the click listeners at click time, so they act on the item
     * currently bound to the row.
     */
    BookItem book;

    private int position;

    public BookViewHolder(View itemView, FragmentActivity activity, int viewType, String source, View.OnClickListener clickListener, final BookAdapter adapter) {
        super(itemView);
        this.activity = activity;
        this.source = source;
        imageLoader = ImageLoaderFactory.getImageLoader(activity);
        cover = (ImageView) itemView.findViewById(R.id.book_cover);
        favoriteButton = (ImageView) itemView.findViewById(R.id.favorite);
        koliView = itemView.findViewById(R.id.koli);
        deleteButton = (ImageView) itemView.findViewById(R.id.delete);
        downloadProgress = (ProgressBar) itemView.findViewById(R.id.download_progress);
        titleView = (TextView) itemView.findViewById(R.id.textView1);
        authorView = (TextView) itemView.findViewById(R.id.textView2);
        infoView = (TextView) itemView.findViewById(R.id.textView3);
        downloadText = (TextView) itemView.findViewById(R.id.download_text);
        innerCountView = (TextView) itemView.findViewById(R.id.inner_count);
        defaultTextColor = downloadText.getCurrentTextColor();
        studyColor = activity.getResources().getColor(android.R.color.holo_green_dark);
        // These listeners are created once per holder and reach the item through this holder, so a
        // rebind needs no new ones; only the inner-count listener is set in bind.
        itemView.findViewById(R.id.clickable_layout).setOnClickListener(new ItemClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this, activity, itemView, adapter));
        favoriteButton.setOnClickListener(new FavoriteClickListener(this, adapter));
        showDetails = viewType == 0;
        authorView.setVisibility(showDetails ? View.VISIBLE : View.GONE);
        infoView.setVisibility(showDetails ? View.VISIBLE : View.GONE);
        cover.setVisibility(showDetails ? View.VISIBLE : View.GONE);
        language = activity.getResources().getConfiguration().locale.getLanguage();
        // The shared adapter listener finds this holder through the tag that bind sets on the
        // label.
        downloadText.setOnClickListener(clickListener);
        if (viewType != 0) {
            // 30 dp is converted to pixels for the screen density, for example 60 px at density
            // 2.0, to enlarge the compact title.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, activity.getResources().getDisplayMetrics());
            titleView.setPadding(padding, padding, padding, padding);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            titleView.setLayoutParams(params);
            titleView.setTypeface(FontProvider.getTypeface(), Typeface.NORMAL);
        }
    }

    /**
     * true means downloading: the label turns INVISIBLE so it keeps its space beside the progress
     * bar, and false shows the label and removes the bar.
     */
    private void updateDownloadState(boolean status) {
        if ("single".equals("chap_o_nashr") && showDetails) {
            downloadText.setVisibility(View.GONE);
        } else {
            downloadText.setVisibility(status ? View.INVISIBLE : View.VISIBLE);
            downloadProgress.setVisibility(status ? View.VISIBLE : View.GONE);
        }
    }


    public void bind(final BookItem bookItem, int position) {
        this.book = bookItem;
        this.position = position;
        bookItem.prepare();
        // The placeholder is set before the asynchronous load so a recycled row does not show the
        // previous item's cover in the meantime.
        cover.setImageResource(R.drawable.empty_book_cover);
        imageLoader.displayImage(bookItem.picLink, cover);
        System.out.println("item.picLink = " + bookItem.picLink);
        downloadProgress.setVisibility(View.GONE);
        downloadText.setTag(this);

        // The lookup result is stored on the item so later binds skip the database, and only full
        // rows need it.
        if (bookItem.installedId == -1 && showDetails) {
            bookItem.installedId = DatabaseHelper.getInstance(activity).getBookIdIfExists(bookItem.bookNumber);
        }
        if (bookItem.favorite == -1 && showDetails) {
            // The result is stored as 1 or 0, so the -1 sentinel is not seen again for this item.
            bookItem.favorite = DatabaseHelper.getInstance(activity).isFavorite("" + bookItem.bookNumber) ? 1 : 0;
        }
        // A recycled holder may still show views from an earlier item, so every optional view is
        // hidden here and shown again below only when needed.
        updateDownloadState(false);
        deleteButton.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.GONE);
        koliView.setVisibility(View.GONE);
        innerCountView.setVisibility(View.GONE);

        if (showDetails) {
            titleView.setText(Html.fromHtml(bookItem.getTitle(language)));
            authorView.setText(bookItem.author);
            // A size of "-1" hides the info line, though the line is still filled below.
            boolean hideInfo = "-1".equals(bookItem.size);

            infoView.setVisibility(hideInfo ? View.GONE : View.VISIBLE);

            bookItem.prepare();

            Spanned info_s = Html.fromHtml(String.format("<b>%s: </b>%s   <b>%s: </b>%s", activity.getString(R.string.download_2), NumberFormatter.formatNumber(bookItem.downloadCount, language),  activity.getString(R.string.size), NumberFormatter.formatSize(bookItem.size, language)));
            infoView.setText(info_s);
            // Only installed books get delete and favorite buttons, and their label reads study in
            // green.
            if (bookItem.installedId > 0) {
                downloadText.setText(activity.getString(R.string.study));
                downloadText.setTextColor(studyColor);
                deleteButton.setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.VISIBLE);
                Drawable drawable;
                // Favorite 1 shows a filled red heart, and any other value shows a gray outline.
                if (bookItem.favorite == 1) {
                    drawable = AppCompatDrawableManager.get().getDrawable(itemView.getContext(), R.drawable.ic_favorite_black_18dp);
                    drawable.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.red_soft_light), PorterDuff.Mode.SRC_IN);
                } else {
                    drawable = AppCompatDrawableManager.get().getDrawable(itemView.getContext(), R.drawable.ic_favorite_border_black_18dp);
                    DrawableCompat.setTint(drawable, itemView.getContext().getResources().getColor(R.color.gray_dark_4));
                }
                favoriteButton.setImageDrawable(drawable);
            } else {
                downloadText.setText(activity.getString(R.string.download_1));
                downloadText.setTextColor(defaultTextColor);
            }
            if (!TextUtils.isEmpty(bookItem.link)) {
                // The match is case-insensitive and may fall anywhere in the link, so a link
                // ending in "-KOLI.ghm" shows the marker.
                if (bookItem.link.matches("(?i).*-koli\\.ghm.*")) {
                    // for koli
                    koliView.setVisibility(View.VISIBLE);
                }
            }
            // Status 1 shows the progress bar, while status 2 keeps the label visible but replaces
            // its text with a small gray installing note.
            updateDownloadState(bookItem.downloadStatus == 1);
            if (bookItem.downloadStatus == 2) {
                downloadText.setText(Html.fromHtml("<small><small><font color='#9e9e9e'>" + activity.getString(R.string.installing) + "</font></small></small>"));
            }
        } else {
            String title = bookItem.getTitle(language);
            // A leading number and dash are stripped, so "12 - Title" is shown as "Title".
            titleView.setText(Html.fromHtml(title.replaceAll("^\\s*\\d+\\s*-\\s*", "")));
            String text = activity.getString(R.string.count) + " " + NumberFormatter.formatNumber(bookItem.count, language);
            // With downloaded books present, the count moves to innerCountView, which gets its own
            // click listener, and the label shows a green underlined downloaded count instead.
            if (bookItem.downloadedCount > 0) {
                innerCountView.setVisibility(View.VISIBLE);
                innerCountView.setOnClickListener(new InnerCountClickListener(this));
                innerCountView.setText(Html.fromHtml(text));
                text = "<small><font color='#23b576'><u>" + NumberFormatter.formatNumber((int) bookItem.downloadedCount, language) + " " + activity.getString(R.string.downloaded_book) + "</u></font></small>";
            }
            downloadText.setText(Html.fromHtml(text));
        }
    }
}

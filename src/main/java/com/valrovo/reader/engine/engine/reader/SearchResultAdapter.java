/*
 * List adapter that shows NoteItem rows in a dialog list layout, choosing an end icon and an
 * HTML-styled label from each item's type. Type 1 rows get a dark-grey folder icon and type 5 rows
 * a new-folder icon. Type 4 rows, and a type 2 item in the first position, get an add icon. Types
 * 3 and 4 also get a coloured prefix from string resources naming the last selected note or
 * folder.
 */
package com.valrovo.reader.engine.engine.reader;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

import java.util.ArrayList;

public final class SearchResultAdapter extends ArrayAdapter<NoteItem> {
    Activity activity;
    private Cursor cursor;

    public SearchResultAdapter(Activity activity, ArrayList<NoteItem> arrayList) {
        super(activity, R.layout.list_view_for_dialog, R.id.md_title, arrayList);
        this.activity = activity;
    }

    public final void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public final int getCount() {
        return super.getCount();
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        View row = super.getView(position, view, viewGroup);
        // A new swipe listener is attached on every bind, including recycled rows, and replaces
        // the previous one.
        row.setOnTouchListener(new AdapterSwipeListener(this, this.activity));
        TextView textView = (TextView) row.findViewById(R.id.md_title);
        NoteItem noteItem = getItem(position);
        String title = noteItem.title;
        // The subtitle is inserted as raw HTML in small gray text after the title; an empty or
        // null subtitle adds nothing.
        String subtitle = TextUtils.isEmpty(noteItem.subtitle) ? "" : "<small><small><font color='gray'>" + noteItem.subtitle + "</font></small></small> ";
        Drawable drawable = null;
        if ((position == 0 && noteItem.type == 2) || noteItem.type == 4) {
            drawable = this.activity.getResources().getDrawable(R.drawable.ic_add_black_24dp);
        }
        if (noteItem.type == 5) {
            drawable = this.activity.getResources().getDrawable(R.drawable.ic_create_new_folder_black_24dp);
        }
        if (noteItem.type == 1) {
            drawable = ContextCompat.getDrawable(this.activity, R.drawable.ic_folder_open_black_24dp);
            DrawableCompat.setTint(drawable, Color.DKGRAY);
        }
        Spanned fromHtml = Html.fromHtml(title + " " + subtitle);
        if (noteItem.type == 3) {
            fromHtml = Html.fromHtml("<small><small><font color='#0d47a1'>" + this.activity.getString(R.string.last_selected_note) + ":</font></small></small> " + title + " " + subtitle);
        }
        if (noteItem.type == 4) {
            fromHtml = Html.fromHtml("<small><small><font color='#009688'>" + this.activity.getString(R.string.last_selected_folder) + ":</font></small></small> " + title + " " + subtitle);
        }
        // Converts 5 dp to pixels with rounding; for example, density 2.0 gives 10.5, which is
        // truncated to 10.
        int padding = (int) ((this.activity.getResources().getDisplayMetrics().density * 5.0f) + 0.5f);
        textView.setCompoundDrawablePadding(padding);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        textView.setText(fromHtml);
        return row;
    }
}

/*
 * Cursor adapter that draws each search result as two HTML-styled lines. Column 3 fills the first
 * line and column 4 the second; column 5 chooses the layout, and column 6 is appended as a small
 * coloured suffix. For label rows the title gets a localized label prefix and the extra text in
 * gray. For notes the extra text follows the body.
 */
package com.valrovo.note;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.util.TypefaceUtils;

final class SearchResultAdapter extends CursorAdapter {
    private final Context context;
    private final boolean autoRequery;
    private final Cursor cursor;

    public SearchResultAdapter(final Context context, final Cursor c) {
        // Passing true for autoRequery asks CursorAdapter to requery when the cursor's content
        // changes.
        super(context, c, true);
        this.context = context;
        this.cursor = c;
        this.autoRequery = true;
    }

    @Override
    public final void bindView(final View view, final Context context, final Cursor cursor) {
        final TextView textView = (TextView) view.findViewById(R.id.textView11);
        final TextView textView2 = (TextView) view.findViewById(R.id.textView2);
        final int type = cursor.getInt(5);
        String string2 = cursor.getString(3);
        String string3 = cursor.getString(4);
        // Rows of type 2 are labels
        if (type == 2) {
            final String string = cursor.getString(6);
            final String s = !TextUtils.isEmpty(string)
                    ? " <small><small><font color='gray'>" + string + "</font></small></small> " : "";
            string2 = "<small><small><font color='#0d47a1'>" + this.context.getString(R.string.label) + ":</font></small></small> "
                    + string2 + s;
        } else {
            final String string = cursor.getString(6);
            if (!TextUtils.isEmpty(string)) {
                string3 = string3 + " <small><small><font color='#0d47a1'>" + string + "</font></small></small> ";
            }
        }
        // Html.fromHtml renders the small and font tags added above into styled text.
        textView.setText(Html.fromHtml(string2));
        textView2.setText(Html.fromHtml(string3));
        // Empty lines are hidden; a label row's title is never empty because of its prefix.
        textView.setVisibility(TextUtils.isEmpty(string2) ? View.GONE : View.VISIBLE);
        textView2.setVisibility(TextUtils.isEmpty(string3) ? View.GONE : View.VISIBLE);
    }

    @Override
    public final View newView(final Context context, final Cursor cursor, final ViewGroup viewGroup) {
        final View inflate = LayoutInflater.from(context).inflate(R.layout.search_item, viewGroup, false);
        final TextView textView = (TextView) inflate.findViewById(R.id.textView11);
        final TextView textView2 = (TextView) inflate.findViewById(R.id.textView2);
        // The second line starts visible, and bindView sets the real visibility for each row.
        textView2.setVisibility(View.VISIBLE);
        // Typeface 0 is applied once at inflation, so recycled rows keep it.
        TypefaceUtils.applyTypeface(textView, 0);
        TypefaceUtils.applyTypeface(textView2, 0);
        return inflate;
    }
}

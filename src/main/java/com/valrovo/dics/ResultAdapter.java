/*
 * Renders SearchResult rows for the dictionary result list. It reuses row views through a
 * ResultViewHolder stored in the view tag and builds each row's text as HTML. It chooses the click
 * behavior by result type: type 2 opens DictionaryActivity, and any other type opens the
 * definition dialog. DictionaryView.search fills and clears this adapter.
 */
package com.valrovo.dics;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.DigitConverter;
import com.valrovo.reader.engine.engine.ReaderSettings;

/**
 * Adapter for the dictionary search result list.
 */
final class ResultAdapter extends ArrayAdapter<SearchResult> {
    final Activity activity;

    ResultAdapter(Context context, Activity activity) {
        super(context, 0);
        this.activity = activity;
    }

    @Override
    public final View getView(int index, View view, ViewGroup viewGroup) {
        View row = view;
        // A row view is inflated, and its holder and copy listener created, only when there is no
        // recycled view. Recycled rows keep their holder.
        if (row == null) {
            row = LinearLayout.inflate(this.activity, R.layout.dictionary_result_item, null);
            TextView descView = (TextView) row.findViewById(R.id.desc);
            View copyView = row.findViewById(R.id.copy);
            ResultViewHolder holder = new ResultViewHolder(this, descView, copyView);
            row.setTag(holder);
            ReaderSettings.applyStyle(holder.descView);
        }
        SearchResult result = getItem(index);
        ResultViewHolder holder = (ResultViewHolder) row.getTag();
        // Rebinding holder.item on every call is what lets the shared copy listener copy the item
        // that is currently shown.
        holder.item = result;
        String desc = result.meaning;
        boolean truncated = false;
        // A meaning longer than 200 characters is cut to its first 199 characters plus "...". A
        // 250-character meaning therefore shows 202 characters. The truncated flag is then passed
        // to ShowDefinitionListener.
        if (result.meaning.length() > 200) {
            desc = result.meaning.substring(0, 199) + "...";
            truncated = true;
        }
        holder.descView.setText(Html.fromHtml(
            String.format("<b>%s</b> %s <small><font color='#3A9CF2'> %s </font> <font color='#009688'>%s</font></small>",
                TextUtils.isEmpty(result.word) ? "" : result.word + ":",
                DigitConverter.convert(desc),
                result.explanation,
                result.dictionaryName)
        ));
        // Only type 0 results (dictionary hits) get a copy button.
        holder.copyButton.setVisibility(result.type == 0 ? View.VISIBLE : View.GONE);
        // The type 2 install-hint row opens the dictionary list and turns off text selection. Any
        // other type gets a new listener on each bind, which carries that row's item.
        if (result.type == 2) {
            row.setOnClickListener(new OpenDictionaryClickListener(this));
            holder.descView.setTextIsSelectable(false);
        } else {
            row.setOnClickListener(new ShowDefinitionListener(this, result, truncated));
        }
        return row;
    }
}

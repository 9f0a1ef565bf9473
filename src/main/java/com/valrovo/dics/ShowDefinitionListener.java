/*
 * Shows a result's full definition in a MaterialDialog when a list row is clicked. The title
 * combines the word and its explanation. The body holds the whole meaning with DigitConverter
 * applied, followed by the explanation and the dictionary name. ResultAdapter creates one listener
 * per bound row and passes its truncation flag in as showDescription.
 */
package com.valrovo.dics;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valrovo.reader.engine.DigitConverter;
import com.valrovo.reader.engine.engine.ReaderSettings;

/**
 * Shows the full definition in a dialog when a result item is clicked.
 */
final class ShowDefinitionListener implements View.OnClickListener {
    final ResultAdapter adapter;
    final SearchResult item;
    final boolean showDescription;

    ShowDefinitionListener(ResultAdapter adapter, SearchResult item, boolean showDescription) {
        this.adapter = adapter;
        this.item = item;
        this.showDescription = showDescription;
    }

    @Override
    public final void onClick(View view) {
        Spanned title = Html.fromHtml(
            String.format("<b>%s <small><small><font color='#3A9CF2'> %s </font> <font color='#009688'>%s</font></small></small>",
                TextUtils.isEmpty(this.item.word) ? "" : this.item.word + ":",
                this.item.explanation,
                this.showDescription ? this.item.dictionaryName : "")
        );
        Spanned body = Html.fromHtml(
            String.format("%s <small><font color='#3A9CF2'> %s </font> <font color='#009688'>%s</font></small>",
                DigitConverter.convert(this.item.meaning),
                this.item.explanation,
                this.item.dictionaryName)
        );
        com.afollestad.materialdialogs.MaterialDialog dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(this.adapter.activity)
            .title(title).content(body).build();
        TextView contentView = dialog.getContentView();
        // Making the content selectable lets the user copy part of the definition, since the list
        // row's copy button copies the whole meaning.
        contentView.setTextIsSelectable(true);
        ReaderSettings.applyStyle(contentView);
        dialog.show();
    }
}

/*
 * Handles the tag filter button. When no tags exist, it shows a message offering to go to the
 * dictionary list. Otherwise it shows a multi-choice list of all tags, with the stored selection
 * pre-checked and a long-press action on items. The adapter, label, progress bar and layout params
 * are kept so that RefreshRunnable, built with this listener, can rerun the search after
 * SelectedTagsCallback handles a new selection.
 */
package com.valrovo.dics;

import android.app.Activity;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

import java.util.ArrayList;

/**
 * Opens the tag filter dialog, or offers the dictionary list if no tags exist.
 */
final class TagFilterListener implements View.OnClickListener {
    final Activity activity;
    final TextView tagLabel;
    final ArrayAdapter adapter;
    final ProgressBar progressBar;
    final AppBarLayout.LayoutParams layoutParams;

    TagFilterListener(Activity activity, TextView tagLabel, ArrayAdapter adapter, ProgressBar progressBar, AppBarLayout.LayoutParams lp) {
        this.activity = activity;
        this.tagLabel = tagLabel;
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.layoutParams = lp;
    }

    @Override
    public final void onClick(View view) {
        com.afollestad.materialdialogs.MaterialDialog.Builder builder;
        // The tag list is loaded here for the emptiness check and loaded again below for the
        // dialog.
        if (Tag.getAllTags().size() == 0) {
            builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(this.activity)
                .content(R.string.dic_tag_filter_empty_message)
                .positiveText(R.string.goto_dic_list)
                .onPositive(new GotoDictionaryListCallback(this));
        } else {
            Activity act = this.activity;
            RefreshRunnable refreshRunnable = new RefreshRunnable(this);
            ArrayList<Integer> selectedIds = DictionaryView.getSelectedTagIds();
            ArrayList<Integer> indices = new ArrayList<>();
            ArrayList<Tag> tags = Tag.getAllTags();
            // Stored ids are turned into list positions for pre-checking. For example, with tag
            // ids [4, 9, 12] and a stored selection [12, 4], the indices are [2, 0]. Stored ids
            // that no longer match a tag are dropped.
            for (int s = 0; s < selectedIds.size(); s++) {
                for (int t = 0; t < tags.size(); t++) {
                    if (tags.get(t).id == selectedIds.get(s).intValue()) {
                        indices.add(new Integer(t));
                        break;
                    }
                }
            }
            // The dialog and its callbacks share the same tags list, so the chosen positions map
            // back to the same Tag objects.
            builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(act)
                .title(R.string.tags_list)
                .items(tags)
                .itemsLongCallback(new TagToastListener(act, tags))
                .itemsCallbackMultiChoice((Integer[]) indices.toArray(new Integer[0]), new SelectedTagsCallback(tags, refreshRunnable))
                .positiveText(R.string.confirm);
        }
        builder.show();
    }
}

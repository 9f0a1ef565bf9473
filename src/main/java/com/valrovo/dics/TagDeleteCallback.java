/*
 * Deletes each tag chosen in a multi-choice dialog. For every choice it first removes that tag's
 * links to dictionaries, then the tag row itself, and finally reloads the list.
 */
package com.valrovo.dics;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valrovo.reader.engine.database.DatabaseHelper;

import java.util.ArrayList;

final class TagDeleteCallback implements MaterialDialog.ListCallbackMultiChoice {

    final DictionaryListFragment fragment;
    final ArrayList tags;

    TagDeleteCallback(DictionaryListFragment fragment, ArrayList tags) {
        this.fragment = fragment;
        this.tags = tags;
    }

    @Override
    public final boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
        for (final Integer integer : which) {
            // The selected indices point into the tags list the dialog was built from, so both
            // must list the tags in the same order.
            int tagId = ((Tag) tags.get(integer)).id;
            DatabaseHelper.getDefaultInstance().getDatabase().
                    delete("dic_tags_of_dics", "tag_id = ? ", new String[]{String.valueOf(tagId)});
            DatabaseHelper.getDefaultInstance().getDatabase().
                    delete("dic_tags", "_id = ?", new String[]{String.valueOf(tagId)});
        }
        fragment.loadItems();
        fragment.adapter.notifyDataSetChanged();
        return false;
    }
}

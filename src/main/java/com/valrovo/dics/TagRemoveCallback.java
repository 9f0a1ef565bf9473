/*
 * Replaces a dictionary's whole tag set with the tags checked in the dialog. All existing links
 * for that dictionary are deleted, one link is added per checked tag, and the list is reloaded.
 */
package com.valrovo.dics;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valrovo.reader.engine.database.DatabaseHelper;

import java.util.ArrayList;

final class TagRemoveCallback implements MaterialDialog.ListCallbackMultiChoice {

    final DictionaryListFragment fragment;
    final Dictionary dictionary;
    final ArrayList tags;

    TagRemoveCallback(DictionaryListFragment fragment, Dictionary dictionary, ArrayList tags) {
        this.fragment = fragment;
        this.dictionary = dictionary;
        this.tags = tags;
    }

    @Override
    public final boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
        int dic_id = dictionary.dictId;

        // Clearing first makes unchecked tags drop off. For example, linked {a, b} with {b, c}
        // checked ends as {b, c}, and checking nothing leaves no tags.
        DatabaseHelper.getDefaultInstance().getDatabase().
                delete("dic_tags_of_dics", "dic_id = ? ", new String[]{String.valueOf(dic_id)});

        for (final Integer integer : which) {
            final Tag tag = (Tag) tags.get(integer);
            DictionaryTagLink.linkTagToDictionary(dictionary.dictId, tag.id);
        }
        fragment.loadItems();
        fragment.adapter.notifyDataSetChanged();
        return false;
    }
}

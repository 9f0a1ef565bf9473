/*
 * Turns the indices checked in a tag dialog into tag ids, saves them as the selected_dic_tag
 * preference and then runs the given follow-up action.
 */
package com.valrovo.dics;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.valrovo.reader.MyApplication;

import java.util.ArrayList;

final class SelectedTagsCallback implements com.afollestad.materialdialogs.MaterialDialog.ListCallbackMultiChoice {
    final ArrayList tags;
    final Runnable onSelected;

    SelectedTagsCallback(ArrayList paramArrayList, Runnable paramRunnable) {
        this.tags = paramArrayList;
        this.onSelected = paramRunnable;
    }

    @Override
    public final boolean onSelection(com.afollestad.materialdialogs.MaterialDialog paramMaterialDialog, Integer[] paramArrayOfInteger, CharSequence[] paramArrayOfCharSequence) {
        ArrayList localArrayList = new ArrayList();
        for (Integer i : paramArrayOfInteger) {
            // Each index is a position in the tags list the dialog was built from; for example,
            // indices 0 and 2 over tags with ids 4, 8, 15 give 4 and 15.
            localArrayList.add(new Integer(((Tag) this.tags.get(i.intValue())).id));
        }
        SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(MyApplication.context).edit();
        // Stored as a comma-separated list of ids, so 4 and 15 are saved as "4,15".
        localEditor.putString("selected_dic_tag", TextUtils.join(",", localArrayList));
        localEditor.commit();
        // Runs after commit, so the follow-up action already sees the new selection.
        this.onSelected.run();
        return false;
    }
}

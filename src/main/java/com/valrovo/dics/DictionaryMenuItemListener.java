/*
 * Handles a row's overflow menu. Delete runs DeleteDictionaryTask on an I/O thread and reloads the
 * list on the main thread when it completes. Add tag opens the assign-tags dialog.
 */
package com.valrovo.dics;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

final class DictionaryMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final DictionaryAdapter adapter;
    final Dictionary dictionary;

    DictionaryMenuItemListener(DictionaryAdapter adapter, Dictionary dictionary) {
        this.adapter = adapter;
        this.dictionary = dictionary;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            Observable.create(new DeleteDictionaryTask(dictionary))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnCompleted(new DeleteCompleteAction(this))
                    .subscribe();
        }
        if (item.getItemId() == R.id.add_tag) {
            DictionaryListFragment.showAssignTagsDialog(adapter.fragment, dictionary);
        }
        // Returning false reports the item as not handled, even though either action has already
        // run.
        return false;
    }
}

/*
 * Delivers a freshly loaded list to the adapter on the handler's thread, hiding the progress bar
 * and carrying over which notes were checked.
 */
package com.valrovo.note;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class UpdateAdapterRunnable implements Runnable {
    final LoadItemsThread loader;
    final ArrayList items;

    UpdateAdapterRunnable(LoadItemsThread loader, ArrayList items) {
        this.loader = loader;
        this.items = items;
    }

    @Override
    public final void run() {
        loader.fragment.progressBar.setVisibility(View.GONE);
        List<ListItem> oldItems = loader.fragment.adapter.getItemList();
        if (oldItems != null) {
            // keep the selection of notes across reloads
            for (ListItem oldItem : oldItems) {
                for (ListItem target : (ArrayList<ListItem>) items) {
                    // Notes are matched by id; labels are never matched, so they keep the checked
                    // state they were loaded with.
                    if (!oldItem.isLabel && !target.isLabel && oldItem.note.id == target.note.id) {
                        target.checked = oldItem.checked;
                        break;
                    }
                }
            }
        }
        // The items are set last so the adapter receives the list with the selections already
        // copied.
        loader.fragment.adapter.setItems(items);
    }

}

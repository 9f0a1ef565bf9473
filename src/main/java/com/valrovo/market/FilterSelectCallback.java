/*
 * Handles a pick in the language filter dialog: it stores the key at the chosen index in
 * preferences and broadcasts the library-updated action, so UpdateReceiver reloads the list.
 */
package com.valrovo.market;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

final class FilterSelectCallback implements com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice {
    final BookListFragment fragment;
    final String[] items;
    final SharedPreferences preferences;

    FilterSelectCallback(BookListFragment fragment, String[] items, SharedPreferences preferences) {
        this.fragment = fragment;
        this.items = items;
        this.preferences = preferences;
    }

    @Override
    public final boolean onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View itemView, int index, CharSequence text) {
        String filter = this.items[index];
        // commit() writes synchronously, so the new value is stored before the broadcast makes
        // loadBooks read it.
        preferences.edit().putString("network_library_filter", filter).commit();
        fragment.getActivity().sendBroadcast(new Intent("com.valrovo.action_network_library_updated"));
        // Returning true lets the dialog accept the chosen item.
        return true;
    }
}

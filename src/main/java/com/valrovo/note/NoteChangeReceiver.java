/*
 * Handles the note-change broadcast by copying its two flags into the fragment, rereading the drag
 * type and reloading the list.
 */
package com.valrovo.note;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NoteChangeReceiver extends BroadcastReceiver {
    final NoteListFragment fragment;

    NoteChangeReceiver(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context paramContext, Intent intent) {
        // A missing extra reads as false, so updateList rebuilds the layout and adapter only when
        // the broadcast sets change_show.
        fragment.changeShow = intent.getBooleanExtra("change_show", false);
        fragment.changeOrder = intent.getBooleanExtra("change_order", false);
        fragment.loadDragType();
        fragment.updateList();
    }
}

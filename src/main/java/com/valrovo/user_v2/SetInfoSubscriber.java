/*
 * Receives the end of the sync started after setInfo; individual items from onNext are ignored.
 */
package com.valrovo.user_v2;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.valrovo.books.BooksActivity;
import com.valrovo.net.NetworkManager;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.sync.SyncManager;

import rx.Subscriber;

final class SetInfoSubscriber extends Subscriber {

    final SetInfoResponseListener parent;

    SetInfoSubscriber(SetInfoResponseListener parent){
        this.parent = parent;
    }

    @Override
    public final void onCompleted() {
        // The sync can outlive the screen, so a detached fragment or a missing intent returns
        // early and leaves the dialog and the status listener as they are.
        if (parent.fragment.getActivity() == null) return;
        if (parent.fragment.getActivity().getIntent() == null) return;
        parent.dialog.cancel();
        SyncManager.getInstance().setStatusListener(null);
        // Opens the library in a new task when login was started from the splash screen
        if (parent.fragment.getActivity().getIntent().getBooleanExtra("from_splash", false)) {
            Intent intent = new Intent(parent.fragment.getActivity(), BooksActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            parent.fragment.startActivity(intent);
        }
        // The activity is finished whether or not the library was opened; afterwards the database
        // helper is told its data changed.
        parent.fragment.getActivity().finish();
        DatabaseHelper.getInstance(parent.fragment.getActivity()).notifyDataChanged();
    }

    @Override
    public final void onError(Throwable finalError) {
        // Only the dialog depends on the fragment being attached; the status listener is cleared
        // in every case.
        if (parent.fragment.getActivity() != null) {
            parent.dialog.cancel();
        }
        SyncManager.getInstance().setStatusListener(null);
        // The throwable's cause is cast to VolleyError before it is passed to parseError.
        NetworkManager.parseError((VolleyError) finalError.getCause());
    }

    @Override
    public final void onNext(Object o) {

    }
}

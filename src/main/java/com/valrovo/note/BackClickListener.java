/*
 * Click handler that forwards a tap to the activity's back-press handling, so a back icon acts
 * like the system back key.
 */
package com.valrovo.note;

import android.support.v4.app.Fragment;
import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final Fragment fragment;

    BackClickListener(final Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        this.fragment.getActivity().onBackPressed();
    }
}

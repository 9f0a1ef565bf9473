package com.valrovo.note;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final NoteSearchFragment fragment;

    BackClickListener(final NoteSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        this.fragment.getActivity().onBackPressed();
    }
}

package com.valrovo.note;

import android.view.inputmethod.InputMethodManager;

final class ScrollKeyboardHider implements com.github.ksoichiro.android.observablescrollview.m {
    final NoteSearchFragment fragment;
    int lastScrollY;

    ScrollKeyboardHider(final NoteSearchFragment fragment) {
        this.fragment = fragment;
        this.lastScrollY = 0;
    }

    @Override
    public final void b(final int scrollY) {
    }

    @Override
    public final void a(final int scrollY) {
        if (Math.abs(scrollY - this.lastScrollY) > 20) {
            ((InputMethodManager) this.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.fragment.searchBox.getWindowToken(), 0);
        }
        this.lastScrollY = scrollY;
    }
}

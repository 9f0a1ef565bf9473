package com.valrovo.note;

import com.github.ksoichiro.android.observablescrollview.m;
import com.github.ksoichiro.android.observablescrollview.p;

final class ScrollVisibilityListener implements m {
    public boolean userScrolling;
    final NoteEditorFragment fragment;

    ScrollVisibilityListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void a(int i) {
        this.userScrolling = true;
    }

    @Override
    public void b(int i) {
        if (this.fragment.appBar != null) {
            if (this.userScrolling) {
                if (i == p.b) {
                    NoteEditorFragment.access$2700(this.fragment, false);
                } else if (i == p.c) {
                    NoteEditorFragment.access$2700(this.fragment, true);
                }
                this.userScrolling = false;
                return;
            }
            NoteEditorFragment.access$2700(this.fragment, this.fragment.fab.isShown() ^ true);
        }
    }
}

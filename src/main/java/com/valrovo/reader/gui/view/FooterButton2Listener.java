package com.valrovo.reader.gui.view;

import android.view.View;

// "move data": pick a folder whose books FileMover moves into the install folder
final class FooterButton2Listener implements View.OnClickListener {
    final PrefActivity activity;

    FooterButton2Listener(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FooterButton1Listener.pickFolder(activity, 123);
    }
}

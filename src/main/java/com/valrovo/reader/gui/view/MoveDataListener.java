package com.valrovo.reader.gui.view;

import android.view.View;

// "move data": pick a folder whose books FileMover moves into the install folder
final class MoveDataListener implements View.OnClickListener {
    final PrefActivity activity;

    MoveDataListener(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The same folder picker as for the root folder; only the request code differs.
        ChangeRootFolderListener.pickFolder(activity, activity.requestMoveData);
    }
}

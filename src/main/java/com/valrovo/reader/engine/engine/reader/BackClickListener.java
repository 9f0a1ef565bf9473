/*
 * Click listener that forwards any click on its view to the picture viewer's back-press handling.
 */
package com.valrovo.reader.engine.engine.reader;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final PictureViewer viewer;

    BackClickListener(PictureViewer pictureViewer) {
        this.viewer = pictureViewer;
    }

    @Override
    public final void onClick(View view) {
        this.viewer.onBackPressed();
    }
}

/*
 * Photo tap listener that switches the view given at construction between visible and gone on each
 * tap, whatever point was tapped.
 */
package com.valrovo.reader.engine.engine.reader;

import android.view.View;

final class ToggleVisibilityListener implements uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener {
    final PictureViewer viewer;
    final View view;

    ToggleVisibilityListener(PictureViewer pictureViewer, View view) {
        this.viewer = pictureViewer;
        this.view = view;
    }

    @Override
    public final void onViewTap(View view, float x, float y) {
        int visibility;
        // An invisible view also counts as not visible here, so a tap makes it visible.
        if (this.view.getVisibility() == View.VISIBLE) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        this.view.setVisibility(visibility);
    }
}

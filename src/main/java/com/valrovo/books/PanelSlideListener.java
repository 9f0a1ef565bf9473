/*
 * Ties a sliding-up panel to the books screen: while sliding it fades the thin panel and pushes
 * the bottom navigation down, and when hidden it pads the book list.
 */
package com.valrovo.books;

import android.view.View;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.util.DimensionUtils;

final class PanelSlideListener implements com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener {
final BooksActivity activity;

final float bottomPaddingPx;

PanelSlideListener(BooksActivity activity) {
	this.activity = activity;
	// 48dp is converted once and used both as the navigation shift and as the list padding.
	bottomPaddingPx = DimensionUtils.dpToPx(48);
}

@Override
public final void onPanelSlide(View panel, float slideOffset) {
	// Negative offsets are ignored, keeping alpha within 0 to 1; at 0.25 the thin panel shows at
	// 0.75 alpha and the bar drops a quarter of 48dp.
	if (slideOffset < 0)
		return;
	activity.findViewById(R.id.panel_thin).setAlpha(1 - slideOffset);
	activity.findViewById(R.id.bottom_navigation_container).setTranslationY(slideOffset * bottomPaddingPx);
}

@Override
public final void onPanelStateChanged(View panel, com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState previousState, com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState newState) {
	if (newState == com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.HIDDEN) {
		activity.findViewById(R.id.book_list).setPadding(0, 0, 0, (int) bottomPaddingPx);
	}
	else {
		activity.findViewById(R.id.book_list).setPadding(0, 0, 0, 0);
	}
}
}

package com.valrovo.books;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.util.DimensionUtils;

final class PanelSlideListener implements com.sothree.slidinguppanel.e {
final BooksActivity activity;

final float bottomPaddingPx;

PanelSlideListener(BooksActivity activity) {
	this.activity = activity;
	bottomPaddingPx = DimensionUtils.dpToPx(48);
}

@Override
public final void a(float slideOffset) {
	if (slideOffset < 0)
		return;
	activity.findViewById(R.id.panel_thin).setAlpha(1 - slideOffset);
	activity.findViewById(R.id.bottom_navigation_container).setTranslationY(slideOffset * bottomPaddingPx);
}

@Override
public final void a(com.sothree.slidinguppanel.f newState) {
	if (newState == com.sothree.slidinguppanel.f.HIDDEN) {
		activity.findViewById(R.id.book_list).setPadding(0, 0, 0, (int) bottomPaddingPx);
	}
	else {
		activity.findViewById(R.id.book_list).setPadding(0, 0, 0, 0);
	}
}
}

/*
 * Pager adapter for image slides. Each page is an inflated ImageView whose image is loaded from
 * the item's URL and whose click opens the item. Pages are added to the container when created and
 * removed when destroyed, and the view itself is the page key.
 */
package com.valrovo.books;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.net.ImageLoaderFactory;
import com.valrovo.reader.gui.logic.SlideItem;

import java.util.ArrayList;

public final class SlidePagerAdapter extends PagerAdapter {
	Context context;
	public ArrayList<? extends SlideItem> items;

	public SlidePagerAdapter(final ArrayList<? extends SlideItem> data,
            final Context ctx) {
		this.items = data;
		this.context = ctx;
	}

	@Override
	public final void destroyItem(final ViewGroup container, final int position,
            final Object object) {

		container.removeView((View) object);
	}

	@Override
	public final int getCount() {

		// A null item list counts as zero pages.
		if (this.items != null) {
			return this.items.size();
		} else {
			return 0;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public final Object instantiateItem(final ViewGroup container, final int position) {

		// Inflated without a parent, which is why InflateParams is suppressed. The layout root is
		// cast to ImageView.
		ImageView view = (ImageView) RelativeLayout.inflate(this.context,
                R.layout.item_layout_slide, null);
		final SlideItem item = this.items.get(position);
		ImageLoaderFactory.getImageLoader(context).displayImage(item.imageUrl, view);
        view.setOnClickListener(new SlideClickListener(this, item));

        container.addView(view);

		return view;
	}

	@Override
	public final boolean isViewFromObject(final View view, final Object object) {

		// Identity comparison works because instantiateItem returns the page view itself as the
		// key.
		return view == object;
	}

}

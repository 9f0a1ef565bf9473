/*
 * A TabLayout that, after binding to a ViewPager, gives every tab title the app's shared typeface
 * by reaching into the tab views directly.
 */
package com.valrovo.gui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.valrovo.reader.TypefaceProvider;

public class CustomTabLayout extends TabLayout {
    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        Typeface typeface = TypefaceProvider.getTypeface();
        // The first child is taken as the strip holding one view per tab, which depends on
        // TabLayout's internal view layout.
        ViewGroup tabStrip = (ViewGroup)getChildAt(0);
        // The tab count comes from the pager adapter, so the adapter must be set before this call
        // or getAdapter() returns null and this throws.
        int tabCount = viewPager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            ViewGroup tab = (ViewGroup)tabStrip.getChildAt(i);
            // the tab's title text is its second child
            ((AppCompatTextView)tab.getChildAt(1)).setTypeface(typeface, Typeface.NORMAL);
        }
    }
}

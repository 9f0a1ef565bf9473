/*
 * Maps a page position to a HighlightListFragment and to a tab title. Below position 10, the
 * colour comes from COLORS at position % 5, and the kind depends on which half of 0-9 the position
 * is in. Positions 10 to 12 pass colour 0 and differ only in kind.
 */
package com.valrovo.reader.gui.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

/**
 * The tabs of TocSliderAllBookActivity, over all books: comments in each of the 5 highlight colours (tabs 0-4),
 * highlights in each colour (5-9), all comments (10), all highlights (11), everything (12).
 * Colour order as the activity's tab icons: red, orange, yellow, blue, green.
 */
public final class TocPagerAdapter extends FragmentPagerAdapter {
    /**
     * Same order as INDICATORS, so each tab's dot matches the colour its list filters by.
     */
    static final int[] COLORS = {R.color.red, R.color.orange, R.color.yellow, R.color.blue, R.color.green};
    static final int[] INDICATORS = {R.color.red_indicator, R.color.orange_indicator, R.color.yellow_indicator,
            R.color.blue_indicator, R.color.green_indicator};
    final AppCompatActivity activity;

    public TocPagerAdapter(AppCompatActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return 13;
    }

    @Override
    public final Fragment getItem(int position) {
        if (position < 10) {
            // The resolved colour value is passed and compared with h.color. For example, position
            // 7 gives COLORS[2], yellow, with kind HIGHLIGHTS.
            int color = activity.getResources().getColor(COLORS[position % 5]);
            return HighlightListFragment.newInstance(position < 5 ? HighlightListFragment.COMMENTS : HighlightListFragment.HIGHLIGHTS, color);
        }
        return HighlightListFragment.newInstance(position == 10 ? HighlightListFragment.COMMENTS
                : position == 11 ? HighlightListFragment.HIGHLIGHTS : HighlightListFragment.ALL, 0);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // For example, position 3 gives the comments title, 8 the highlights title and 12 the
        // title for all.
        String title = activity.getString(position < 5 || position == 10 ? R.string.reader_tab_comments
                : position < 10 || position == 11 ? R.string.reader_tab_highlights : R.string.reader_tab_all);
        if (position >= 10)
            return title;
        // The coloured tabs get a dot before the title.
        SpannableString text = new SpannableString("\u25CF " + title);
        // The span 0..1 colours only the dot, in the indicator shade of the tab's colour.
        text.setSpan(new ForegroundColorSpan(activity.getResources().getColor(INDICATORS[position % 5])), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}

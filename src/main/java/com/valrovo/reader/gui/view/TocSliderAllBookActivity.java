/*
 * Hosts a tabbed pager of notes and annotations under a toolbar. TocPagerAdapter supplies the
 * pages, and TabLayout mirrors them as tabs. The first ten tabs get tinted icons: a comment icon
 * for tabs 0 to 4 and a brush icon for tabs 5 to 9, with each group cycling through red, orange,
 * yellow, blue and green. The pager then opens on page 12 without animation.
 */
package com.valrovo.reader.gui.view;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.gui.logic.ThemeHelper;

public class TocSliderAllBookActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both theme steps run before super.onCreate so the window and the inflated views pick
        // them up.
        setTheme(R.style.Theme_App);
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_toc_slider);
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.notelist_and_annotation));
        
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        TocPagerAdapter adapter = new TocPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i >= 10) break;

            Drawable icon = getResources().getDrawable((i < 5) ? R.drawable.ic_comment_white_18dp : R
                .drawable.ic_brush_white_18dp);
            // Copied and mutated so the color filter tints only this tab's icon, not the shared
            // drawable from resources.
            icon = icon.getConstantState().newDrawable().mutate();

            // Example: tab 7 gets the brush icon and offset 2, so it is tinted yellow.
            int offset = i % 5;
            int color;
            Resources resources = getResources();
            if (offset == 0) color = resources.getColor(R.color.red_indicator);
            else if (offset == 1) color = resources.getColor(R.color.orange_indicator);
            else if (offset == 2) color = resources.getColor(R.color.yellow_indicator);
            else if (offset == 3) color = resources.getColor(R.color.blue_indicator);
            else color = resources.getColor(R.color.green_indicator);

            icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            tabLayout.getTabAt(i).setIcon(icon);
        }

        viewPager.setCurrentItem(12, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
}

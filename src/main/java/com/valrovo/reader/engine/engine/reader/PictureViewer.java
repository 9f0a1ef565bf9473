/*
 * Gallery activity for the image files in the resources folder under the dir_path extra, opened at
 * the image named by default_path. The pager adapter gets a ToggleVisibilityListener bound to the
 * action bar view. The back and share buttons receive this activity, and the share button also
 * receives the adapter and pager.
 */
package com.valrovo.reader.engine.engine.reader;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.engine.PageTransformer;

import java.io.File;
import java.util.ArrayList;

public class PictureViewer extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme and overlay feature are set before super.onCreate and setContentView, because
        // window features cannot be requested once content is set.
        setTheme(R.style.Theme_picture);
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_picture_viewer);

        final View actionBar = findViewById(R.id.action_bar);

        ViewPager mViewPager = (ViewPager) findViewById(R.id.hacky_view_pager);
        String reference = getIntent().getStringExtra("dir_path");
        String defPath = getIntent().getStringExtra("default_path");
        File resDir = new File(reference, "resources");
        // The resources folder must exist: listFiles returns null for a missing folder, and the
        // loop would then throw.
        File[] files = resDir.listFiles();

        final ArrayList<String> images = new ArrayList<String>();

        for (File f : files) {
            System.out.println("f = " + f);
            // Paths keep listFiles order, which the platform does not guarantee to be sorted.
            if (f.getPath().matches("(?i).*(png|jpeg|jpg)$"))
                images.add(f.getPath());
        }
        int pos = 0;
        for (int i = 0; i < images.size(); i++) {
            // Compared ignoring case; with no match, the pager opens at the first image.
            if (defPath.toLowerCase().equals(images.get(i).toLowerCase())) {
                pos = i;
                break;
            }
        }

        final PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(images, new ToggleVisibilityListener(this, actionBar));
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(pos);
        mViewPager.setPageTransformer(true, new PageTransformer());

        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.share).setOnClickListener(new ShareImageListener(this, pagerAdapter, mViewPager));
    }
}

/*
 * Supplies ViewPager pages, each showing one image file in a zoomable PhotoView. The bitmap is
 * decoded when the pager asks for a page, and the reference is dropped when the pager destroys
 * that page. drawables is indexed by page position and holds entries only for pages currently
 * instantiated, which lets other code reach the images on screen. The same tap listener is
 * attached to every page.
 */
package com.valrovo.reader.engine.engine.reader;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

final class PhotoPagerAdapter extends PagerAdapter {

    public ArrayList<String> imagePaths;
    public BitmapDrawable[] drawables;
    private uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener tapListener;

    public PhotoPagerAdapter(ArrayList<String> imagePaths, uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener tapListener) {
        this.imagePaths = imagePaths;
        this.tapListener = tapListener;
        // The array length is fixed to the path count at construction, so paths added to the list
        // later have no slot.
        this.drawables = new BitmapDrawable[imagePaths.size()];
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot releases this adapter's reference to the page's bitmap.
        this.drawables[position] = null;
    }

    @Override
    public final int getCount() {
        return this.imagePaths.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes the image at full resolution.
        options.inSampleSize = 1;

        // decodeFile returns null when the file cannot be decoded, which leaves the page blank
        // instead of throwing.
        BitmapDrawable drawable = new BitmapDrawable(container.getContext().getResources(), BitmapFactory.decodeFile(imagePaths.get(position), options));
        photoView.setImageDrawable(drawable);
        photoView.setOnViewTapListener(this.tapListener);
        this.drawables[position] = drawable;

        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity, because instantiateItem returns the PhotoView itself as
        // the page key.
        return view == object;
    }
}

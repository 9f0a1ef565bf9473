/*
 * Shares the picture currently shown in the PictureViewer's pager through the system chooser. It
 * finds the file path at the pager's current index in the adapter's list and copies that file into
 * the app cache as "share-image". It then sends an ACTION_SEND intent carrying a FileProvider
 * content URI for the picture, with read permission granted to the receiving app.
 */
package com.valrovo.reader.engine.engine.reader;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

import java.io.File;
import java.io.IOException;

final class ShareImageListener implements View.OnClickListener {
    final PictureViewer viewer;
    final PhotoPagerAdapter adapter;
    final ViewPager pager;

    ShareImageListener(PictureViewer viewer, PhotoPagerAdapter adapter, ViewPager pager) {
        this.viewer = viewer;
        this.adapter = adapter;
        this.pager = pager;
    }

    @Override
    public final void onClick(View view) {

        String pictureFilePath = adapter.imagePaths.get(pager.getCurrentItem());
        File pictureFile = null;
        try {
            pictureFile = new File(pictureFilePath);
            viewer.getApplicationContext();
            org.apache.commons.io.FileUtils.copyFile(pictureFile, new File(com.valrovo.reader.gui.storage.AppConfig.getCacheDirPath(), "share-image"));
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            String packageName = viewer.getApplicationContext().getPackageName();
            // The authority is the package name plus ".provider", and it must match the
            // FileProvider that the app declares.
            Uri phoneUri = FileProvider.getUriForFile(viewer, packageName + ".provider", new File(pictureFilePath));

            sharingIntent.setType("image/*");
            sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, phoneUri);
            // Without this flag the receiving app could not open the content URI.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            viewer.startActivity(Intent.createChooser(sharingIntent, viewer.getString(R.string.action_share)));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

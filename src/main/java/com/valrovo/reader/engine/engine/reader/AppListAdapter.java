/*
 * Renders a list of resolved activities. Each row's text and left icon come from the ResolveInfo
 * at the same position in resolveList, replacing the row text taken from items. Icons are drawn
 * once into iconSize-square bitmaps, kept in iconCache by position and reused whenever a row is
 * bound again.
 */
package com.valrovo.reader.engine.engine.reader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrovo.util.DimensionUtils;

import java.util.List;

final class AppListAdapter extends ArrayAdapter<ResolveInfo> {
    final FloatOptionsPanel owner;
    final List resolveList;
    final PackageManager packageManager;
    Drawable[] iconCache;
    int iconSize;

    AppListAdapter(FloatOptionsPanel owner, Context context, List items, List resolveList, PackageManager packageManager) {
        super(context, android.R.layout.select_dialog_item, android.R.id.text1, items);
        this.owner = owner;
        this.resolveList = resolveList;
        this.packageManager = packageManager;
        // One cache slot per resolved activity; positions index both lists, so items must not be
        // longer than resolveList.
        iconCache = new Drawable[resolveList.size()];
        iconSize = (int) DimensionUtils.dpToPx(36);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = super.getView(position, view, parent);
        TextView textView = (TextView) v.findViewById(android.R.id.text1);
        ResolveInfo info = (ResolveInfo) resolveList.get(position);

        if (iconCache[position] == null) {
            Drawable iconDrawable = info.loadIcon(packageManager);

            // A blank bitmap at the icon's own size is scaled to an iconSize square, and the icon
            // is then drawn over that whole canvas, so every row shows a 36 dp icon whatever the
            // app icon's size.
            Bitmap bitmap = Bitmap.createBitmap(iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_4444);
            Bitmap stretchedIcon = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);

            Canvas canvas = new Canvas(stretchedIcon);
            iconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            iconDrawable.draw(canvas);
            BitmapDrawable scaledDrawable = new BitmapDrawable(owner.activity.getResources(), stretchedIcon);
            iconCache[position] = scaledDrawable;
        }

        textView.setGravity(Gravity.RIGHT);

        textView.setCompoundDrawablesWithIntrinsicBounds(iconCache[position], null, null, null);
        textView.setText(((ResolveInfo) resolveList.get(position)).activityInfo.loadLabel(packageManager));
        // 5 dp converted to pixels: at density 2.0 this gives 10.5, truncated to 10.
        textView.setCompoundDrawablePadding((int) (5 * owner.activity.getResources().getDisplayMetrics().density + 0.5f));
        return v;
    }
}

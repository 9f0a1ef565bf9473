/*
 * Handles the choice in the app-selection dialog: which is used as an index into resolveList, so
 * the dialog's entries must follow its order.
 */
package com.valrovo.reader.engine.engine.reader;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import java.util.List;

/*clickListener for Select App for share dialog*/
final class ShareAppClickListener implements DialogInterface.OnClickListener {
    final FloatOptionsPanel owner;
    final List resolveList;
    final PackageManager packageManager;
    final String text;

    ShareAppClickListener(FloatOptionsPanel owner, List resolveList, PackageManager packageManager, String text) {
        this.owner = owner;
        this.resolveList = resolveList;
        this.packageManager = packageManager;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ResolveInfo ri = (ResolveInfo) resolveList.get(which);
        ActivityInfo ai = ri.activityInfo;
        // Package and activity names are committed as the last share target, and that target's
        // icon is shown in shareLastIcon.
        owner.prefs.edit()
                .putString("last_share_package_name", ai.packageName)
                .putString("last_share_activity_name", ai.name)
                .commit();

        owner.shareLastIcon.setVisibility(View.VISIBLE);
        owner.shareLastIcon.setImageDrawable(((ResolveInfo) resolveList.get(which)).loadIcon(packageManager));

        // Sends the text to exactly the chosen component, after the preference has been committed.
        owner.shareToComponent(ai.packageName, ai.name, text);
    }
}

/*
 * Handles a long press on a row of a tag dialog by showing that tag's name in a short toast.
 */
package com.valrovo.dics;

import android.app.Activity;
import android.widget.Toast;

import java.util.ArrayList;

final class TagToastListener implements com.afollestad.materialdialogs.MaterialDialog.ListLongCallback {
    final Activity activity;
    final ArrayList tags;

    TagToastListener(Activity paramActivity, ArrayList paramArrayList) {
        this.activity = paramActivity;
        this.tags = paramArrayList;
    }

    @Override
    public final boolean onLongSelection(com.afollestad.materialdialogs.MaterialDialog paramMaterialDialog, android.view.View paramView, int paramInt, CharSequence paramCharSequence) {
        // The position indexes the same tags list the dialog shows, so both lists must be in the
        // same order.
        Toast.makeText(this.activity, ((Tag) this.tags.get(paramInt)).name, Toast.LENGTH_SHORT).show();
        return false;
    }
}

/*
 * Opens DictionaryActivity from the owner's activity when the dialog button tied to this callback
 * is pressed.
 */
package com.valrovo.dics;

import android.content.Intent;

final class GotoDictionaryListCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    final TagFilterListener owner;

    GotoDictionaryListCallback(TagFilterListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(com.afollestad.materialdialogs.MaterialDialog materialDialog, com.afollestad.materialdialogs.DialogAction dialogAction) {
        Intent intent2 = new Intent(this.owner.activity, DictionaryActivity.class);
        this.owner.activity.startActivity(intent2);
    }

}

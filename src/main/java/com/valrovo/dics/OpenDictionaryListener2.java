package com.valrovo.dics;

import android.content.Intent;

final class OpenDictionaryListener2 implements com.afollestad.materialdialogs.x {
    final TagFilterListener owner;

    OpenDictionaryListener2(TagFilterListener owner) {
        this.owner = owner;
    }

    @Override
    public final void a(com.afollestad.materialdialogs.j materialDialog, com.afollestad.materialdialogs.e dialogAction) {
        Intent intent2 = new Intent(this.owner.activity, DictionaryActivity.class);
        this.owner.activity.startActivity(intent2);
    }

}

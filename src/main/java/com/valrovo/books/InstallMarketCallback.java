package com.valrovo.books;

import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Opens the store page of the reader app that holds the book.
 */
final class InstallMarketCallback implements MaterialDialog.SingleButtonCallback {
    final ReaderLinkOpener opener;

    InstallMarketCallback(ReaderLinkOpener opener) {
        this.opener = opener;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        opener.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + opener.packageName)));
    }
}

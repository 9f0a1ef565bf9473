/*
 * Handles a request to open a book page. When the configured book id is not "0", it checks whether
 * a fixed reader package is installed. If it is, it opens a web URL for this bookId with
 * ACTION_VIEW; otherwise it shows a dialog whose positive button runs InstallMarketCallback.
 * onResult and onError do nothing.
 */
package com.valrovo.books;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valrovo.reader.MyApplication;
import com.valrovo.reader.gui.storage.AppConfig;
import com.valrovo.reader.gui.logic.RequestCallback;

final class ReaderLinkOpener implements RequestCallback {
    final int bookId;
    final Activity activity;
    String packageName;

    ReaderLinkOpener(int bookId, Activity activity) {
        this.bookId = bookId;
        this.activity = activity;
        // The package name is fixed at construction and is only read by isAppInstalled.
        packageName = "ir.valrovo.reader";

    }

    /**
     * getApplicationInfo throws when the package is absent, so any exception is read as not
     * installed.
     */
    private boolean isAppInstalled() {
        try {
            MyApplication.appContext.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public final void openBookPage() {
        // The guard reads the app-wide configured id, while the URL below uses this object's
        // bookId field.
        String bookNumber = AppConfig.getBookId();
        if (bookNumber.equals("0"))
            return;
        if (isAppInstalled()) {
            String url = "http://www.books.example/Book/" + bookId;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } else {
            new com.afollestad.materialdialogs.MaterialDialog.Builder(activity).content("کتاب مورد نظر در برنامه فعلی وجود ندارد. یا از گزینه مطالعه آنلاین استفاده کنید یا برنامه فروشگاه نمونه را نصب کنید.").positiveText("نصب برنامه فروشگاه نمونه").onPositive(new InstallMarketCallback(this)).show();
        }
    }

    @Override
    public final void onResult(String name) {

    }

    @Override
    public final void onError(com.android.volley.VolleyError volleyError) {

    }
}

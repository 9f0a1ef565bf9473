package com.valrovo.search;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

// The page's JavaScript bridge ("interface"): hands the selected text to the waiting callback.
public final class SelectionJsInterface {

    public SelectionCallback callback;

    @JavascriptInterface
    public void callback(final String text) {
        // Read once, so the null check and the posted call see the same callback.
        final SelectionCallback target = callback;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onSelected(text);
            }
        });
    }
}

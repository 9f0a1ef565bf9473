package com.valrovo.reader.engine.engine.reader;

import android.widget.Toast;

final class ToastCanceler implements Runnable {
    final Toast toast;

    ToastCanceler(Toast to) {
        toast = to;
    }

    @Override
    public void run() {
        toast.cancel();
    }
}

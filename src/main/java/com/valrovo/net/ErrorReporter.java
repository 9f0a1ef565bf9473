/*
 * Logs an error when it is constructed and can show that error's message as a long toast on the
 * main thread. A message is derived only when the error, or its direct cause, is a VolleyError; it
 * comes from a LohedanaException. Without a message, report() does nothing.
 */
package com.valrovo.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.valrovo.reader.MyApplication;

/**
 * Logs an error as it is made; report() also shows a server error's message to the user.
 */
public final class ErrorReporter implements Runnable {
    private final Throwable error;
    private String message;

    public ErrorReporter(Throwable error) {
        this.error = error;
        if (error instanceof VolleyError) {
            message = new LohedanaException((VolleyError) error).getMessage();
        } else if (error != null && error.getCause() instanceof VolleyError) {
            message = new LohedanaException((VolleyError) error.getCause()).getMessage();
        }
        // String.valueOf lets the log call work when no message was derived; it then logs the text
        // null.
        Log.e("ErrorReporter", String.valueOf(message), error);
    }

    public final void report() {
        if (message != null) {
            // Posting to the main looper lets report() be called from a background thread.
            new Handler(Looper.getMainLooper()).post(this);
        }
    }

    @Override
    public final void run() {
        Toast.makeText(MyApplication.context, message, Toast.LENGTH_LONG).show();
    }
}

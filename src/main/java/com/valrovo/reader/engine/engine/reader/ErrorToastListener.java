package com.valrovo.reader.engine.engine.reader;

import android.widget.Toast;

final class ErrorToastListener implements com.android.volley.y {
    final FloatOptionsPanel owner;

    ErrorToastListener(FloatOptionsPanel o) {
        owner = o;
    }

    @Override
    public void a(com.android.volley.ae error) {
        Toast.makeText(owner.activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}

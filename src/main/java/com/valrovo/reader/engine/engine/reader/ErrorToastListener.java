/*
 * Shows the Volley error's message as a short toast over the owning panel's activity when a
 * request fails.
 */
package com.valrovo.reader.engine.engine.reader;

import android.widget.Toast;

final class ErrorToastListener implements com.android.volley.Response.ErrorListener {
    final FloatOptionsPanel owner;

    ErrorToastListener(FloatOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Toast.makeText(owner.activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}

/*
 * Turns a report request's JSON reply into a toast: the report confirmation string when "result"
 * is true, and "ERROR!" when it is false.
 */
package com.valrovo.reader.engine.engine.reader;

import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class ReportResponseListener implements com.android.volley.Response.Listener {
    final FloatOptionsPanel owner;

    ReportResponseListener(FloatOptionsPanel owner) {
        this.owner = owner;

    }

    @Override
    public void onResponse(Object object) {
        org.json.JSONObject response = (org.json.JSONObject) object;
        String text;
        try {
            if (response.getBoolean("result"))
                text = owner.activity.getString(R.string.flaot_option_report_text);
            else
                text = "ERROR!";

        } catch (org.json.JSONException e) {
            // A missing or non-boolean "result" shows the exception message instead.
            text = e.getMessage();
            e.printStackTrace();
        }
        Toast.makeText(owner.activity, text, Toast.LENGTH_SHORT).show();
    }
}

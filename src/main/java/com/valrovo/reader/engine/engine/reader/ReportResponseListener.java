package com.valrovo.reader.engine.engine.reader;

import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class ReportResponseListener implements com.android.volley.z {
    final FloatOptionsPanel owner;

    ReportResponseListener(FloatOptionsPanel o) {
        owner = o;

    }

    @Override
    public void a(Object object) {
        org.a.c response = (org.a.c) object;
        String text;
        try {
            if (response.b("result"))
                text = owner.activity.getString(R.string.flaot_option_report_text);
            else
                text = "ERROR!";

        } catch (org.a.b_2 e) {
            text = e.getMessage();
            e.printStackTrace();
        }
        Toast.makeText(owner.activity, text, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Preference activity whose only work, once the base activity is created, is to fill itself from
 * the custom_color preference XML resource.
 */
package com.valrovo.reader.engine.engine;

import android.os.Bundle;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

import ir.valrovo.reader.AppCompatPreferenceActivity;

public class CustomColorPref extends AppCompatPreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.custom_color);
    }
}

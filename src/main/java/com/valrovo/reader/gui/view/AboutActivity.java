/*
 * Builds the about or help screen once, on creation. It applies the theme before the layout is
 * inflated, then reads the isHelp extra to pick both the title and the body text. The title view
 * gets the app name followed by the version, whose digits go through DigitConverter.
 */
package com.valrovo.reader.gui.view;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.DigitConverter;
import com.valrovo.reader.gui.logic.ThemeHelper;

// About the app: its name, version and text; with the extra isHelp the help text instead (no help book for the language).
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_about);
        // Without the extra the screen is the about page, since the default is false.
        boolean isHelp = getIntent().getBooleanExtra("isHelp", false);
        setTitle(isHelp ? R.string.nav_help : R.string.about_us);

        String version = "";
        try {
            // versionName can be null, in which case the title is the app name alone.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.app_name) + (version == null ? "" : " " + DigitConverter.convert(version)));
        ((TextView) findViewById(R.id.text)).setText(isHelp ? R.string.help_text : R.string.about_text);
    }
}

/*
 * Hosts one fragment in R.id.frameLayout, chosen by the class name in the "fragment" extra. A
 * missing or empty extra falls back to EmailLoginFragment in sign-in mode.
 */
package com.valrovo.user_v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.gui.AccountFragment;

public class NoActionbarFragmentContainerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        String fragmentName = getIntent().getStringExtra("fragment");

        if (TextUtils.isEmpty(fragmentName)) {
            fragmentName = EmailLoginFragment.class.getName();
        }

        Fragment fragment = null;

        if (EmailLoginFragment.class.getName().equals(fragmentName)) {
            fragment = EmailLoginFragment.newInstance(0);
        }
        if (AccountFragment.class.getName().equals(fragmentName)) {
            fragment = new AccountFragment();
        }
        if (UserInfoFragment.class.getName().equals(fragmentName)) {
            // Uses the empty constructor, so the screen shows whatever values UserInfoFragment's
            // static fields already hold, with the stored session as fallback.
            fragment = new UserInfoFragment();
        }

        // Added only on first creation; after recreation the fragment manager restores the
        // fragment tagged "top", and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, fragment, "top").commit();
        }
    }
}

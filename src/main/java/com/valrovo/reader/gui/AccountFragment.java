/*
 * Shows fragment_account with sign-in and sign-up buttons. Either button replaces the activity's
 * frameLayout content with an EmailLoginFragment and puts the change on the back stack, so Back
 * returns to this page.
 */
package com.valrovo.reader.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.user_v2.EmailLoginFragment;

// The account page (after an expired session): sign in, or create an account, in EmailLoginFragment.
public class AccountFragment extends Fragment implements View.OnClickListener {

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public AccountFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        view.findViewById(R.id.sign_in).setOnClickListener(this);
        view.findViewById(R.id.sign_up).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The sign_up button gives login type 1; any other clicked view, that is sign_in, gives 0.
        int loginType = view.getId() == R.id.sign_up ? 1 : 0;
        // getActivity is null once the fragment is detached, so this relies on clicks arriving
        // only while it is attached.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, EmailLoginFragment.newInstance(loginType)).addToBackStack(null).commit();
    }
}

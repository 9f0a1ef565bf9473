/*
 * Handles a successful forgot-password request from EmailLoginFragment. It ignores the response
 * body, re-enables the button that was disabled before sending, restores its forgot_password label
 * and shows the change_pass_link_send toast.
 */
package com.valrovo.user_v2;

import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.android.volley.Response;

final class ForgotPasswordListener implements Response.Listener {
    final EmailLoginFragment fragment;

    ForgotPasswordListener(EmailLoginFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object response) {

        fragment.forgotPasswordButton.setEnabled(true);
        fragment.forgotPasswordButton.setText(R.string.forgot_password);
        Toast.makeText(fragment.getActivity(), R.string.change_pass_link_send, Toast.LENGTH_LONG).show();
    }
}

/*
 * Handles the server's reply to a Google login. It hides the progress dialog, stores the "session"
 * value through UserSession.saveLogin, then stacks a UserInfoFragment prefilled with the Google
 * name, email and photo.
 */
package com.valrovo.user_v2;

import android.net.Uri;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.android.volley.Response;
import com.valrovo.account.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

final class GoogleLoginSuccessListener implements Response.Listener {

    final EmailLoginFragment fragment;
    final String name;
    final String email;
    final Uri photoUrl;

    GoogleLoginSuccessListener(EmailLoginFragment fragment, String name, String email, Uri photoUrl){
        this.fragment = fragment;
        this.name = name;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    @Override
    public final void onResponse(Object rawResponse) {
        JSONObject response = (JSONObject) rawResponse;
        fragment.showProgress(false , null);
        try {
            String uuid = response.getString("session");
            UserSession.saveLogin(fragment.getActivity(), uuid);
        } catch (JSONException e) {
            // If the reply has no "session", the error is only logged and the info screen still
            // opens.
            e.printStackTrace();
        }

        // A null photo becomes a null picture URL rather than the text "null".
        fragment.getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, UserInfoFragment.newInstance(name, email, photoUrl == null ? null : photoUrl.toString())).addToBackStack(null).commit();
    }
}

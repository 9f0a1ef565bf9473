/*
 * Handles a successful sign-up reply. It hides the progress dialog and saves the session and any
 * profile fields from "info" the same way sign-in does. It then stacks a UserInfoFragment so the
 * user can complete the profile before any sync.
 */
package com.valrovo.user_v2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.android.volley.Response;
import com.valrovo.account.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

final class SignUpResponseListener implements Response.Listener {
    final EmailLoginFragment fragment;
    final String email;

    SignUpResponseListener(EmailLoginFragment fragment, String email){
        this.fragment = fragment;
        this.email = email;
    }

    @Override
    public final void onResponse(Object rawResponse) {
        JSONObject response = (JSONObject) rawResponse;
        fragment.showProgress(false, null);
        // If "session" or "info" is missing, the rest of this block is skipped, yet the info
        // screen below still opens.
        try {
            String uuid = response.getString("session");
            UserSession.saveLogin(fragment.getActivity(), uuid);


            FragmentActivity activity = fragment.getActivity();

            JSONObject info = response.getJSONObject("info");
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

            // An empty email skips the write and keeps any earlier value.
            if (!TextUtils.isEmpty(email)) {
                prefs.edit().putString("email", email).commit();
            }

            // isNull is true for absent keys as well as JSON null, so missing fields become null
            // preference values.
            try {
                String user_name = info.isNull("name") ? null : info.getString("name");
                String user_picUrl = info.isNull("picLink") ? null : info.getString("picLink");
                String user_phone = info.isNull("phone") ? null : info.getString("phone");
                String user_education = info.isNull("education") ? null : info.getString("education");
                prefs.edit()
                        .putString("user_name", user_name)
                        .putString("user_picUrl", user_picUrl)
                        .putString("user_phone", user_phone)
                        .putBoolean("isLogin", true)
                        .putString("user_education", user_education)
                        .commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the email is passed; name and picture are null, so the info screen falls back to
        // the name stored in UserSession.
        fragment.getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, UserInfoFragment.newInstance(null, email, null)).addToBackStack(null).commit();
    }
}

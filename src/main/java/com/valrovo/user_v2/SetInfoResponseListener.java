/*
 * After setInfo succeeds, saves the entered profile to the default shared preferences and marks
 * the user as logged in. It then starts a full sync that keeps the same progress dialog open and
 * shows live status text in it. SetInfoSubscriber closes the dialog and the activity when the sync
 * ends.
 */
package com.valrovo.user_v2;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.android.volley.Response;
import com.valrovo.sync.SyncManager;

final class SetInfoResponseListener implements Response.Listener {

    final UserInfoFragment fragment;
    final String phone;
    final String school;
    final ProgressDialog dialog;

    SetInfoResponseListener(UserInfoFragment fragment, String phone, String school, ProgressDialog dialog){
        this.fragment = fragment;
        this.phone = phone;
        this.school = school;
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(Object response) {

        FragmentActivity activity = fragment.getActivity();
        // Name and picture come from UserInfoFragment's static fields, which onClick updated just
        // before sending. Phone and school come from this listener, which captured them when the
        // request was built.
        String user_name = UserInfoFragment.userName;
        String user_picUrl = UserInfoFragment.userPicUrl;
        String user_phone = phone;
        String user_education = school;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // commit writes synchronously, so the profile and isLogin are on disk before the sync
        // starts.
        prefs.edit()
                .putString("user_name", user_name)
                .putString("user_picUrl", user_picUrl)
                .putString("user_phone", user_phone)
                .putBoolean("isLogin", true)
                .putString("user_education", user_education)
                .commit();
        Toast.makeText(fragment.getActivity(), "Info set Correctly", Toast.LENGTH_LONG).show();

        dialog.setMessage(fragment.getActivity().getString(R.string.synchronizing));
        // Registered before syncAll so the earliest status messages reach the dialog;
        // SetInfoSubscriber clears it again.
        SyncManager.getInstance().setStatusListener(new SetInfoProgressListener(this));
        SyncManager.getInstance().syncAll(new SetInfoSubscriber(this));

    }
}

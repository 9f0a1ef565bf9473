/*
 * Collects a display name, phone and school after login, then posts them with the device id and
 * session to the setInfo endpoint. Prefill values arrive through static fields set by newInstance,
 * so every instance shares them and they last only as long as the process. The stored UserSession
 * supplies fallbacks. A successful post goes to SetInfoResponseListener, which saves the profile
 * and syncs; a failure goes to SetInfoErrorListener. The sign-out link asks for confirmation
 * before SignOutClickListener logs out.
 */
package com.valrovo.user_v2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valrovo.account.UserSession;
import com.valrovo.net.NetworkManager;
import com.valrovo.reader.gui.logic.DeviceIdProvider;
import com.valrovo.reader.gui.storage.AppConfig;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFragment extends Fragment implements View.OnClickListener {

    private MaterialEditText nameField, phoneField;
    private TextView nextButton, signOutButton;
    private MaterialAutoCompleteTextView schoolField;
    /**
     * Package-visible statics read by SetInfoResponseListener; userName is also overwritten with
     * the typed name when Next is pressed.
     */
    static String userName, userPicUrl;
    private static String userEmail;

    /**
     * Empty constructor needed for the system to recreate the fragment;
     * NoActionbarFragmentContainerActivity also calls it directly, leaving the statics as they
     * were.
     */
    public UserInfoFragment() {
    }

    /**
     * Writes statics rather than arguments, so a later call also changes the values seen by any
     * instance already created; a null name leaves the name field to the UserSession fallback.
     */
    public static UserInfoFragment newInstance(String name, String email, String picUrl) {
        UserInfoFragment userInfoFragment = new UserInfoFragment();
        userName = name;
        userEmail = email;
        userPicUrl = picUrl;
        return userInfoFragment;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.next) {
            // The typed name replaces the static before the request is built, because
            // SetInfoResponseListener saves UserInfoFragment.userName and not a copy.
            userName = nameField.getText().toString();
            final String phone = phoneField.getText().toString();
            final String education = schoolField.getText().toString();
            // Only the name is required; phone and school may be empty strings.
            if (!TextUtils.isEmpty(userName)) {
                String userInfoUrl = AppConfig.resolveHost("http://users.library.example") + "/api/register/setInfo";

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", userName);
                    // A null picture URL leaves picLink out of the body, since JSONObject.put with
                    // a null value removes the key.
                    jsonObject.put("picLink", userPicUrl);
                    jsonObject.put("phone", phone);
                    jsonObject.put("education", education);
                    jsonObject.put("device", DeviceIdProvider.getDeviceId(getActivity()));
                    jsonObject.put("session", UserSession.getUuid(getActivity()));

                } catch (JSONException e) {
                    // A JSONException here is only logged, and the request still goes out with
                    // whatever keys were already added.
                    e.printStackTrace();
                }

                // A new dialog for each click, handed to both listeners so they can update or
                // cancel it; it is not cancelable, so the user waits until one of them closes it.
                final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getActivity().getString(R.string.sonnect_to_server));
                progressDialog.show();

                // POST with the JSON body, using the shared retry policy that is set on the next
                // line.
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, userInfoUrl, jsonObject, new SetInfoResponseListener(this, phone, education, progressDialog), new SetInfoErrorListener(this, progressDialog));
                request.setRetryPolicy(NetworkManager.getRetryPolicy());
                NetworkManager.getInstance(getActivity()).getRequestQueue().add(request);
            } else {
                Toast.makeText(getActivity(), "Name should be filled", Toast.LENGTH_LONG).show();
            }
        }
        if (view.getId() == R.id.sign_out) {
            // The negative button has no listener and only dismisses the dialog.
            new AlertDialog.Builder(getActivity()).setMessage(R.string.sigout_delete_all_info_alert).setPositiveButton(R.string.sign_out, new SignOutClickListener(this)).setNegativeButton(android.R.string.cancel, null).create().show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_user_info_v2, container, false);
        nameField = (MaterialEditText) view.findViewById(R.id.name);
        phoneField = (MaterialEditText) view.findViewById(R.id.phone);
        nextButton = (TextView) view.findViewById(R.id.next);
        signOutButton = (TextView) view.findViewById(R.id.sign_out);
        schoolField = (MaterialAutoCompleteTextView) view.findViewById(R.id.school);

        // The school field suggests entries from the school_array resource but still accepts free
        // text.
        String[] schools = getActivity().getResources().getStringArray(R.array.school_array);

        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, schools);
        schoolField.setAdapter(adapter);

        signOutButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        UserSession userSession = new UserSession(getActivity());

        // The name comes from newInstance when it is set, otherwise from the stored session; phone
        // and school come only from the session.
        if (!TextUtils.isEmpty(userName)) {
            nameField.setText(userName);
        }
        if(TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userSession.userName)){
            nameField.setText(userSession.userName);
        }

        if(!TextUtils.isEmpty(userSession.phone)){
            phoneField.setText(userSession.phone);
        }

        if(!TextUtils.isEmpty(userSession.education)){
            schoolField.setText(userSession.education);
        }


        return view;
    }
}

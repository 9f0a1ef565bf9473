/*
 * Shows a login screen in one of two modes, chosen by the "type" argument: 0 shows sign-in and
 * forgot-password, and 1 shows sign-up and Google sign-in. All five buttons route through onClick.
 * Each request branch validates the fields, queues a Volley request through NetworkManager and
 * hands the reply to a listener class that keeps a reference back to this fragment. Those
 * listeners read the package-visible progressDialog and forgotPasswordButton fields, so
 * onCreateView must have run before any request is sent. The mode link does not rebuild this
 * screen; it stacks a new instance of the opposite mode on the back stack.
 */
package com.valrovo.user_v2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.gui.logic.DeviceIdProvider;
import com.valrovo.reader.gui.storage.AppConfig;
import com.valrovo.net.NetworkManager;
import com.valrovo.util.HashUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.net.URLEncoder;

public class EmailLoginFragment extends Fragment implements View.OnClickListener {

    private MaterialEditText emailField, passwordField;
    private AppCompatButton signInButton, signUpButton;
    private AppCompatButton googleSignInButton;
    /**
     * Package-visible so ForgotPasswordListener can re-enable it and restore its label once a
     * reset request succeeds.
     */
    TextView forgotPasswordButton;
    /**
     * Created in onCreateView and shared by every request sent here; SignInResponseListener and
     * SyncProgressListener change its text, and SyncSubscriber hides it when the sync ends.
     */
    ProgressDialog progressDialog;
    private TextView signInSignOutSwitch;
    /**
     * One LoginErrorListener shared by every request from onClick and onActivityResult; it is
     * built in onCreate, which runs before the view and its buttons exist.
     */
    private Response.ErrorListener errorListener;
    private int retryCount = 0;

    /**
     * 0 means sign-in mode and 1 means sign-up mode with Google; newInstance sets it, and onCreate
     * and onCreateView read it back from the arguments, because the system restores arguments when
     * it recreates a fragment but not this field.
     */
    private int loginType;
    /**
     * Built only when loginType is 1; in sign-in mode it stays null, and the Google button that
     * uses it is hidden.
     */
    private GoogleApiClient googleApiClient;
    // each sign-up page of the activity manages a client of its own id (the pages stack up)
    private static int clientIds;


    /**
     * Stores the mode both in the field and in the arguments bundle under "type", the key that
     * onCreate and onCreateView read back.
     */
    public static EmailLoginFragment newInstance(int loginType) {
        EmailLoginFragment emailLoginFragment = new EmailLoginFragment();
        emailLoginFragment.loginType = loginType;
        Bundle args = new Bundle();
        args.putInt("type", loginType);
        emailLoginFragment.setArguments(args);
        return emailLoginFragment;
    }

    private boolean validateCredentials(String email, String password) {

        if (TextUtils.isEmpty(email)) {
            Toast.makeText(getActivity(), "Email should not be empty!", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!email.matches(".+@.+\\..+")) {
            Toast.makeText(getActivity(), "Enter correct Email!", Toast.LENGTH_LONG).show();
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), "Password should not be empty!", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * A null or empty message keeps the dialog's current text, which onCreateView first sets to
     * the connecting string; hiding uses cancel.
     */
    public final void showProgress(boolean show, String message) {
        if (show) {
	        if (!TextUtils.isEmpty(message)) {
		        progressDialog.setMessage(message);
	        }
	        if (progressDialog != null) {
		        progressDialog.show();
	        }
        } else {
	        if (progressDialog != null) {
		        progressDialog.cancel();
	        }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the request code that the Google button passes to startActivityForResult in
        // onClick; an unsuccessful sign-in result is ignored.
        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                String name = acct.getDisplayName();
                String email = acct.getEmail();
                Uri photoUrl = acct.getPhotoUrl();

                // Google accounts log in with a password derived from their e-mail
                AuthRequest authRequest = AuthRequestFactory.googleLogin(email, HashUtils.hash(email + "SESSION_SALT_PLACEHOLDER"));

                showProgress(true, null);
                // The reply goes to GoogleLoginSuccessListener, which also carries the account's
                // name, email and photo so it can prefill UserInfoFragment.
                JsonObjectRequest jsonObjectRequest =
                        new JsonObjectRequest(
                                authRequest.url,
                                authRequest.body,
                                new GoogleLoginSuccessListener(this, name, email, photoUrl),
                                errorListener
                        );
                NetworkManager.getInstance(getActivity()).addRequest(jsonObjectRequest);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // The id checks below are separate ifs rather than else-ifs; only the branch whose id
        // matches the clicked view acts.
        String email = emailField.getText().toString();
        String pass = passwordField.getText().toString();
        if (view.getId() == R.id.by_google) {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            // The outcome returns through onActivityResult under this same request code.
            startActivityForResult(signInIntent, 9001);
        }
        if (view.getId() == R.id.sign_up) {
            if (!validateCredentials(email, pass)) return;
            // The sign-up reply goes to SignUpResponseListener, which opens UserInfoFragment
            // instead of starting a sync.
            AuthRequest authRequest = AuthRequestFactory.signUp(email, pass);
            showProgress(true, null);
            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(
                            authRequest.url,
                            authRequest.body,
                            new SignUpResponseListener(this, email),
                            errorListener
                    );
            NetworkManager.getInstance(getActivity()).addRequest(jsonObjectRequest);
        }
        if (view.getId() == R.id.sign_in) {
            if (!validateCredentials(email, pass)) return;
            AuthRequest authRequest = AuthRequestFactory.signIn(email, pass);
            // Sign-in sets the connecting text explicitly, because a previous sign-in may have
            // left the synchronizing text in the shared dialog.
            showProgress(true, getActivity().getString(R.string.sonnect_to_server));
            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(
                            authRequest.url,
                            authRequest.body,
                            new SignInResponseListener(this, email),
                                errorListener
                            );
            NetworkManager.getInstance(getActivity()).addRequest(jsonObjectRequest);
        }
        if (view.getId() == R.id.forgot_password) {
            // Passes a fixed non-empty password so that only the email checks can fail; a reset
            // request does not use the password field.
            if (!validateCredentials(email, "pass")) return;
            String deviceId = DeviceIdProvider.getDeviceId(MyApplication.context);
            // The email and device id are URL-encoded into the query string; the one-argument
            // URLEncoder.encode uses the platform default charset.
            String url = AppConfig.resolveHost("http://users.library.example") + "/api/register/ForgotPassword?mail=" + URLEncoder.encode(email) + "&device=" + URLEncoder.encode(deviceId);
            // The button is disabled and relabelled while the request runs; ForgotPasswordListener
            // re-enables it and restores the label when the reply arrives.
            forgotPasswordButton.setEnabled(false);
            forgotPasswordButton.setText(R.string.sending_request);
            // A plain StringRequest with the shared retry policy, added straight to the request
            // queue rather than through addRequest.
            StringRequest request = new StringRequest(url, new ForgotPasswordListener(this), errorListener);
            request.setRetryPolicy(NetworkManager.getRetryPolicy());
            NetworkManager.getInstance(getActivity()).getRequestQueue().add(request);
        }
        if (view.getId() == R.id.sign_in_sign_out_switch) {
            // Adds rather than replaces a new instance with the opposite mode (0 becomes 1, 1
            // becomes 0) on top, so Back returns to this screen.
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, EmailLoginFragment.newInstance(loginType == 0 ? 1 : 0)).addToBackStack(null).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that it exists before onCreateView wires up the buttons whose requests
        // use it.
        errorListener = new LoginErrorListener(this);
        loginType = getArguments().getInt("type");
        // The Google client is needed only in sign-up mode, which is the only mode that shows the
        // Google button.
        if (loginType == 1) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            // enableAutoManage lets the activity connect and disconnect the client with its own
            // lifecycle; the post-increment gives the first instance id 0, the next 1, and so on.
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .enableAutoManage(getActivity(), clientIds++, new GoogleConnectionFailedListener(this))
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Rereads the mode from the arguments, matching onCreate.
        loginType = arguments.getInt("type");
        View view = inflater.inflate(R.layout.fragment_email_login_v2, container, false);

        googleSignInButton = (AppCompatButton) view.findViewById(R.id.by_google);
        signInButton = (AppCompatButton) view.findViewById(R.id.sign_in);
        signUpButton = (AppCompatButton) view.findViewById(R.id.sign_up);
        emailField = (MaterialEditText) view.findViewById(R.id.email);
        passwordField = (MaterialEditText) view.findViewById(R.id.password);
        forgotPasswordButton = (TextView) view.findViewById(R.id.forgot_password);
        signInSignOutSwitch = (TextView) view.findViewById(R.id.sign_in_sign_out_switch);

        if ("single".equals("chap_o_nashr")) {
            emailField.setHint(R.string.mobile);
        }

        // A non-cancelable spinner that showProgress and the sign-in listeners reuse until the
        // sync after sign-in ends.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getString(R.string.sonnect_to_server));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        googleSignInButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);
        signInSignOutSwitch.setOnClickListener(this);

        // Mode 0 shows sign-in and forgot-password and labels the switch for sign-up. Any other
        // value shows sign-up and Google, hides forgot-password while keeping its space, and
        // labels the switch for sign-in.
        if (loginType == 0) {
            signUpButton.setVisibility(View.GONE);
            googleSignInButton.setVisibility(View.GONE);
            signInButton.setVisibility(View.VISIBLE);
            forgotPasswordButton.setVisibility(View.VISIBLE);
            signInSignOutSwitch.setText(R.string.signup);
        } else {
            signUpButton.setVisibility(View.VISIBLE);
            googleSignInButton.setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.GONE);
            forgotPasswordButton.setVisibility(View.INVISIBLE);
            signInSignOutSwitch.setText(R.string.signin);
        }
        return view;
    }
}

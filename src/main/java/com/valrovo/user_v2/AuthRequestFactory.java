/*
 * Each public method only chooses the action name, and create builds the same body for all three,
 * so the Google sign-in sends the same mail and password fields.
 */
package com.valrovo.user_v2;

import com.valrovo.reader.MyApplication;
import com.valrovo.reader.gui.logic.DeviceIdProvider;
import com.valrovo.reader.gui.storage.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

// Builds the account requests of EmailLoginFragment; each answers {session, info{name, picLink, phone, education}}.
final class AuthRequestFactory {

    /**
     * Static methods only, so no instance is made.
     */
    private AuthRequestFactory() {
    }

    static AuthRequest signIn(String email, String password) {
        return create("SignIn", email, password);
    }

    static AuthRequest signUp(String email, String password) {
        return create("SignUp", email, password);
    }

    static AuthRequest googleLogin(String email, String password) {
        return create("GoogleSignIn", email, password);
    }

    private static AuthRequest create(String action, String email, String password) {
        // The action ends the path: signIn gives the resolved host followed by
        // /api/register/SignIn.
        String url = AppConfig.resolveHost("https://users.library.example") + "/api/register/" + action;
        JSONObject body = new JSONObject();
        try {
            body.put("mail", email);
            body.put("password", password);
            // Besides the credentials, each request carries the device id, read through the
            // application context.
            body.put("device", DeviceIdProvider.getDeviceId(MyApplication.context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new AuthRequest(url, body);
    }
}

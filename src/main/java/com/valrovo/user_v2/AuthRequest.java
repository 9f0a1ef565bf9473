package com.valrovo.user_v2;

import org.json.JSONObject;

// A sign-in, sign-up or Google sign-in request: where to POST and what.
final class AuthRequest {
    public String url;
    public JSONObject body;

    AuthRequest(String url, JSONObject body) {
        this.url = url;
        this.body = body;
    }
}

/*
 * Volley request that always sends a POST with caller-supplied headers and delivers the response
 * body parsed as a JSON object. parseNetworkResponse decodes the body bytes with the charset named
 * in the response headers, builds a JSONObject and attaches cache data derived from those headers.
 * deliverResponse then hands that object to the listener. An unsupported charset or malformed JSON
 * becomes a ParseError, which Volley routes to the error listener instead.
 */
package com.valrovo.reader.engine.engine.reader;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public final class JsonObjectRequest extends com.android.volley.Request {
    private Map<String, String> headers;
    private com.android.volley.Response.Listener<org.json.JSONObject> responseListener;

    public JsonObjectRequest(String url, Map<String, String> headers, com.android.volley.Response.Listener<org.json.JSONObject> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(com.android.volley.Request.Method.POST, url, errorListener);
        this.responseListener = listener;
        this.headers = headers;
    }

    @Override
    public final Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    protected final com.android.volley.Response<org.json.JSONObject> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        com.android.volley.Response<org.json.JSONObject> result;
        try {
            result = com.android.volley.Response.success(new org.json.JSONObject(new String(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers))), com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = com.android.volley.Response.error(new com.android.volley.ParseError(e));
        } catch (org.json.JSONException e2) {
            result = com.android.volley.Response.error(new com.android.volley.ParseError(e2));
        }
        return result;
    }

    @Override
    protected final void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse only builds successful responses around a
        // JSONObject.
        this.responseListener.onResponse((org.json.JSONObject) response);
    }
}

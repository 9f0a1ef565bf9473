package com.valrovo.reader.engine.engine.reader;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public final class JsonObjectRequest extends com.android.volley.r {
    private Map<String, String> headers;
    private com.android.volley.z<org.a.c> responseListener;

    public JsonObjectRequest(String url, Map<String, String> headers, com.android.volley.z<org.a.c> listener, com.android.volley.y errorListener) {
        super(1, url, errorListener);
        this.responseListener = listener;
        this.headers = headers;
    }

    @Override
    protected final Map<String, String> n() {
        return this.headers;
    }

    @Override
    protected final com.android.volley.x<org.a.c> a(com.android.volley.n response) {
        com.android.volley.x<org.a.c> result;
        try {
            result = com.android.volley.x.a(new org.a.c(new String(response.b, com.android.volley.toolbox.i.a(response.c))), com.android.volley.toolbox.i.a(response));
        } catch (UnsupportedEncodingException e) {
            result = com.android.volley.x.a(new com.android.volley.p(e));
        } catch (org.a.b_2 e2) {
            result = com.android.volley.x.a(new com.android.volley.p(e2));
        }
        return result;
    }

    @Override
    protected final void a(Object obj) {
        this.responseListener.a((org.a.c) obj);
    }
}

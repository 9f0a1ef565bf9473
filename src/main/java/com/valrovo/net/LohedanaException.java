/*
 * Wraps a Volley error whose response body is a JSON error object. It pulls out the message, type,
 * stack and exceptionMessage fields and prints them to standard output. getMessage falls back to a
 * fixed text when the server gave no message.
 */
package com.valrovo.net;

import android.text.TextUtils;

import com.android.volley.VolleyError;

public final class LohedanaException {
    public static int TYPE_NONE = 0;
    public static int TYPE_SERVER = 1;
    public static int TYPE_CLIENT = 2;
    private String message;
    private String exceptionMessage;
    private int type;
    private String stack;
    private String rawData;

    public LohedanaException(VolleyError ex) {
        parseResponse(ex);
    }

    public LohedanaException(Throwable ex) {
        parseResponse((VolleyError) ex.getCause());

    }

    private void parseResponse(VolleyError ex) {
        // Fields are read in order. If the body is absent, is not JSON or lacks a key, the catch
        // keeps what was read so far and the rest stay null or zero. The logging below still runs.
        try {
            rawData = new String(ex.networkResponse.data, "UTF-8");
            final org.json.JSONObject serverMessage = new org.json.JSONObject(rawData);
            message = serverMessage.getString("message");
            type = serverMessage.getInt("type");
            stack = serverMessage.getString("stack");
            exceptionMessage = serverMessage.getString("exceptionMessage");
        } catch (Exception e) {
        }
        System.out.println(String.format("### [LohedanaException] type = %s message = %s exceptionMessage = %s", type, message, exceptionMessage));
        System.out.println(String.format("### [LohedanaException] stack= %s", stack));
        System.out.println(String.format("### [LohedanaException] data= %s", rawData));
    }

    public final String getMessage() {
        // A null or empty server message yields the fixed fallback text instead.
        if (TextUtils.isEmpty(message))
            return "\u0645\u0634\u06a9\u0644!!! \u0644\u0637\u0641\u0627 \u0686\u0646\u062f \u062f\u0642\u06cc\u0642\u0647 \u062f\u06cc\u06af\u0631 \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f";
        return message;
    }

    public final int getType() {
        return this.type;
    }

    public final int getStatus() {
        return this.type;
    }
}

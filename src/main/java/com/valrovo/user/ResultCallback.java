package com.valrovo.user;

/**
 * Code 3 is produced locally before any request is sent, and its result is null.
 */
public interface ResultCallback {

    /**
     * @param resultCode 0- Problem in connect to server, 3- Input is wrong, 4-
     *                   Return code is unknown, 5- Everything OK.
     * @param result     {@link org.json.JSONObject} object with received data.
     */
    void onResult(int resultCode, final org.json.JSONObject result);
}

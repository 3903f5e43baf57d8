package com.welnemex.sdk.core.control;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saved login sessions (account, password and time), kept encrypted apart from the account
 * list. The store is read into memory when it is unlocked.
 */
class AccountSession {
    private static final String FILE_NAME = "account_session";
    /**
     * Null until the first unlock. The synchronized static methods guard every access to it.
     */
    private static JSONObject sessions;

    /**
     * Reads the saved sessions; returns whether the account (any account, when empty) has one.
     */
    static synchronized boolean unlock(Context context, String username) {
        try {
            // Content that does not parse as JSON gives an empty store, and the next save then
            // overwrites the file.
            sessions = new JSONObject(FileCacheControl.readFileContent(context, FILE_NAME));
        } catch (JSONException e) {
            sessions = new JSONObject();
        }
        // An empty username asks whether any session exists at all.
        return TextUtils.isEmpty(username) ? sessions.length() > 0 : sessions.has(username);
    }

    static synchronized boolean hasSession(Context context, String username) {
        if (sessions == null) {
            // Loads the store on first use; the answer of unlock is not needed here.
            unlock(context, username);
        }
        return sessions.has(username);
    }

    static synchronized boolean saveSession(Context context, String username, String password, String timeMillis) {
        if (sessions == null) {
            unlock(context, username);
        }
        try {
            // One entry per username, so saving again replaces the password and time.
            sessions.put(username, new JSONObject().put("password", password).put("time", timeMillis));
        } catch (JSONException e) {
            return false;
        }
        // Answers whether the write worked; the in-memory entry stays even when it fails.
        return FileCacheControl.saveFileContent(context, FILE_NAME, sessions.toString());
    }
}

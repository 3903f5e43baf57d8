/*
 * Keeps every saved account in one JSON object keyed by username. The object is loaded from the
 * file once per instance and written back whole after each change. One instance is shared per
 * application context. Its public methods are synchronized on that instance, so calls through it
 * do not interleave. Each write's result is the file save's result.
 */
package com.welnemex.sdk.core.data.local;

import android.content.Context;

import com.welnemex.sdk.core.control.FileCacheControl;
import com.welnemex.sdk.frame.IConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The SDK accounts saved on this device: name, Base64 password, save time (ms) and login count,
 * kept in the encrypted file named by IConfig's account-info file name.
 */
public class UserStorage {
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String SAVE_TIME = "saveTime";
    public static final String LOGIN_COUNT = "loginCount";

    /**
     * Replaced whenever a caller's application context differs, which loads the file again.
     */
    private static UserStorage instance;
    private final Context context;
    private final JSONObject accounts;

    private UserStorage(Context context) {
        // The application context is kept so that the instance does not hold on to an activity.
        this.context = context.getApplicationContext();
        JSONObject stored;
        try {
            // Content that is not a JSON object starts an empty map instead of failing. The next
            // write then replaces the file.
            stored = new JSONObject(FileCacheControl.readFileContent(this.context, IConfig.getSdkAccountInfoFileName()));
        } catch (JSONException e) {
            stored = new JSONObject();
        }
        accounts = stored;
    }

    public static synchronized UserStorage getInstance(Context context) {
        // Compares the contexts by identity, not by equals.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UserStorage(context);
        }
        return instance;
    }

    public synchronized List<Map<String, String>> getAccountList() {
        List<Map<String, String>> list = new ArrayList<>();
        // One map per account, in the JSON object's key order, with every value as text, so
        // loginCount 3 becomes "3".
        for (Iterator<String> names = accounts.keys(); names.hasNext(); ) {
            JSONObject account = accounts.optJSONObject(names.next());
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = account.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, account.optString(key));
            }
            list.add(map);
        }
        return list;
    }

    public synchronized boolean hasAccount(String username) {
        return accounts.has(username);
    }

    /**
     * "0" for an account that is not saved.
     */
    public synchronized String getSaveTime(String username) {
        JSONObject account = accounts.optJSONObject(username);
        // A missing saveTime inside a saved account also gives "0".
        return account == null ? "0" : account.optString(SAVE_TIME, "0");
    }

    public synchronized int getLoginCount(String username) {
        JSONObject account = accounts.optJSONObject(username);
        // 0 for an account that is not saved or has no count.
        return account == null ? 0 : account.optInt(LOGIN_COUNT);
    }

    public synchronized String getPassword(String username) {
        JSONObject account = accounts.optJSONObject(username);
        // Returned exactly as stored. "" when the account is missing.
        return account == null ? "" : account.optString(PASSWORD);
    }

    public synchronized boolean insertAccount(String username, String password, String saveTime) {
        // A new entry starts at a login count of 1. Inserting a name that is already saved
        // overwrites it and resets its count to 1.
        return save(username, password, saveTime, 1);
    }

    /**
     * A new password and save time; one more login.
     */
    public synchronized boolean updateAccount(String username, String password, String saveTime) {
        // Reads the old count first, so 4 becomes 5. An account not yet saved reads as 0 and is
        // saved with count 1.
        return save(username, password, saveTime, getLoginCount(username) + 1);
    }

    public synchronized boolean removeAccount(String username) {
        // Removing a name that is not saved still rewrites the file.
        accounts.remove(username);
        return FileCacheControl.saveFileContent(context, IConfig.getSdkAccountInfoFileName(), accounts.toString());
    }

    private boolean save(String username, String password, String saveTime, int loginCount) {
        try {
            // Replaces the whole entry, so only these four fields are kept.
            accounts.put(username, new JSONObject()
                    .put(USERNAME, username)
                    .put(PASSWORD, password)
                    .put(SAVE_TIME, saveTime)
                    .put(LOGIN_COUNT, loginCount));
        } catch (JSONException e) {
            // The map is left unchanged and nothing is written when the entry cannot be built.
            return false;
        }
        // The entry is already changed in memory when the write runs, so a false result still
        // leaves it changed for this instance.
        return FileCacheControl.saveFileContent(context, IConfig.getSdkAccountInfoFileName(), accounts.toString());
    }
}

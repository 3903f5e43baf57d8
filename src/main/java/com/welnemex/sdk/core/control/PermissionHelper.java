/*
 * Keeps each unanswered request in a static map keyed by its request code, from the first tip
 * until a result handler removes it. requestPermissions answers at once when nothing is denied.
 * Otherwise it records the request and shows the tip. onRequestPermissionsResult either shows the
 * settings tip and keeps the entry, or removes the entry and reports. onActivityResult turns the
 * settings result code back into the request code before it looks the entry up.
 */
package com.welnemex.sdk.core.control;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Run-time permissions: the rationale tip first, then Android's request; after a permanent
 * denial, the tip that opens the app's settings page (for result APP_SETTINGS_REQUEST_OFFSET +
 * request code). The activity hands its results to onRequestPermissionsResult and
 * onActivityResult. Success gets the permissions joined by ",".
 */
public class PermissionHelper {
    /**
     * The pair of storage permissions, requested together.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Static, so it outlives any one activity, and each request code holds at most one request.
     */
    private static final SparseArray<PermissionRequest> pending = new SparseArray<>();

    /**
     * Everything needed to show a tip again and to answer the callback later.
     */
    private static class PermissionRequest {
        int requestCode;
        String[] permissions;
        String rationale;
        boolean singleButton;
        ISDK.Callback<String> callback;
        /**
         * When false, a permanent denial goes straight to the error instead of to the settings
         * tip.
         */
        boolean offerSettings;
    }

    /**
     * "To record the screen, the game needs: READ_EXTERNAL_STORAGE, ...".
     */
    public static String buildRationale(Activity act, int actionResId, String[] permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            // Keeps the text after the last dot, so "android.permission.CAMERA" becomes "CAMERA".
            // A name with no dot stays whole, since lastIndexOf returns -1.
            names.add(permission.substring(permission.lastIndexOf('.') + 1));
        }
        // The string resource takes two arguments: the action's text, then the short names joined
        // by ", ".
        return act.getString(R.string.vsdk_permission_rationale, act.getString(actionResId), TextUtils.join(", ", names));
    }

    public static void requestPermissions(Activity act, int requestCode, String[] permissions, String rationale,
                                          boolean singleButton, ISDK.Callback<String> callback) {
        // This form always offers the settings page after a permanent denial.
        requestPermissions(act, requestCode, permissions, rationale, singleButton, callback, true);
    }

    /**
     * offerSettings: after a permanent denial, offer the app's settings page.
     */
    public static void requestPermissions(Activity act, int requestCode, String[] permissions, String rationale,
                                          boolean singleButton, ISDK.Callback<String> callback, boolean offerSettings) {
        // When nothing is denied, no tip is shown and nothing is stored. An empty array also
        // counts as all granted, and its success value is "".
        if (denied(act, permissions).isEmpty()) {
            callback.onSuccess(TextUtils.join(",", permissions));
            return;
        }
        PermissionRequest request = new PermissionRequest();
        request.requestCode = requestCode;
        request.permissions = permissions;
        request.rationale = rationale;
        request.singleButton = singleButton;
        request.callback = callback;
        request.offerSettings = offerSettings;
        // Stored before the tip so the result handlers can find it by code. An earlier request
        // under the same code is replaced.
        pending.put(requestCode, request);
        showTip(act, request, "request_permissions");
    }

    public static void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        // The permissions and results Android passes in are not used. The state is checked again
        // for the recorded permissions.
        PermissionRequest request = pending.get(requestCode);
        // Codes this helper did not store are ignored, so every result can be passed here.
        if (request == null) {
            return;
        }
        List<String> denied = denied(act, request.permissions);
        // The entry is kept while the settings tip is shown, so onActivityResult can still find
        // it. A denial that Android can still ask about goes straight to the error.
        if (!denied.isEmpty() && request.offerSettings && isDeniedForGood(act, denied)) {
            showTip(act, request, "jump_app_settings_page");
            return;
        }
        // Removed before the callback runs, so a new request stored from the callback under the
        // same code is not dropped.
        pending.remove(requestCode);
        onResult(act, request);
    }

    /**
     * Back from the settings page: the permissions are checked again.
     */
    public static void onActivityResult(Activity act, int requestCode) {
        // For request code 7 the result arrives as APP_SETTINGS_REQUEST_OFFSET + 7, and
        // subtracting the offset gives 7 back.
        int permissionRequestCode = requestCode - PromptDialog.APP_SETTINGS_REQUEST_OFFSET;
        PermissionRequest request = pending.get(permissionRequestCode);
        if (request == null) {
            return;
        }
        // Whatever the user changed in settings, the outcome is decided by checking again.
        pending.remove(permissionRequestCode);
        onResult(act, request);
    }

    private static void onResult(Activity act, PermissionRequest request) {
        // Success only when every recorded permission is granted. One that is still denied gives
        // the error.
        if (denied(act, request.permissions).isEmpty()) {
            request.callback.onSuccess(TextUtils.join(",", request.permissions));
        } else {
            request.callback.onError(denial(act, request.requestCode));
        }
    }

    /**
     * The error of a denied request.
     */
    public static ErrorInfo denial(Activity act, int requestCode) {
        // The error's state is the request code, so the failed request can be told apart.
        return new ErrorInfo(requestCode, act.getString(R.string.vsdk_permission_denied));
    }

    private static void showTip(Activity act, PermissionRequest request, String tipType) {
        // The tip type chooses which prompt the dialog shows. The request's fields are copied onto
        // the dialog.
        PromptDialog dialog = PromptDialog.create(act).setPrompt(tipType, request.callback);
        dialog.rationale = request.rationale;
        dialog.singleButton = request.singleButton;
        dialog.permissions = request.permissions;
        dialog.requestCode = request.requestCode;
        dialog.show();
    }

    /**
     * Keeps the array's order. An empty array gives an empty list.
     */
    private static List<String> denied(Activity act, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(act, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Android no longer shows its request for a permission the user denied for good.
     */
    private static boolean isDeniedForGood(Activity act, List<String> denied) {
        // One such permission among the denied ones is enough to lead to settings.
        for (String permission : denied) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(act, permission)) {
                return true;
            }
        }
        return false;
    }
}

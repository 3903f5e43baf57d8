/*
 * Hosts one SDK tip in a dialog. The tip type, an optional callback, a purchase and the public
 * fields are set first. show then builds a TipsView for them, and the view's buttons call the
 * action methods below. Some actions close the tip through dismissDialog, which dismisses it and
 * then releases the view; others only report a result and leave the tip showing. Every result goes
 * through a null check, so a tip set with no callback still works and drops its results.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Window;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.welnemex.sdk.core.config.ServerConfig;
import com.welnemex.sdk.core.control.FileCacheControl;
import com.welnemex.sdk.core.control.LinkControl;
import com.welnemex.sdk.core.control.PermissionHelper;
import com.welnemex.sdk.core.data.local.UserStorage;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabPurchase;
import com.welnemex.sdk.core.tips.TipsView;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.VersionInfo;

/**
 * The SDK's tip: a TipsView of one tip type, whose buttons call the actions below. Results go to
 * the callback given with the type.
 */
public class PromptDialog extends Dialog {
    /**
     * Android's request code of the settings page is this plus the permission request code.
     */
    public static final int APP_SETTINGS_REQUEST_OFFSET = 10000;

    public String rationale;
    public boolean singleButton;
    /**
     * The HTML body of the take-over tips (ask_import_outer, ask_disconnect_outer).
     */
    public String message;
    /**
     * The saved account that ask_remove_userinfo removes.
     */
    public String userName;
    public String[] permissions;
    /**
     * Used as is for the permission request and, plus APP_SETTINGS_REQUEST_OFFSET, for the
     * settings page: 3 gives request 3 and settings request 10003.
     */
    public int requestCode;

    private final Activity activity;
    private String tipType;
    private IabPurchase purchase;
    private ISDK.Callback<String> callback;
    /**
     * Null until the first show.
     */
    private TipsView tipsView;

    private PromptDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static PromptDialog create(Activity activity) {
        return new PromptDialog(activity);
    }

    /**
     * With no callback, the tip's results are dropped.
     */
    public PromptDialog setPrompt(String tipType) {
        return setPrompt(tipType, null);
    }

    public PromptDialog setPrompt(String tipType, ISDK.Callback<String> callback) {
        this.tipType = tipType;
        this.callback = callback;
        return this;
    }

    /**
     * The purchase is where getPromoCode takes its product id.
     */
    public PromptDialog setup(String tipType, IabPurchase purchase, ISDK.Callback<String> callback) {
        this.purchase = purchase;
        return setPrompt(tipType, callback);
    }

    @Override
    public void show() {
        // The view is built once, on the first show, from the tip type set then; a later setPrompt
        // does not rebuild it, so the type and the fields the view reads must be set before the
        // first show.
        if (tipsView == null) {
            tipsView = new TipsView(this, activity, tipType);
            tipsView.performCreate();
        }
        super.show();
        // performShow comes after super.show, once the dialog's window is up.
        tipsView.performShow();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on each dismiss, so every performShow is paired with a performDismiss.
        tipsView.performDismiss();
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
        // The view is released whether or not the dialog was showing; the dismiss comes first, so
        // onStop's performDismiss runs before the release.
        tipsView.performRelease();
    }

    public void setTitle(int viewId, String title) {
        ((TextView) findViewById(viewId)).setText(title);
    }

    public void setTitle(int viewId, int titleResId) {
        ((TextView) findViewById(viewId)).setText(titleResId);
    }

    public String getImportMessage() {
        return message;
    }

    public String getDisconnectMessage() {
        return message;
    }

    /**
     * The promotion's product, shown in ask_redeem_promo.
     */
    public String getPromoCode() {
        // Null when no purchase was given.
        return purchase == null ? null : purchase.getSku();
    }

    public void retrievePassword() {
        dismissDialog();
        // The password page opens with no callback, so its load and close go unobserved.
        WebDialog.create(activity).loadUrl(ServerConfig.getRetrievePasswordUrl(), null).show();
    }

    public void praiseApp() {
        dismissDialog();
        LinkControl.openAppOnGooglePlay(activity);
    }

    public void openFeedback() {
        dismissDialog();
        LinkControl.showReviewDialog(activity);
    }

    public void removeUserInfo() {
        // Removes the stored account and passes its name to the callback; the tip stays open.
        UserStorage.getInstance(activity).removeAccount(userName);
        onSuccess(userName);
    }

    /**
     * The game builds the promotion's order from its product id.
     */
    public void redeemPromo() {
        onSuccess(getPromoCode());
    }

    public void requestPermissions() {
        dismissDialog();
        // The answer arrives in the activity's onRequestPermissionsResult, which ISDK hands on to
        // PermissionHelper.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void onPermissionDenied() {
        dismissDialog();
        if (callback != null) {
            // PermissionHelper builds the error from the request code.
            callback.onError(PermissionHelper.denial(activity, requestCode));
        }
    }

    public void openAppSettings() {
        dismissDialog();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // The result returns through onActivityResult with the offset code, e.g. 10003 for request
        // 3.
        activity.startActivityForResult(intent, APP_SETTINGS_REQUEST_OFFSET + requestCode);
    }

    /**
     * false: the app guest's saved data is cleared; true: back, nothing changes.
     */
    public void clearAppGuestInfo(boolean goBack) {
        dismissDialog();
        // Both choices close the tip; only the one that does not go back deletes the stored guest
        // id file and reports success with null.
        if (!goBack) {
            FileCacheControl.deleteFileContent(activity, IConfig.getSdkGuestOpenIdFileName());
            onSuccess(null);
        }
    }

    public void importOuter() {
        // These three report success with null and leave closing the tip to the caller.
        onSuccess(null);
    }

    public void disconnectOuter() {
        onSuccess(null);
    }

    public void agreeUserTerms() {
        onSuccess(null);
    }

    public void rejectUserTerms() {
        if (callback != null) {
            // A rejection is a cancel, not an error, and the tip stays open.
            callback.onCancel();
        }
    }

    /**
     * The update page; the tip stays, the game cannot go on without the update.
     */
    public void forceUpdate() {
        String url = VersionInfo.ForceUpdateVersionInfo.getForceUpdateUrl();
        // Same choice as ISDK.openLinks; there is no dismissDialog, so the tip stays over the
        // game.
        if (LinkControl.isGooglePlayUrl(url)) {
            LinkControl.openGooglePlayUrl(activity, url);
        } else {
            LinkControl.openUrlInBrowser(activity, url);
        }
    }

    private void onSuccess(String result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}

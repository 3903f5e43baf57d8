/*
 * Shows PromptDialog for one tip type at a time and checks what each button opens, closes or
 * reports to a Heard listener. PermissionHelper's rationale and settings dialogs get the same
 * checks. click() asserts the button is visible and then drains the main looper, so posted
 * dismissals and newly opened dialogs are in place before the asserts. Answers pile up in
 * heard.results over a test, so later asserts index past earlier ones. The last test checks how
 * doOpenLinks picks between the store app and a generic view intent.
 */
package com.welnemex.sdk.core.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.solnolia.extra.SdkMgrUnlock;
import com.welnemex.sdk.Heard;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.control.AccountInfoControl;
import com.welnemex.sdk.core.control.FileCacheControl;
import com.welnemex.sdk.core.control.PermissionHelper;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabPurchase;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.VersionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TipsTest {
    private Activity activity;
    /**
     * A new listener is made for each test, so result indices start at 0 in every test.
     */
    private Heard heard;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        heard = new Heard();
    }

    private PromptDialog show(String tipType) {
        PromptDialog dialog = PromptDialog.create(activity).setPrompt(tipType, heard);
        dialog.show();
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        Button button = dialog.findViewById(id);
        // This fails when a tip type hides the button; the invalid-password tip, for example,
        // hides confirm.
        assertTrue(button.isShown());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String string(int id) {
        return activity.getString(id);
    }

    @Test
    public void termsPromptOpensTheTermsAndAgreesOrRejects() {
        PromptDialog dialog = show("prompt_app_user_terms");
        // The title is compared to a literal string, so this breaks if that resource text changes.
        assertEquals("利用規約", text(dialog, R.id.layout_tips_title_tv));
        click(dialog, R.id.layout_tips_confirm_btn);
        // Confirm opens the terms in a WebDialog while the prompt stays up; positive then agrees,
        // closes the prompt and reports one result.
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
        click(dialog, R.id.layout_tips_positive_btn);
        assertFalse(dialog.isShowing());
        assertEquals(1, heard.results.size());

        dialog = show("prompt_app_user_terms");
        click(dialog, R.id.layout_tips_negative_btn);
        // Rejecting reports "cancel" as the second result.
        assertEquals("cancel", heard.results.get(1));
    }

    @Test
    public void invalidPasswordOffersRetrievalAndClosesAfterFiveSeconds() throws Exception {
        PromptDialog dialog = show("invalid_username_or_password");
        assertEquals(string(R.string.vsdk_tips_content_invalid_username_or_password), text(dialog, R.id.layout_tips_content_tv));
        assertFalse(dialog.findViewById(R.id.layout_tips_confirm_btn).isShown());
        click(dialog, R.id.layout_tips_positive_btn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);

        dialog = show("invalid_username_or_password");
        // After 3 s the dialog still shows; the loop then polls up to 60 × 100 ms, 6 s more, until
        // the auto close has happened.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        for (int i = 0; i < 60 && dialog.isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
    }

    @Test
    public void praiseOpensThePlayPageOrTheReviewPage() {
        PromptDialog dialog = show("google_play_praise");
        // Positive opens the store details page for this package, neutral, labelled feedback,
        // opens a WebDialog, and negative only closes.
        assertEquals(string(R.string.vsdk_tips_btn_feedback), text(dialog, R.id.layout_tips_neutral_btn));
        click(dialog, R.id.layout_tips_positive_btn);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), play.getDataString());

        dialog = show("google_play_praise");
        click(dialog, R.id.layout_tips_neutral_btn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);

        dialog = show("google_play_praise");
        click(dialog, R.id.layout_tips_negative_btn);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void accountAndGuestTipsRemoveWhatTheySay() {
        AccountInfoControl.saveAccountPassword(activity, "bob", "pw");
        PromptDialog dialog = PromptDialog.create(activity).setPrompt("ask_remove_userinfo", heard);
        // userName is set before show, so positive removes that saved account; with bob the only
        // one, the list becomes null and the listener hears "bob".
        dialog.userName = "bob";
        dialog.show();
        click(dialog, R.id.layout_tips_positive_btn);
        assertNull(AccountInfoControl.getAccountList(activity));
        assertEquals("bob", heard.results.get(0));

        FileCacheControl.saveFileContent(activity, IConfig.getSdkGuestOpenIdFileName(), "guest-1");
        dialog = show("clear_app_guest_info");
        // Negative leaves the saved guest id alone; positive below empties the file to "" and adds
        // the second result.
        click(dialog, R.id.layout_tips_negative_btn);
        assertFalse(dialog.isShowing());
        assertEquals("guest-1", FileCacheControl.readFileContent(activity, IConfig.getSdkGuestOpenIdFileName()));
        dialog = show("clear_app_guest_info");
        assertTrue(text(dialog, R.id.layout_tips_content_tv).contains("ゲームデータ"));
        click(dialog, R.id.layout_tips_positive_btn);
        assertEquals("", FileCacheControl.readFileContent(activity, IConfig.getSdkGuestOpenIdFileName()));
        assertEquals(2, heard.results.size());

        dialog = PromptDialog.create(activity).setPrompt("ask_import_outer", heard);
        // The message is HTML and is shown rendered, so "Import <b>the account</b>?" reads as
        // "Import the account?".
        dialog.message = "Import <b>the account</b>?";
        dialog.show();
        assertEquals("Import the account?", text(dialog, R.id.layout_tips_content_tv));
        click(dialog, R.id.layout_tips_positive_btn);
        assertEquals(3, heard.results.size());
        assertFalse(dialog.isShowing());

        dialog = show("already_binding_account");
        // This tip only closes on confirm.
        click(dialog, R.id.layout_tips_confirm_btn);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void redeemPromoNamesTheItemAndAnswersWithIt() throws Exception {
        // Only productId is needed in the purchase JSON; the content shows it in square brackets
        // and positive reports it back.
        IabPurchase purchase = new IabPurchase("{\"productId\":\"gem_pack\"}", "sig");
        PromptDialog dialog = PromptDialog.create(activity).setup("ask_redeem_promo", purchase, heard);
        dialog.show();
        assertTrue(text(dialog, R.id.layout_tips_content_tv).contains("[gem_pack]"));
        click(dialog, R.id.layout_tips_positive_btn);
        assertEquals("gem_pack", heard.results.get(0));
    }

    @Test
    public void forceUpdateOpensTheUpdatePageAndStays() {
        // Force update info is static, so it is reset to "0" and nulls at the end, or later tests
        // would see a pending update.
        VersionInfo.ForceUpdateVersionInfo.setForceUpdateVersionInfo("9000", "https://www.sample-backend.example/get", "Update, please");
        PromptDialog dialog = show("app_force_update");
        assertEquals(string(R.string.vsdk_tips_title_notice), text(dialog, R.id.layout_tips_title_tv));
        assertEquals("Update, please", text(dialog, R.id.layout_tips_content_tv));
        click(dialog, R.id.layout_tips_confirm_btn);
        assertEquals("https://www.sample-backend.example/get", shadowOf(activity).getNextStartedActivity().getDataString());
        // Opening the update link leaves the force update dialog open.
        assertTrue(dialog.isShowing());
        VersionInfo.ForceUpdateVersionInfo.setForceUpdateVersionInfo("0", null, null);
    }

    @Test
    public void permissionsAskWithRationaleThenOfferSettingsAfterADenial() {
        String[] storage = PermissionHelper.STORAGE_PERMISSIONS;
        // The rationale joins the action text with the permission names, here both "record the
        // screen" and WRITE_EXTERNAL_STORAGE.
        String rationale = PermissionHelper.buildRationale(activity, R.string.vsdk_permission_rationale_action_recordscreen, storage);
        assertTrue(rationale.contains("record the screen") && rationale.contains("WRITE_EXTERNAL_STORAGE"));
        PermissionHelper.requestPermissions(activity, 7103, storage, rationale, false, heard, true);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(rationale, text(tip, R.id.layout_tips_content_tv));
        click(tip, R.id.layout_tips_positive_btn);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7103, asked.requestCode);

        // Both permissions come back as -1, PERMISSION_DENIED, which brings up a settings tip: the
        // rationale plus a fixed sentence.
        PermissionHelper.onRequestPermissionsResult(activity, 7103, storage, new int[]{-1, -1});
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals(rationale + " Please allow it on the app's settings page.", text(settings, R.id.layout_tips_content_tv));
        click(settings, R.id.layout_tips_positive_btn);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());
        // The settings page is started with 17103, the request code 7103 plus 10000 here, and that
        // is the code passed to onActivityResult below.
        assertEquals(17103, opened.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        PermissionHelper.onActivityResult(activity, 17103);
        // Once granted in settings, the listener hears the permission names joined by commas in
        // request order.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE + "," + Manifest.permission.WRITE_EXTERNAL_STORAGE, heard.results.get(0));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        // Other argument sets: the 7100 dialog shows a confirm button, and declining the 7101 one
        // reports an ErrorInfo whose state is the request code 7101.
        PermissionHelper.requestPermissions(activity, 7100, storage, rationale, true, heard);
        click(ShadowDialog.getLatestDialog(), R.id.layout_tips_confirm_btn);
        PermissionHelper.requestPermissions(activity, 7101, storage, rationale, false, heard, false);
        click(ShadowDialog.getLatestDialog(), R.id.layout_tips_negative_btn);
        assertEquals(7101, ((ErrorInfo) heard.results.get(1)).getState());
    }

    @Test
    public void linksOpenInThePlayStoreWhenItIsInstalledElseInTheBrowser() {
        String url = "https://play.google.com/store/apps/details?id=com.example.game";
        SdkMgrUnlock game = SdkMgrUnlock.getInstance();
        game.init(activity, false);
        game.doOpenLinks("https://www.sample-backend.example/news");
        // A link that is not a store page opens unchanged.
        assertEquals("https://www.sample-backend.example/news", shadowOf(activity).getNextStartedActivity().getDataString());
        game.doOpenLinks(url);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // With no store app installed, a store link becomes a plain ACTION_VIEW with no component,
        // so any app can take it.
        assertNull(browser.getComponent());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Once the store package is installed, the same link is sent explicitly to it with the URL
        // unchanged.
        shadowOf(activity.getPackageManager()).installPackage(store);
        game.doOpenLinks(url);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", play.getComponent().getPackageName());
        assertEquals(url, play.getDataString());
    }
}

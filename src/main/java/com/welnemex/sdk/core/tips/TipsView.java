/*
 * Builds and drives the contents of a PromptDialog for one tip type, a string fixed at
 * construction. initViews inflates the tips layout into the dialog, looks up the title, content
 * text, button bar and four buttons, and registers this view as click and touch listener on each
 * button. It then switches on tipType to set texts, paddings and which of the confirm button and
 * button bar are visible. Clicks go through onClick to a handler per button, and each handler
 * switches on the same tipType to call an action on the dialog. Adding a tip type therefore means
 * a case in initViews plus a case in every handler whose button that type shows.
 */
package com.welnemex.sdk.core.tips;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.DensityUtils;
import com.ixbevia.tools.res.SelectorUtils;
import com.ixbevia.tools.runtime.LanguageUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseView;
import com.welnemex.sdk.core.control.LinkControl;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.VersionInfo;

import java.util.Locale;

public class TipsView extends BaseView{
    /**
     * Selects both the view setup in initViews and the action in every click handler; it must not
     * be null, because a Java switch on a null String throws NullPointerException.
     */
    private String tipType;
    /**
     * Owns the inflated views and supplies the per-tip data (import, disconnect and promo text,
     * rationale, singleButton) and the actions the handlers call.
     */
    private PromptDialog dialog;
    private TextView titleView, contentView;
    private Button confirmButton, positiveButton, negativeButton, neutralButton;
    private LinearLayout buttonBar;

    /**
     * Only stores its arguments; no view is touched until initViews runs.
     */
    public TipsView(PromptDialog dialog, Activity activity, String tipType) {
        super(activity);
        this.dialog = dialog;
        this.tipType = tipType;
    }

    @Override
    protected void initViews() {
        // Must come before the findViewById calls below, since they search the dialog's content
        // view.
        dialog.setContentView(R.layout.vsdk_layout_tips);

        titleView = dialog.findViewById(R.id.layout_tips_title_tv);
        contentView = dialog.findViewById(R.id.layout_tips_content_tv);
        buttonBar = dialog.findViewById(R.id.layout_tips_btn_ll);

        positiveButton = dialog.findViewById(R.id.layout_tips_positive_btn);
        // Default label, kept by invalid_username_or_password and replaced by the cases that need
        // another label.
        positiveButton.setText(R.string.vsdk_tips_btn_retrieve_password);
        positiveButton.setTextColor(SelectorUtils.getColorSelector(activity, R.color.vsdk_tips_btn_text_color, R.color.vsdk_tips_btn_text_pressed_color));
        positiveButton.setOnClickListener(this);
        positiveButton.setOnTouchListener(this);

        neutralButton = dialog.findViewById(R.id.layout_tips_neutral_btn);
        neutralButton.setTextColor(SelectorUtils.getColorSelector(activity, R.color.vsdk_tips_btn_text_color, R.color.vsdk_tips_btn_text_pressed_color));
        neutralButton.setOnClickListener(this);
        neutralButton.setOnTouchListener(this);
        // Hidden by default; only the praise case below makes it visible, and handleNeutralClick
        // acts only for that case.
        neutralButton.setVisibility(View.GONE);

        negativeButton = dialog.findViewById(R.id.layout_tips_negative_btn);
        // Default label, kept by invalid_username_or_password and overwritten elsewhere.
        negativeButton.setText(R.string.vsdk_tips_btn_try_again);
        negativeButton.setTextColor(SelectorUtils.getColorSelector(activity, R.color.vsdk_tips_btn_text_color, R.color.vsdk_tips_btn_text_pressed_color));
        negativeButton.setOnClickListener(this);
        negativeButton.setOnTouchListener(this);

        confirmButton = dialog.findViewById(R.id.layout_tips_confirm_btn);
        confirmButton.setText(R.string.vsdk_btn_confirm);
        confirmButton.setTextColor(SelectorUtils.getColorSelector(activity, R.color.vsdk_tips_btn_text_color, R.color.vsdk_tips_btn_text_pressed_color));
        confirmButton.setOnTouchListener(this);
        confirmButton.setOnClickListener(this);

        // Each case decides visibility of confirmButton and buttonBar on its own, so every new
        // case must set both.
        switch (tipType){
            case "invalid_username_or_password":
                confirmButton.setVisibility(View.GONE);
                buttonBar.setVisibility(View.VISIBLE);
                contentView.setText(R.string.vsdk_tips_content_invalid_username_or_password);
                break;

            case "already_binding_account":
                buttonBar.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                contentView.setText(R.string.vsdk_tips_content_already_binding_account);
                break;

            case "prompt_app_user_terms":
                // Title comes from a fixed Japanese string rather than a resource, as do the
                // content and button labels in this case.
                dialog.setTitle(R.id.layout_tips_title_tv, "利用規約");

                contentView.setText("この規約に同意してゲームを開始する必要があります。");
                // Gives the content a 20 dp minimum height and 16 dp side padding with no vertical
                // padding.
                contentView.setMinHeight(DensityUtils.dip2px(context, 20));
                contentView.setPadding(DensityUtils.dip2px(context, 16), DensityUtils.dip2px(context, 0), DensityUtils.dip2px(context, 16), DensityUtils.dip2px(context, 0));

                confirmButton.setText("利用規約を読む");
                confirmButton.setTextColor(Color.WHITE);
                confirmButton.setBackgroundResource(R.drawable.vsdk_button_bg);

                // The cast requires the confirm button's parent to be a LinearLayout; any other
                // parent type would throw ClassCastException here.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
                layoutParams.topMargin = DensityUtils.dip2px(context, 0);
                layoutParams.leftMargin = DensityUtils.dip2px(context, 30);
                layoutParams.rightMargin = DensityUtils.dip2px(context, 30);
                layoutParams.bottomMargin = DensityUtils.dip2px(context, 10);
                confirmButton.setLayoutParams(layoutParams);

                confirmButton.setPadding(DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 3), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 3));
                confirmButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                // Both confirm and bar are shown: confirm opens the terms, while positive and
                // negative record agreement or rejection.
                confirmButton.setVisibility(View.VISIBLE);
                buttonBar.setVisibility(View.VISIBLE);

                positiveButton.setText("同意する");
                negativeButton.setText("拒否する");
                break;

            case "google_play_praise":
                // Hides the title view by looking it up again on the dialog instead of through
                // titleView.
                dialog.findViewById(R.id.layout_tips_title_tv).setVisibility(View.GONE);
                contentView.setText(R.string.vsdk_tips_content_inspiring_testimonials);

                buttonBar.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);

                positiveButton.setText(R.string.vsdk_tips_btn_praise);
                neutralButton.setText(R.string.vsdk_tips_btn_feedback);
                neutralButton.setVisibility(View.VISIBLE);
                negativeButton.setText(R.string.vsdk_tips_btn_pending);
                break;

            case "ask_remove_userinfo":
                confirmButton.setVisibility(View.GONE);
                buttonBar.setVisibility(View.VISIBLE);
                contentView.setText(R.string.vsdk_tips_content_ask_remove_userinfo);

                positiveButton.setText(R.string.vsdk_tips_btn_clear_account);
                negativeButton.setText(R.string.vsdk_tips_btn_cancel);
                break;

            case "ask_import_outer":
                confirmButton.setVisibility(View.GONE);
                buttonBar.setVisibility(View.VISIBLE);

                positiveButton.setText("確定");
                positiveButton.setTextSize(14);

                negativeButton.setText("戻る");
                negativeButton.setTextSize(14);

                // The message is parsed as HTML, so markup such as line breaks in it is rendered.
                String message = dialog.getImportMessage();

                // The two-argument Html.fromHtml exists only from API 24; older devices use the
                // one-argument form.
                if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    contentView.setText(Html.fromHtml(message));
                }

                contentView.setPadding(DensityUtils.dip2px(context, 12), DensityUtils.dip2px(context, 8), DensityUtils.dip2px(context, 12), DensityUtils.dip2px(context, 8));
                contentView.setTextSize(14);
                contentView.setGravity(Gravity.LEFT);
                break;

            case "ask_disconnect_outer":
                confirmButton.setVisibility(View.GONE);
                buttonBar.setVisibility(View.VISIBLE);

                positiveButton.setText("確定");
                positiveButton.setTextSize(14);

                negativeButton.setText("戻る");
                negativeButton.setTextSize(14);

                // Same layout as ask_import_outer, with the dialog's disconnect text as the HTML
                // source.
                String disconnectMessage = dialog.getDisconnectMessage();
                if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentView.setText(Html.fromHtml(disconnectMessage, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    contentView.setText(Html.fromHtml(disconnectMessage));
                }

                contentView.setPadding(DensityUtils.dip2px(context, 12), DensityUtils.dip2px(context, 8), DensityUtils.dip2px(context, 12), DensityUtils.dip2px(context, 8));
                contentView.setTextSize(14);
                contentView.setGravity(Gravity.LEFT);
                break;

            case "clear_app_guest_info":
                confirmButton.setVisibility(View.GONE);
                buttonBar.setVisibility(View.VISIBLE);

                positiveButton.setText("確定");
                negativeButton.setText("戻る");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Fixed HTML text whose last line is drawn in red through a font tag.
                    contentView.setText(
                            Html.fromHtml("本当にユーザーデータを削除しますか？<br>" +
                                    "<br>" +
                                    "引継ぎ準備をせずにユーザーデータを削除した場合、" +
                                    "これまでプレイしたゲームデータが失われる恐れがあります。<br>" +
                                    "<font color='#FF0000'>※復元できない場合があります！</font>",
                                            Html.FROM_HTML_MODE_COMPACT));
                } else {
                    contentView.setText(
                            Html.fromHtml("本当にユーザーデータを削除しますか？<br>" +
                                    "<br>" +
                                    "引継ぎ準備をせずにユーザーデータを削除した場合、" +
                                    "これまでプレイしたゲームデータが失われる恐れがあります。<br>" +
                                    "<font color='#FF0000'>※復元できない場合があります！</font>"));
                }
                contentView.setGravity(Gravity.LEFT);
                break;

            case "ask_redeem_promo":
                confirmButton.setVisibility(View.GONE);
                buttonBar.setVisibility(View.VISIBLE);
                String promoCode = dialog.getPromoCode();
                // With promoCode "ABC" the format argument is "[ABC]"; for null or empty it is "",
                // so the placeholder disappears without brackets.
                contentView.setText(String.format(context.getString(R.string.vsdk_tips_content_ask_redeem_promo), TextUtils.isEmpty(promoCode) ? "" : "[" + promoCode + "]"));
                positiveButton.setText(R.string.vsdk_tips_btn_redeem_now);
                negativeButton.setText(R.string.vsdk_tips_btn_redeem_cancel);
                break;

            case "request_permissions":
                titleView.setText(R.string.vsdk_request_permission_title);

                // Either layout requests permissions: the confirm button and the positive button
                // both lead to dialog.requestPermissions.
                if (dialog.singleButton) {
                    buttonBar.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.VISIBLE);
                    confirmButton.setText(R.string.vsdk_permission_to_allow);
                } else {
                    confirmButton.setVisibility(View.GONE);
                    buttonBar.setVisibility(View.VISIBLE);
                    positiveButton.setText(R.string.vsdk_permission_to_allow);
                    negativeButton.setText(android.R.string.cancel);
                }

                contentView.setText(dialog.rationale);
                // Long rationales over 120 characters shrink by 2 sp, but only when the default
                // locale's language is Japanese.
                if (!TextUtils.isEmpty(dialog.rationale) && dialog.rationale.length() > 120) {
                    BlackLog.showLogW("mDialog.rationale.length() = " + dialog.rationale.length());
                    Locale locale = LanguageUtils.getLocaleDefault();
                    String language = locale.getLanguage();
                    if (Locale.JAPANESE.getLanguage().equals(language)) {
                        // getTextSize returns pixels, so 2 sp is converted to pixels, subtracted,
                        // and the result converted back to sp for setTextSize; for example at a
                        // scale of 3, 42 px minus 6 px is 36 px, which is 12 sp.
                        contentView.setTextSize(DensityUtils.px2sp(activity, contentView.getTextSize() - DensityUtils.sp2px(activity, 2)));
                    }
                }
                contentView.setGravity(Gravity.START);
                break;

            case "jump_app_settings_page":
                // The settings hint is appended directly after the rationale text in both branches
                // below.
                String settingsTip = activity.getString(R.string.vsdk_permission_ask_app_settings);

                if (dialog.singleButton) {
                    buttonBar.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.VISIBLE);
                    contentView.setText(dialog.rationale + settingsTip);
                    confirmButton.setText(R.string.vsdk_permission_to_open);

                } else {
                    confirmButton.setVisibility(View.GONE);
                    buttonBar.setVisibility(View.VISIBLE);
                    contentView.setText(dialog.rationale + settingsTip);
                    positiveButton.setText(R.string.vsdk_permission_to_open);
                    negativeButton.setText(android.R.string.cancel);
                }
                break;

            case "app_force_update":
                dialog.setTitle(R.id.layout_tips_title_tv, R.string.vsdk_tips_title_notice);

                // An empty or null note falls back to the bundled update message.
                String updateNote = VersionInfo.ForceUpdateVersionInfo.getForceUpdateNote();
                if (TextUtils.isEmpty(updateNote)) {
                    contentView.setText(R.string.vsdk_tips_content_update_version);
                } else {
                    contentView.setText(updateNote);
                }

                // Only the confirm button is shown, so the sole action offered is forceUpdate.
                buttonBar.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText(R.string.vsdk_tips_btn_app_update_now);
                break;

            default:
                // Unknown tip types show the invalid-credentials text with only the confirm
                // button, whose handler has no case for them.
                buttonBar.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                contentView.setText(R.string.vsdk_tips_content_invalid_username_or_password);
                break;
        }
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onDismiss() {

    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void scheduleAutoDismiss() {
        // Only invalid_username_or_password closes itself; every other type stays until a button
        // or the dialog closes it.
        switch (tipType){
            case "invalid_username_or_password":
                // A new thread sleeps 5000 ms and then dismisses the dialog if it is still
                // showing; an interrupt prints the stack trace and skips the dismiss.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(5000);
                            if(dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
        }
    }

    @Override
    public void onPresentSuccess(int code, BaseEntity.Response response) {

    }

    @Override
    public void onPresentError(int code, ErrorInfo info) {

    }

    @Override
    public void onClick(View view){
        // Compares view identity against the four buttons; clicks from any other view are ignored.
        if(positiveButton == view){
            handlePositiveClick();

        }else if(neutralButton == view){
            handleNeutralClick();

        }else if(negativeButton == view){
            handleNegativeClick();

        }else if(confirmButton == view){
            handleConfirmClick();
        }
    }

    /**
     * Some cases dismiss right after their action, others leave the dialog open and let the called
     * dialog method decide what happens next.
     */
    private void handlePositiveClick(){
        switch (tipType){
            case "invalid_username_or_password":
                // Keeps the dialog open; there is no dismiss after this call.
                dialog.retrievePassword();
                break;

            case "google_play_praise":
                dialog.praiseApp();
                break;

            case "ask_remove_userinfo":
                dialog.removeUserInfo();
                // The action runs before the dismiss, so it is invoked while the dialog is still
                // showing.
                dialog.dismissDialog();
                break;

            case "ask_redeem_promo":
                dialog.redeemPromo();
                dialog.dismissDialog();
                break;

            case "request_permissions":
                dialog.requestPermissions();
                break;

            case "jump_app_settings_page":
                dialog.openAppSettings();
                break;

            case  "clear_app_guest_info":
                // Positive passes false and negative passes true to the same method; what the flag
                // changes is decided inside the dialog.
                dialog.clearAppGuestInfo(false);
                break;

            case  "ask_import_outer":
                dialog.importOuter();
                dialog.dismissDialog();
                break;

            case "ask_disconnect_outer":
                dialog.disconnectOuter();
                dialog.dismissDialog();
                break;

            case "prompt_app_user_terms":
                dialog.agreeUserTerms();
                dialog.dismissDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Only the praise tip uses the neutral button, to open feedback; any other type does nothing.
     */
    private void handleNeutralClick(){
        switch (tipType){
            case "google_play_praise":
                dialog.openFeedback();
                break;

            default:
                break;
        }
    }

    /**
     * Grouped labels fall through to a single dismiss with no further action.
     */
    private void handleNegativeClick(){
        switch (tipType){
            case "invalid_username_or_password":
            case "google_play_praise":
            case "ask_remove_userinfo":
            case "ask_redeem_promo":
            case "ask_import_outer":
            case "ask_disconnect_outer":
            case "jump_app_settings_page":
                dialog.dismissDialog();
                break;

            case "request_permissions":
                // The dialog handles denial itself; nothing is dismissed here.
                dialog.onPermissionDenied();
                break;

            case  "clear_app_guest_info":{
                dialog.clearAppGuestInfo(true);
            }
            break;

            case "prompt_app_user_terms":
                // Rejection is recorded before the dialog is closed.
                dialog.rejectUserTerms();
                dialog.dismissDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Handles the single confirm button, which is shown for singleButton permission tips, force
     * update, account binding, the terms prompt and unknown types.
     */
    private void handleConfirmClick(){
        switch (tipType){
            case "jump_app_settings_page":
                dialog.openAppSettings();
                break;

            case "request_permissions":
                dialog.requestPermissions();
                break;

            case "app_force_update":
                dialog.forceUpdate();
                break;

            case "already_binding_account":
                // Pauses the handling thread for 300 ms before dismissing; if interrupted, the
                // trace is printed and the dismiss still happens.
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dialog.dismissDialog();
                break;

            case "prompt_app_user_terms":
                // Opens the terms page without dismissing, so the user can still agree or reject
                // afterwards.
                LinkControl.openUserServiceTerm(activity, null);
                break;

            default:
                break;
        }
    }
}

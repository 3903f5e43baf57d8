/*
 * Shows the SDK's login dialog in one of three modes, chosen by the forX method called after
 * create: login-type buttons, the account form with saved accounts, or the same form binding the
 * account to the current guest. The callback is stored in a field and answered by whichever path
 * ends the dialog. A type button dismisses the dialog and passes the callback to LoginControl, the
 * form's submit dismisses it only on success, and a back press or outside touch cancels it. The
 * form's views are looked up in showForm, so submit needs showForm to have run first.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevia.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.config.login.LoginTypeSettings;
import com.welnemex.sdk.core.control.AccountInfoControl;
import com.welnemex.sdk.core.control.LinkControl;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.data.local.UserStorage;
import com.welnemex.sdk.core.ui.widget.ServiceTermView;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.type.LoginType;

import java.util.List;
import java.util.Map;

/**
 * The SDK's login: a button per open login type (default), the account form with the saved
 * accounts (account), or the form that binds an account to the logged-in guest (state). The
 * callback gets the login token, the errors, and the user's cancel.
 */
public class LoginDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    /**
     * Set by each forX method and used by the cancel listener and every login path, so one of
     * these methods must run before the dialog can be canceled.
     */
    private ISDK.Callback<String> callback;
    /**
     * Only forStateLogin sets this, and submit passes it to accountLogin.
     */
    private boolean bindGuest;
    private EditText accountView;
    private EditText passwordView;
    private ServiceTermView termView;

    private LoginDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // A window feature must be requested before setContentView, which is why this comes ahead
        // of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vsdk_dialog_login);
        // Only a cancel reaches this. The dismiss calls on success and on a type button do not, so
        // the game is not told of a cancel after a login starts.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel();
            }
        });
    }

    public static LoginDialog create(Activity activity) {
        return new LoginDialog(activity);
    }

    public LoginDialog forDefaultLogin(ISDK.Callback<String> callback) {
        this.callback = callback;
        // The account form stays hidden until the account button is tapped.
        findViewById(R.id.vsdk_login_account_ll).setVisibility(View.GONE);
        showType(R.id.vsdk_login_guest_btn, LoginTypeSettings.GUEST);
        // The account button is shown in every default dialog; the other buttons follow their
        // LoginTypeSettings flags.
        showType(R.id.vsdk_login_account_btn, true);
        showType(R.id.vsdk_login_facebook_btn, LoginTypeSettings.FACEBOOK);
        showType(R.id.vsdk_login_google_btn, LoginTypeSettings.GOOGLE);
        showType(R.id.vsdk_login_twitter_btn, LoginTypeSettings.TWITTER);
        showType(R.id.vsdk_login_wechat_btn, LoginTypeSettings.WECHAT);
        showType(R.id.vsdk_login_amazon_btn, LoginTypeSettings.AMAZON);
        return this;
    }

    /**
     * A guest binds an SDK account to itself.
     */
    public LoginDialog forStateLogin(ISDK.Callback<String> callback) {
        this.callback = callback;
        // submit passes this to accountLogin, so the account is bound to the guest rather than
        // logged in on its own.
        bindGuest = true;
        showForm();
        ((Button) findViewById(R.id.vsdk_login_submit_btn)).setText(R.string.vsdk_login_bind);
        return this;
    }

    /**
     * The form holds the last account; it logs in by itself when that account may.
     */
    public LoginDialog forAccountLogin(ISDK.Callback<String> callback) {
        this.callback = callback;
        showForm();
        String account = AccountInfoControl.getLastLoginAccount(activity);
        accountView.setText(account);
        // The saved password for that account is filled in too, so a single tap on submit can log
        // in.
        passwordView.setText(AccountInfoControl.loadPassword(activity, account));
        // Auto-login also needs a saved password. submit still checks the terms box, so an
        // unticked box stops it with a toast.
        if (AccountInfoControl.canAutoLogin(activity, account) && !TextUtils.isEmpty(passwordView.getText())) {
            submit();
        }
        return this;
    }

    private void showType(int buttonId, boolean open) {
        View button = findViewById(buttonId);
        // Listeners are set on hidden buttons too; only a visible one can be tapped.
        button.setVisibility(open ? View.VISIBLE : View.GONE);
        button.setOnClickListener(this);
    }

    private void showForm() {
        findViewById(R.id.vsdk_login_types_ll).setVisibility(View.GONE);
        findViewById(R.id.vsdk_login_account_ll).setVisibility(View.VISIBLE);
        // These views are looked up here, not in the constructor, and submit and the saved rows
        // rely on them.
        accountView = findViewById(R.id.vsdk_login_account_et);
        passwordView = findViewById(R.id.vsdk_login_password_et);
        termView = findViewById(R.id.vsdk_login_term_view);
        termView.setOnTvClickListener(new ServiceTermView.OnTvClickListener() {
            @Override
            public void onTvClick(View v) {
                LinkControl.openUserServiceTerm(activity, null);
            }
        });
        // A click on submit goes to onClick, which calls submit.
        findViewById(R.id.vsdk_login_submit_btn).setOnClickListener(this);
        LinearLayout savedView = findViewById(R.id.vsdk_login_saved_ll);
        List<Map<String, String>> accounts = AccountInfoControl.getAccountList(activity);
        // A null list just leaves the saved list empty; each row shows the stored user name.
        if (accounts != null) {
            for (Map<String, String> account : accounts) {
                savedView.addView(savedAccountRow(savedView, account.get(UserStorage.USERNAME)));
            }
        }
    }

    /**
     * A tap fills the form with the account; a long press offers to remove it.
     */
    private TextView savedAccountRow(final LinearLayout savedView, final String userName) {
        final TextView row = new TextView(activity);
        row.setText(userName);
        row.setTextSize(16);
        row.setPadding(0, 12, 0, 12);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped account and its saved password replace whatever the form held.
                accountView.setText(userName);
                passwordView.setText(AccountInfoControl.loadPassword(activity, userName));
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the prompt's success removes the row; its error and cancel leave the list
                // as it is.
                PromptDialog prompt = PromptDialog.create(activity).setPrompt("ask_remove_userinfo", new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String removed) {
                        savedView.removeView(row);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                // The prompt gets the user name through its field, after setPrompt.
                prompt.userName = userName;
                prompt.show();
                // Returning true consumes the long press, so the row's tap handler does not also
                // fill the form.
                return true;
            }
        });
        return row;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The account button and submit keep the dialog open; every other button dismisses it
        // before its login starts.
        if (id == R.id.vsdk_login_account_btn) {
            showForm();
        } else if (id == R.id.vsdk_login_submit_btn) {
            submit();
        } else {
            dismiss();
            if (id == R.id.vsdk_login_guest_btn) {
                // Guest login has its own call; the other buttons pass their LoginType to
                // loginByName with the same callback.
                LoginControl.appGuestLogin(activity, callback);
            } else if (id == R.id.vsdk_login_facebook_btn) {
                LoginControl.loginByName(activity, LoginType.FACEBOOK, callback);
            } else if (id == R.id.vsdk_login_google_btn) {
                LoginControl.loginByName(activity, LoginType.GOOGLE, callback);
            } else if (id == R.id.vsdk_login_twitter_btn) {
                LoginControl.loginByName(activity, LoginType.TWITTER, callback);
            } else if (id == R.id.vsdk_login_wechat_btn) {
                LoginControl.loginByName(activity, LoginType.WECHAT, callback);
            } else if (id == R.id.vsdk_login_amazon_btn) {
                LoginControl.loginByName(activity, LoginType.AMAZON, callback);
            }
        }
    }

    /**
     * The dialog closes on success only; a failure leaves the form for another try.
     */
    private void submit() {
        // The account is trimmed of surrounding spaces, but the password is kept as typed.
        String account = accountView.getText().toString().trim();
        String password = passwordView.getText().toString();
        // Empty fields and an unticked terms box stop here with a toast, and no callback is
        // called.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            CustomLog.Toast(activity, R.string.vsdk_login_fill_in);
            return;
        }
        if (!termView.isTermIvClicked()) {
            CustomLog.Toast(activity, R.string.vsdk_login_agree_terms);
            return;
        }
        // bindGuest decides whether this login binds the account to the guest.
        LoginControl.accountLogin(activity, account, password, bindGuest, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String token) {
                dismiss();
                callback.onSuccess(token);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // Errors and cancels reach the game while the dialog stays open for another try.
                callback.onError(errorInfo);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }
}

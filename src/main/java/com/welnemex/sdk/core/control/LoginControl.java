/*
 * Drives SDK login from the entry call to a stored session. Entry methods reset LoginStateStore,
 * notify LoginReporter and hand the work to a fresh LoginFlow. The flow records the activity,
 * callback and any account credentials, gets a token from the chosen provider API or builds a
 * guest or account request directly, and sends a LoginEntity through RequestManager. A successful
 * reply goes through onLoginSuccess, which fills UserSession, persists account data and fires
 * reports; a failure goes through onModelFail. A static loginHandled flag, shared by
 * checkAutoLogin and isLoginTypeMatch, lets the stored last-login type trigger an automatic or
 * quick login once, and fetchLoginTypes sets the global LoginTypeSettings switches.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;

import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.config.login.LoginTypeSettings;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.data.entity.login.LoginEntity;
import com.welnemex.sdk.core.data.entity.login.LoginResponse;
import com.welnemex.sdk.core.data.entity.logintype.LoginTypeRequest;
import com.welnemex.sdk.core.data.entity.logintype.LoginTypeResponse;
import com.welnemex.sdk.core.data.session.LoginStateStore;
import com.welnemex.sdk.core.data.session.UserSession;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.twitter.TwitterApi;
import com.welnemex.sdk.core.thirdparty.wechat.WechatApi;
import com.welnemex.sdk.core.ui.dialog.LoginDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.util.SharedPreHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe Control of login functions
 */
public class LoginControl {
    
    /**
     * %1$s takes the provider name, giving for example "User cancels Google login".
     */
    public static final String cancelMessageFormat = "User cancels %1$s login";
    
    /**
     * State of one login attempt. Each entry method creates a new instance, so the fields set at
     * the start of a do* method are what the asynchronous callbacks later read in onModelSuccess
     * and onModelFail.
     */
    private static class LoginFlow {
        
        private Activity activity;
        private ISDK.Callback<String> callback;
        /**
         * Passed to onLoginSuccess as account and password. Only the account flow sets them; the
         * others leave them null.
         */
        private String account;
        private String password;
        
        private final String emptyValue = "";
        
        public void doAmazonLogin(final Activity act, ISDK.Callback<String> callback) {
            BlackLog.showLogD(emptyValue, "doAmazonLogin() is called");
            
            activity = act;
            this.callback = callback;
            // Credentials are cleared so that provider logins hand null account and password to
            // onLoginSuccess.
            account = null;
            password = null;
            
            // Cancel and error both become -1006 failures. A token becomes an "amazon" LoginEntity
            // sent to the server.
            AmazonApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
                
                @Override public void onCancel() {
                    String errorMsg = String.format(cancelMessageFormat, "Amazon");
                    onModelFail(new ErrorInfo(-1006, errorMsg));
                }
                
                @Override public void onError(ErrorInfo errorInfo) {
                    onModelFail(
                            new ErrorInfo(-1006, errorInfo.toString()));
                }
                
                @Override public void onSuccess(String token) {
                    LoginEntity request = new LoginEntity(act, "amazon", token);
                    executeLogin(request);
                }
            });
        }
        
        public void doAccountLogin(Activity act, String account, String password, boolean bindGuest,
                                   ISDK.Callback<String> callback) {
            
            BlackLog.showLogD(emptyValue, "doAccountLogin() is called");
            
            activity = act;
            this.callback = callback;
            this.account = account;
            this.password = password;
            
            // bindGuest travels only in the request. The raw account and password stay in the
            // fields so onLoginSuccess can cache them.
            executeLogin(LoginEntity.forAccount(act, account, password, bindGuest));
        }
        
        public void doAppGuestLogin(Activity act, ISDK.Callback<String> callback) {
            
            BlackLog.showLogD(emptyValue, "doAppGuestLogin() is called");
            
            activity = act;
            this.callback = callback;
            account = null;
            password = null;
            
            // The boolean constructor builds the app-guest request, which differs from the
            // activity-only request built in doGuestLogin.
            LoginEntity request = new LoginEntity(act, true);
            executeLogin(request);
        }
        
        public void doFacebookLogin(final Activity act, final ISDK.Callback<String> callback) {
            
            BlackLog.showLogD(emptyValue, "doFacebookLogin() is called");
            
            activity = act;
            this.callback = callback;
            account = null;
            password = null;
            
            // Type 2 is the stored last-login value that logoutByType also maps to Facebook. A
            // match can only happen while loginHandled is unset and uses quickLogin; otherwise the
            // full login UI runs.
            if (isLoginTypeMatch(act, 2)) {
                // quick login when Login Type Math
                FacebookApi.getInstance().quickLogin(act, new ISDK.Callback<AccessToken>() {
                    
                    @Override public void onCancel() {
                        String errorMsg = String.format(cancelMessageFormat, "Facebook");
                        onModelFail(new ErrorInfo(-1003, errorMsg));
                    }
                    
                    @Override public void onError(ErrorInfo errorInfo) {
                        onModelFail(new ErrorInfo(-1003,
                                                  errorInfo.toString()));
                    }
                    
                    @Override public void onSuccess(AccessToken accessToken) {
                        // The quick path accepts a null AccessToken and sends an empty token
                        // string in its place.
                        String token = "";
                        if (accessToken != null) {
                            token = accessToken.getToken();
                        }
                        LoginEntity request = new LoginEntity(act, "facebook", token);
                        executeLogin(request);
                    }
                });
            
            } else {
                // start facebook login
                FacebookApi.getInstance().startLogin(act, new ISDK.Callback<AccessToken>() {
                    
                    @Override public void onCancel() {
                        
                        // If an earlier Facebook session is still active, a cancel logs it out
                        // and, after a one-second pause on a new thread, restarts this flow with
                        // the same activity and callback. Only a cancel with no active session
                        // becomes a -1003 failure.
                        if (FacebookApi.getInstance().isLogin()) {
                            FacebookApi.getInstance().logOut();
                            
                            new Thread(new Runnable() {
                                @Override public void run() {
                                    
                                    try {
                                        Thread.sleep(1000);
                                        doFacebookLogin(act, callback);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } else {
                            String errorMsg = String.format(cancelMessageFormat, "Facebook");
                            onModelFail(new ErrorInfo(-1003, errorMsg));
                        }
                    }
                    
                    @Override public void onError(ErrorInfo errorInfo) {
                        onModelFail(new ErrorInfo(-1003,
                                                  errorInfo.toString()));
                    }
                    
                    @Override public void onSuccess(AccessToken accessToken) {
                        String token = accessToken.getToken();
                        LoginEntity request = new LoginEntity(act, "facebook", token);
                        executeLogin(request);
                    }
                });
            }
        }
        
        public void doGoogleLogin(final Activity act, ISDK.Callback<String> callback) {
            
            BlackLog.showLogD(emptyValue, "doGoogleLogin() is called");
            
            activity = act;
            this.callback = callback;
            account = null;
            password = null;
            
            // One handler serves both the quick and full Google paths, and the account's ID token
            // is the credential sent to the server. A null ErrorInfo produces no failure callback
            // at all.
            ISDK.Callback<GoogleSignInAccount> helper = new ISDK.Callback<GoogleSignInAccount>() {
                @Override public void onCancel() {
                    //cancel
                    String errorMsg = String.format(cancelMessageFormat, "Google");
                    onModelFail(new ErrorInfo(-1004, errorMsg));
                }
                
                @Override public void onError(ErrorInfo errorInfo) {
                    //error
                    if (errorInfo != null) {
                        onModelFail(new ErrorInfo(-1004,
                                                  errorInfo.toString()));
                    }
                }
                
                @Override public void onSuccess(GoogleSignInAccount value) {
                    //success
                    String token = value.getIdToken();
                    LoginEntity request = new LoginEntity(act, "google", token);
                    executeLogin(request);
                }
            };
            
            // Type 3 is the stored last-login value for Google.
            if (isLoginTypeMatch(act, 3)) {
                // quick login when Login Type Math
                GoogleApi.getInstance().quickLogin(act, helper);
            } else {
                // start google login
                GoogleApi.getInstance().startLogin(act, helper);
            }
        }
        
        public void doGuestLogin(Activity act, ISDK.Callback<String> callback) {
            
            BlackLog.showLogD(emptyValue, "doGuestLogin() is called");
            
            activity = act;
            this.callback = callback;
            account = null;
            password = null;
            
            final LoginEntity request = new LoginEntity(act);
            executeLogin(request);
        }
        
        public void doTwitterLogin(final Activity act, ISDK.Callback<String> callback) {
            
            BlackLog.showLogD(emptyValue, "doTwitterLogin() is called");
            
            activity = act;
            this.callback = callback;
            account = null;
            password = null;
            
            ISDK.Callback<TwitterAuthToken> helper = new ISDK.Callback<TwitterAuthToken>() {
                @Override public void onCancel() {
                    //cencel
                    String errorMsg = String.format(cancelMessageFormat, "Twitter");
                    onModelFail(new ErrorInfo(-1007, errorMsg));
                }
                
                @Override public void onError(ErrorInfo errorInfo) {
                    //error
                    if (errorInfo != null) {
                        onModelFail(new ErrorInfo(-1007,
                                                  errorInfo.toString()));
                    }
                }
                
                @Override public void onSuccess(TwitterAuthToken value) {
                    //success
                    if (value != null) {
                        // The Twitter token and secret are packed as JSON under oauth_token and
                        // oauth_secret, and the JSON text's default-charset bytes are Base64
                        // encoded as the login token. A null auth token fails with -1007 instead.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("oauth_token", value.token);
                            json.put("oauth_secret", value.secret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String token = Base64.encode(json.toString().getBytes());
                        LoginEntity request = new LoginEntity(act, "twitter", token);
                        executeLogin(request);
                    } else {
                        onModelFail(new ErrorInfo(-1007,
                                                  "TwitterAuthToken is null"));
                    }
                }
            };
            
            // Type 5 is the stored last-login value for Twitter.
            if (isLoginTypeMatch(act, 5)) {
                //quick login when Login Type Math
                TwitterApi.getInstance().quickLogin(act, helper);
            } else {
                //start twitter login
                TwitterApi.getInstance().startLogin(act, helper);
            }
        }
        
        public void doWechatLogin(final Activity act, ISDK.Callback<String> callback) {
            
            BlackLog.showLogD(emptyValue, "doWechatLogin() is called");
            
            activity = act;
            this.callback = callback;
            account = null;
            password = null;
            
            // Same shape as the Amazon flow, using error code -1005 and login type "wechat".
            WechatApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
                
                @Override public void onCancel() {
                    String errorMsg = String.format(cancelMessageFormat, "Wechat");
                    onModelFail(new ErrorInfo(-1005, errorMsg));
                }
                
                @Override public void onError(ErrorInfo errorInfo) {
                    onModelFail(
                            new ErrorInfo(-1005, errorInfo.toString()));
                }
                
                @Override public void onSuccess(String token) {
                    LoginEntity request = new LoginEntity(act, "wechat", token);
                    executeLogin(request);
                }
            });
        }
        
        /**
         * Common failure path. State -1001 shows a network-error toast, -1002 is only logged, 102
         * shows the invalid-credentials prompt, and any other state toasts its own message. The
         * caller and LoginReporter are then notified.
         */
        public void onModelFail(ErrorInfo failInfo) {
            
            if (-1001 == failInfo.getState()) {
                BlackLog.showLogE("response is null");
                CustomLog.Toast(activity, R.string.vsdk_network_error);
            } else if (-1002 == failInfo.getState()) {
                BlackLog.showLogE("user cancel the task");
            } else if (102 == failInfo.getState()) {
                PromptDialog.create(activity).setPrompt("invalid_username_or_password").show();
            } else {
                CustomLog.Toast(activity, failInfo.getMsg());
            }
            
            // false leaves UserSession untouched.
            LoginControl.clearSessionIf(false);
            if (callback != null) {
                callback.onError(failInfo);
            }
            
            LoginReporter.onLoginFail(activity, failInfo);
        }
        
        /**
         * Session data is written before the caller's callback runs, so the caller sees
         * UserSession already filled; the callback receives the server token.
         */
        public void onModelSuccess(LoginResponse loginData) {
            LoginControl.onLoginSuccess(activity, loginData, account, password);
            if (callback != null) {
                callback.onSuccess(loginData.getToken());
            }
        }
        
        /**
         * Shared tail of every flow. A request cancel maps to ErrorCodes.REQUEST_CANCELLED,
         * transport errors pass through unchanged, and a reply that parses but is not marked
         * successful fails with the error it carries.
         */
        private void executeLogin(BaseEntity.Request request) {
            BlackLog.showLogD("", "executeLogin() is called");
            
            RequestManager.getInstance().request(request, new ISDK.Callback<String>() {
                
                @Override public void onCancel() {
                    onModelFail(ErrorCodes.REQUEST_CANCELLED);
                }
                
                @Override public void onError(ErrorInfo errorInfo) {
                    onModelFail(errorInfo);
                }
                
                @Override public void onSuccess(String result) {
                    LoginResponse response = new LoginResponse(result);
                    if (response.isSuccess()) {
                        onModelSuccess(response);
                    } else {
                        onModelFail(response.getError());
                    }
                }
            });
        }
    }
    
    public static void appGuestLogin(final Activity act, final ISDK.Callback<String> callback) {
        
        // The app-guest start is reported before the state reset and the generic login-start
        // event.
        LoginReporter.onAppGuestLoginStart(act);
        LoginStateStore.getInstance().reset();
        LoginReporter.onLoginStart();
        
        // With the terms popup enabled, the user confirms once, and the choice is stored under the
        // preference key so later calls skip the prompt. Cancelling the prompt calls nothing, so
        // the caller's callback gets no answer.
        if (GameConfig.getAppGuestTermPopupControl()) {
            if (SharedPreHelper.getBoolean(act, "App_User_Read_Trem_Confirm", false)) {
                new LoginFlow().doAppGuestLogin(act, callback);
            } else {
                ISDK.Callback<String> helper = new ISDK.Callback<String>() {
                    @Override public void onCancel() {
                    }
                    
                    @Override public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                    
                    @Override public void onSuccess(String result) {
                        SharedPreHelper.putBoolean(act, "App_User_Read_Trem_Confirm", true);
                        new LoginFlow().doAppGuestLogin(act, callback);
                    }
                };
                PromptDialog.create(act).setPrompt("prompt_app_user_terms", helper).show();
            }
        } else {
            new LoginFlow().doAppGuestLogin(act, callback);
        }
    }
    
    /**
     * SDK account login from the login dialog; bindGuest binds the account to the logged-in guest.
     */
    public static void accountLogin(Activity act, String account, String password, boolean bindGuest,
                                    ISDK.Callback<String> callback) {
        
        LoginStateStore.getInstance().reset();
        LoginReporter.onLoginStart();
        
        new LoginFlow().doAccountLogin(act, account, password, bindGuest, callback);
    }
    
    /**
     * Clears UserSession only when given true; false does nothing.
     */
    public static void clearSessionIf(boolean isClearSession) {
        if (isClearSession) {
            UserSession.getInstance().clear();
        }
    }
    
    /**
     * Asks the server which login types are open and writes the answer into the static
     * LoginTypeSettings flags. A cancel or an error keeps the previous flags. A reply not marked
     * successful only logs the current flags before the provider checks below run.
     */
    public static void fetchLoginTypes(final Context context) {
        
        LoginTypeRequest request = new LoginTypeRequest(context);
        
        BlackLog.showLogD("getLoginType is called");
        
        RequestManager.getInstance().request(request, new ISDK.Callback<String>() {
            
            @Override public void onCancel() {
            }
            
            @Override public void onError(ErrorInfo errorInfo) {
            }
            
            @Override public void onSuccess(String responseData) {
                
                LoginTypeResponse response = new LoginTypeResponse(
                        responseData);
                if (response.isSuccess()) {
                    LoginTypeSettings.FACEBOOK = response.isOpenFacebook();
                    LoginTypeSettings.GOOGLE = response.isOpenGoogle();
                    LoginTypeSettings.TWITTER = response.isOpenTwitter();
                    LoginTypeSettings.GUEST = response.isOpenGuest();
                    LoginTypeSettings.WECHAT = response.isOpenWechat();
                    LoginTypeSettings.AMAZON = response.isOpenAmazon();
                    
                    BlackLog.showLogD("LoginType -> Facebook:" + LoginTypeSettings.FACEBOOK +
                                      " Google:" + LoginTypeSettings.GOOGLE + " Twitter:" +
                                      LoginTypeSettings.TWITTER + " Guest:" + LoginTypeSettings.GUEST +
                                      " Wechat:" + LoginTypeSettings.WECHAT + " Amazon:" +
                                      LoginTypeSettings.AMAZON);
                    
                } else {
                    BlackLog.showLogI("LoginType -> Facebook:" + LoginTypeSettings.FACEBOOK +
                                      " Google:" + LoginTypeSettings.GOOGLE + " Twitter:" +
                                      LoginTypeSettings.TWITTER + " Guest:" + LoginTypeSettings.GUEST +
                                      " Wechat:" + LoginTypeSettings.WECHAT + " Amazon:" +
                                      LoginTypeSettings.AMAZON);
                    
                }
                
                // Element 2 of the current thread's stack is passed to each provider's isClassRun.
                // A provider answering false is forced off even when the server enabled it.
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                StackTraceElement callerClass = stackTrace[2];
                
                // Turn off login types whose third-party SDK is not available
                if (!GoogleApi.getInstance().isClassRun(callerClass)) {
                    BlackLog.showLogW("GoogleApiLogin -> false , So chang to No Open Google");
                    LoginTypeSettings.GOOGLE = false;
                }
                
                if (!FacebookApi.getInstance().isClassRun(callerClass)) {
                    BlackLog.showLogW("FacebookApiLogin -> false , So chang to No Open Facebook");
                    LoginTypeSettings.FACEBOOK = false;
                }
                
                if (!TwitterApi.getInstance().isClassRun(callerClass)) {
                    BlackLog.showLogW("TwitterApiLogin -> false , So chang to No Open Twitter");
                    LoginTypeSettings.TWITTER = false;
                }
                
                if (!AmazonApi.getInstance().isClassRun((callerClass))) {
                    BlackLog.showLogW("AmazonApiLogin -> false , So chang to No Open Amazon");
                    LoginTypeSettings.AMAZON = false;
                }
                
                if (!WechatApi.getInstance().isClassRun(callerClass)) {
                    BlackLog.showLogW("WechatApiLogin -> false , So chang to No Open Wechat");
                    LoginTypeSettings.WECHAT = false;
                }
            }
        });
    }
    
    /**
     * Set by the first checkAutoLogin call or by the first matching isLoginTypeMatch. Nothing in
     * this class resets it, so the stored type can trigger an automatic or quick login at most
     * once while the class stays loaded.
     */
    private static boolean loginHandled;
    
    /**
     * The first call consumes the flag whatever the stored type is, and returns true only for
     * types 1 to 5. For example, a stored 0 returns false and still blocks every later check.
     */
    public static boolean checkAutoLogin(Context context) {
        int type = AccountInfoControl.getLoginSuccessFlag(context);
        if (!loginHandled) {
            loginHandled = true;
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    return true;
            }
        }
        return false;
    }
    
    /**
     * Unlike checkAutoLogin, the flag is consumed only on a match. A stored 3 checked against
     * target 2 leaves it unset, so a later check with target 3 can still match.
     */
    public static boolean isLoginTypeMatch(Context context, int targetType) {
        boolean result = false;
        int sourceType = AccountInfoControl.getLoginSuccessFlag(context);
        if (!loginHandled && sourceType == targetType) {
            loginHandled = true;
            result = true;
        }
        return result;
    }
    
    /**
     * 用于登录时 补全 用于账户缓存的密码
     */
    public static void onLoginSuccess(Context context, LoginResponse response, String account,
                                      String password) {
        
        // The server's user id, token, type and nickname go into UserSession. The type, nickname
        // and last user id are also persisted through AccountInfoControl.
        String userId = response.getUserId();
        int userSubType = response.getUserType();
        String nickName = response.getNickName();

        UserSession.getInstance().setUserId(userId);
        UserSession.getInstance().setToken(response.getToken());
        UserSession.getInstance().setUserType(userSubType);
        UserSession.getInstance().setNickName(nickName);
        AccountInfoControl.saveLoginSuccessUserType(context, userSubType, nickName);
        AccountInfoControl.setLastLoginUserId(context, userId);
        
        // Only type 1 caches the account and password, which is why doAccountLogin keeps them; for
        // other types the passed values are ignored.
        if (userSubType == 1) {
            AccountInfoControl.saveAccountPassword(context, account, password);
            AccountInfoControl.saveLastLoginAccount(context, account, password);
        }
        
        // Reports run after the session and stored data are written, and onLoginFinished ends the
        // sequence.
        BlackLog.showLogI("SDK LOGIN REPORT STATE");
        LoginReporter.reportLogin(context);
        StateReporter.reportLoginEvent(context);
        StateReporter.reportLoginStatus(context);
        StateReporter.reportLoginData(context);
        StateReporter.reportLoginInfo(context);
        BlackLog.showLogI("SDK LOGIN REPORT END");
        
        LoginReporter.onLoginFinished(context);
    }
    
    /**
     * SDK 的入口操作
     */
    public static void showLoginDialog(final Activity act, final ISDK.Callback<String> callback) {
        
        // Same reset and start event as the other entry points; the dialog then drives whichever
        // login the user picks.
        LoginStateStore.getInstance().reset();
        LoginReporter.onLoginStart();
        
        LoginDialog.create(act).forDefaultLogin(callback).show();
    }
    
    public static void showLoginDialogForState(final Activity act, final ISDK.Callback<String> callback) {
        int userType = UserSession.getInstance().getUserType();
        // Only a session with user type 4 gets the state-login dialog. Any other type fails with
        // INVALID_LOGIN_STATE.
        if (4 == userType) {
            LoginDialog.create(act).forStateLogin(callback).show();
        } else if (callback != null) {
            callback.onError(ErrorCodes.INVALID_LOGIN_STATE);
        }
    }
    
    /**
     * SDK 的退出操作
     */
    public static void logout(final Activity activity) {
        // Logs out the provider that matches the stored last-login type.
        int userType = AccountInfoControl.getLoginSuccessFlag(activity);
        logoutByType(activity, userType);
    }
    
    /**
     * 根据用户登录类型来退出登录
     */
    public static void logoutByType(Activity act, int userType) {
        
        CustomLog.showLogI("LoginControl -> logout userType:" + userType);
        
        // Only types 2, 3 and 5 have a provider logout. Any other type does nothing here.
        switch (userType) {
            case 2:
                FacebookApi.getInstance().logOut();
                break;
            case 3:
                GoogleApi.getInstance().logOut(act);
                break;
            case 5:
                TwitterApi.getInstance().logOut();
                break;
        }
    }
    
    public static void logoutByName(Activity act, String loginType) {
        
        CustomLog.showLogI("LoginControl -> logout loginType:" + loginType);
        
        // Names map to the same type numbers used in the login flows. An unknown name does
        // nothing, and a null name throws from the string switch.
        switch (loginType) {
            case "facebook":
                logoutByType(act, 2);
                break;
            case "google":
                logoutByType(act, 3);
                break;
            case "twitter":
                logoutByType(act, 5);
                break;
        }
    }
    
    public static void loginByName(Activity activity, String loginName, ISDK.Callback<String> callback) {
        
        LoginStateStore.getInstance().reset();
        LoginReporter.onLoginStart();
        
        // "account" opens the account dialog rather than sending a request directly. "guest" and
        // any unrecognised name fall through to plain guest login. A null name throws.
        switch (loginName) {
            case "account":
                LoginDialog.create(activity).forAccountLogin(callback).show();
                break;
            case "facebook":
                new LoginFlow().doFacebookLogin(activity, callback);
                break;
            case "google":
                new LoginFlow().doGoogleLogin(activity, callback);
                break;
            case "twitter":
                new LoginFlow().doTwitterLogin(activity, callback);
                break;
            case "wechat":
                new LoginFlow().doWechatLogin(activity, callback);
                break;
            case "amazon":
                new LoginFlow().doAmazonLogin(activity, callback);
                break;
            case "guest":
            default:
                new LoginFlow().doGuestLogin(activity, callback);
                break;
        }
    }

    public static void resetState() {
    }
}

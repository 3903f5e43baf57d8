/*
 * Runs WeChat login across two calls. startLogin registers the app with WeChat, keeps the callback
 * and sends an authorization request; onResp later takes that callback and answers it once. Only
 * one login waits at a time, held in the callback field.
 */
package com.welnemex.sdk.core.thirdparty.wechat;

import android.app.Activity;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welnemex.sdk.core.base.PlatformBase;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * WeChat login. WeChat answers through the game's WXEntryActivity, which hands its intent to
 * WeChat's handleIntent with this class as the handler.
 */
public class WechatApi extends PlatformBase implements IWXAPIEventHandler {
    private static final String TAG = "WechatApi";
    private static WechatApi instance;
    private ISDK.Callback<String> callback;

    private WechatApi() {
    }

    public static WechatApi getInstance() {
        if (instance == null) {
            synchronized (WechatApi.class) {
                if (instance == null) {
                    instance = new WechatApi();
                }
            }
        }
        return instance;
    }

    /**
     * Also false while the game has no WeChat app id.
     */
    @Override
    public boolean isClassRun(StackTraceElement stackTrace, Class... classes) {
        try {
            // isEmpty is checked first, so without an app id WXAPIFactory is never referenced.
            return !TextUtils.isEmpty(GameConfig.getWechatAppId()) && super.isClassRun(stackTrace, WXAPIFactory.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    public void startLogin(Activity activity, ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            callback.onError(new ErrorInfo(-1, "WeChat SDK not found"));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, GameConfig.getWechatAppId(), true);
        // The app is registered under the game's WeChat app id before any request is sent.
        api.registerApp(GameConfig.getWechatAppId());
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user info, and the state is set to the app's package name.
        req.scope = "snsapi_userinfo";
        req.state = activity.getPackageName();
        // Stored before sendReq so that the answer, which arrives later in onResp, finds it.
        this.callback = callback;
        if (!api.sendReq(req)) {
            // A refused request clears the callback, so no later onResp can answer it.
            this.callback = null;
            callback.onError(new ErrorInfo(-1, "WeChat refused the request"));
        }
    }

    /**
     * The sign-in answer: its code is the login token.
     */
    @Override
    public void onResp(BaseResp resp) {
        ISDK.Callback<String> target = callback;
        // Cleared first so each request is answered once. A response of another type also clears
        // the callback without calling it.
        callback = null;
        if (target == null || !(resp instanceof SendAuth.Resp)) {
            return;
        }
        // ERR_OK gives the auth code and a user cancel gives onCancel; every other code gives an
        // error with WeChat's code and text.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            target.onSuccess(((SendAuth.Resp) resp).code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            target.onCancel();
        } else {
            target.onError(new ErrorInfo(resp.errCode, resp.errStr));
        }
    }
}

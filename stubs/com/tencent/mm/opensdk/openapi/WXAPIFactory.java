// Stand-in for the WeChat OpenSDK (not rebuilt here): a sign-in request signs in a plain stand-in
// account; the answer waits for the app's WXEntryActivity to hand its intent to handleIntent.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
    private static int nextErrCode = BaseResp.ErrCode.ERR_OK;
    private static BaseResp pending;

    /**
     * Test control: the user's answer to the next sign-in (an ErrCode value).
     */
    public static void answerNextAuth(int errCode) {
        nextErrCode = errCode;
    }

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return id != null && id.equals(appId);
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only sign-in requests are answered and WeChat is never opened; checkSignature is
                // ignored.
                if (registeredAppId == null || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.state = ((SendAuth.Req) req).state;
                resp.errCode = nextErrCode;
                nextErrCode = BaseResp.ErrCode.ERR_OK;
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    resp.code = "wx-" + UUID.randomUUID();
                }
                pending = resp;
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = pending;
                pending = null;
                if (resp == null) {
                    return false;
                }
                handler.onResp(resp);
                return true;
            }
        };
    }
}

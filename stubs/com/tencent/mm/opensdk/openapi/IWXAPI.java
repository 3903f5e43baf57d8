// Stand-in for the WeChat OpenSDK (not rebuilt here): the app's link to WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /**
     * WeChat answers through the app's WXEntryActivity, which hands its intent here.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

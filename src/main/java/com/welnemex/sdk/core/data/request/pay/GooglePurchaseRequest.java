package com.welnemex.sdk.core.data.request.pay;

import android.content.Context;

import com.welnemex.sdk.core.data.entity.base.BaseRequest;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabPurchase;
import com.welnemex.sdk.frame.IConfig;

/**
 * A Google purchase for the server to check and deliver: the purchase as Google signed it, and
 * the server order it pays (when known).
 */
public class GooglePurchaseRequest extends BaseRequest {
    private final IabPurchase purchase;
    private final String sdkTradeSn;

    public GooglePurchaseRequest(Context ctx, IabPurchase purchase, String sdkTradeSn) {
        super(ctx);
        this.purchase = purchase;
        this.sdkTradeSn = sdkTradeSn;
    }

    @Override
    public String getRequestUrl() {
        return IConfig.getApiHost() + "?ct=pay&ac=googleNotify";
    }

    @Override
    public RequestParamsMap buildRequestParams() {
        RequestParamsMap params = super.buildRequestParams();
        // The JSON and signature go exactly as Google gave them. The signature covers that exact
        // text, so any change to it would fail a check against the signature.
        params.put("purchase_data", purchase.getOriginalJson());
        params.put("purchase_sign", purchase.getSignature());
        // Null when the purchase is settled without a known order, as for recovered or
        // already-owned purchases.
        params.put("sdk_trade_sn", sdkTradeSn);
        return params;
    }
}

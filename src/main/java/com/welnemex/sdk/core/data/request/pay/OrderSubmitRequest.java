/*
 * Submits the game's order to the server's order endpoint. buildRequestParams starts from the base
 * request's parameters and adds every field of the order info, so the order info must be filled
 * before the request is built. PayUrlRequest extends this class, keeps these parameters and
 * changes only the URL.
 */
package com.welnemex.sdk.core.data.request.pay;

import android.content.Context;

import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

/**
 * The game's order, submitted to the server, which answers with its own order number.
 */
public class OrderSubmitRequest extends BaseEntity.Request {
    /**
     * Held as given and read only when the parameters are built, so changes made to it after
     * construction still reach the request.
     */
    private final IabOrderInfo order;

    public OrderSubmitRequest(Context ctx, IabOrderInfo order) {
        super(ctx);
        this.order = order;
    }

    @Override
    public String getRequestUrl() {
        // Subclasses swap only this endpoint and send the same parameters, as PayUrlRequest does
        // for the pay page.
        return IConfig.getApiHost() + "?ct=pay&ac=order";
    }

    @Override
    public RequestParamsMap buildRequestParams() {
        // The underscore-named keys are shared constants from the base hierarchy; the quoted keys
        // are the order-specific names the endpoint reads.
        RequestParamsMap params = super.buildRequestParams();
        params.put(_USER_ID, order.userId);
        params.put("amount", order.amount);
        params.put("currency", order.currencyCode);
        params.put(_GAME_NAME, order.gameName);
        params.put(_SERVER_ID, order.serverId);
        params.put(_SERVER_NAME, order.serverName);
        params.put(_ROLE_ID, order.roleId);
        params.put(_ROLE_NAME, order.roleName);
        params.put(_ROLE_LEVEL, order.roleLevel);
        params.put("goods_id", order.goodsId);
        params.put("goods_name", order.goodsName);
        params.put("goods_desc", order.goodsDesc);
        params.put("product_id", order.productId);
        params.put("product_name", order.productName);
        params.put("product_type", order.productType);
        // The game's own trade number is sent next to the server's order, so a reply can be
        // matched back to the game's order.
        params.put("cp_trade_sn", order.cpTradeSn);
        params.put(_EXT_DATA, order.extData);
        return params;
    }
}

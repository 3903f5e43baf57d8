package com.welnemex.sdk.core.data.info;

/**
 * One purchase, from the game's order through the server order (sdkTradeSn) to Google billing or
 * the web pay page.
 */
public class IabOrderInfo {
    /**
     * All fields are text as given, and the amount is not held as a number.
     */
    public String userId;
    public String amount;
    public String currencyCode;
    public String gameName;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String goodsId;
    public String goodsName;
    public String goodsDesc;
    public String productId;
    public String productName;
    public String productType;
    public String cpTradeSn;
    public String extData;
    public String sdkTradeSn;

    @Override
    public String toString() {
        // Only the fields that trace an order are printed. Names, role, goods and extData are left
        // out.
        return "IabOrderInfo [userId=" + userId + ", amount=" + amount + ", currencyCode=" + currencyCode
                + ", productId=" + productId + ", productType=" + productType + ", cpTradeSn=" + cpTradeSn
                + ", sdkTradeSn=" + sdkTradeSn + "]";
    }
}

/*
 * Holds one order's game, server, role, goods, product and payment data, set once in the
 * constructor. Most getters return the stored strings. Amount and role level come back as text by
 * string concatenation, and a missing currency comes back as "". isIncomplete uses these getters
 * to flag any empty field, and toString prints all fields for logging.
 */
package com.welnemex.sdk.frame.info;

import android.text.TextUtils;

import java.util.Currency;

/*
 * 订单信息
 * 
 */
public class OrderInfo {

    private String gameName; // 游戏名
    private String serverId; // 区服id
    private String serverName; // 区服名称
    private String roleName; // 角色名称
    private String roleId; // 角色id
    private int roleLevel; // 角色等级
    private String goodsId;
    private String goodsName; // 商品名称
    private String goodsDesc; // 商品说明
    /**
     * Read as text through getAmount, so 9.99 becomes "9.99" and 10000000.0 becomes "1.0E7".
     */
    private double amount; // 订单结算金额
    /**
     * May be null; getCurrencyCode then gives "", which makes isIncomplete return true.
     */
    private Currency currency; // 订单结算货币
    private String cpTradeSn; // 游戏商订单号(游戏独立的订单号)
    private String extData; // 游戏商自定义数据

    private String productId; // 产品相关数据 商品id
    private String productName; // 产品相关数据 商品名称
    private String productType; // 产品相关数据 商品类型

    /**
     * Parameters come in a different order from the fields (amount and currency first, roleId
     * before roleName), so positional calls must follow this order.
     */
    public OrderInfo(double amount,
            Currency currency,
            String gameName,
            String serverId,
            String serverName,
            String roleId,
            String roleName,
            int roleLevel,
            String goodsId,
            String goodsName,
            String goodsDesc,
            String productId,
            String productName,
            String productType,
            String cpTradeSn,
            String extData) {

        this.amount = amount;
        this.currency = currency;

        this.gameName = gameName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;

        this.productId = productId;
        this.productName = productName;
        this.productType = productType;

        this.cpTradeSn = cpTradeSn;
        this.extData = extData;

    }

    /**
     * Concatenating a double never gives an empty string, even for 0.0 ("0.0"), so this getter
     * never trips isIncomplete.
     */
    public String getAmount() {
        return "" + amount;
    }

    public String getCpTradeSn() {
        return cpTradeSn;
    }

    public String getCurrencyCode() {
        return currency == null ? "" : currency.getCurrencyCode();
    }

    public String getExtData() {
        return extData;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductType() {
        return productType;
    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * Like getAmount, never empty: a level of 0 gives "0".
     */
    public String getRoleLevel() {
        return "" + roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * True if any getter returns null or "". Amount and role level always pass, so only the String
     * fields and the currency can make an order incomplete.
     */
    public boolean isIncomplete() {
        boolean incomplete;
        incomplete = TextUtils.isEmpty(this.getAmount())
                || TextUtils.isEmpty(this.getCurrencyCode())
                || TextUtils.isEmpty(this.getGameName())
                || TextUtils.isEmpty(this.getServerId())
                || TextUtils.isEmpty(this.getServerName())
                || TextUtils.isEmpty(this.getRoleId())
                || TextUtils.isEmpty(this.getRoleName())
                || TextUtils.isEmpty(this.getRoleLevel())
                || TextUtils.isEmpty(this.getGoodsId())
                || TextUtils.isEmpty(this.getGoodsName())
                || TextUtils.isEmpty(this.getGoodsDesc())
                || TextUtils.isEmpty(this.getProductId())
                || TextUtils.isEmpty(this.getProductName())
                || TextUtils.isEmpty(this.getProductType())
                || TextUtils.isEmpty(this.getCpTradeSn())
                || TextUtils.isEmpty(this.getExtData());

        if (!incomplete) {
            return false;
        } else {
            return true;
        }

    }

    @Override
    public String toString() {
        // Prints amount and roleLevel as raw values and the currency as its code, or "" when it is
        // null.
        return "IabOrderInfo [amount=" + amount +
                ", currency=" + getCurrencyCode() +
                ", gameName=" + gameName +
                ", serverId=" + serverId +
                ", serverName=" + serverName +
                ", roleId=" + roleId +
                ", roleName=" + roleName +
                ", roleLevel=" + roleLevel +
                ", goodsId=" + goodsId +
                ", goodsName=" + goodsName +
                ", goodsDesc=" + goodsDesc +

                // 产品相关数据
                ", productId=" + productId +
                ", productName=" + productName +
                ", productType=" + productType +

                ", cpTradeSn=" + cpTradeSn +
                ", extData=" + extData +
                "]";

    }
}

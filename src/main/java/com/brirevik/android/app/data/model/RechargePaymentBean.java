/*
 * Describes one recharge payment option as text fields for coins, bonus, prices, icon, name and
 * links, plus a selection flag, and picks the price to show. It does not implement Serializable,
 * so Java serialization cannot write it, either directly or as a field of a Serializable object.
 */
package com.brirevik.android.app.data.model;

public class RechargePaymentBean {
    /**
     * Amounts and prices are strings, so any arithmetic or comparison requires the caller to parse
     * them first.
     */
    private String coins;
    private String price;
    private String localPrice;
    private String bonus;
    private String channelPrice;
    private String icon;
    private String name;
    private String bonusPercent; //赠送比例
    private String deepLinkUrl;
    private String paymentMethodStrategyId;
    /**
     * Defaults to false. Setting it on one option does not clear it on the others, so a caller
     * that selects one option must reset the rest.
     */
    private boolean isSelected;
    private String giftRatioDescribe;// 赠送的比例描述

    public String getBonus() {
        return this.bonus;
    }

    public String getBonusPercent() {
        return this.bonusPercent;
    }

    public String getChannelPrice() {
        return this.channelPrice;
    }

    public String getCoins() {
        return this.coins;
    }

    public String getDeepLinkUrl() {
        return this.deepLinkUrl;
    }

    public String getGiftRatioDescribe() {
        return this.giftRatioDescribe;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getName() {
        return this.name;
    }

    public String getPaymentMethodStrategyId() {
        return this.paymentMethodStrategyId;
    }

    public String getPrice() {
        return this.price;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public void setBonusPercent(String bonusPercent) {
        this.bonusPercent = bonusPercent;
    }

    public void setChannelPrice(String channelPrice) {
        this.channelPrice = channelPrice;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public void setGiftRatioDescribe(String giftRatioDescribe) {
        this.giftRatioDescribe = giftRatioDescribe;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentMethodStrategyId(String paymentMethodStrategyId) {
        this.paymentMethodStrategyId = paymentMethodStrategyId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public String getLocalPrice() {
        return localPrice;
    }

    public void setLocalPrice(String localPrice) {
        this.localPrice = localPrice;
    }

    public String getDisplayPrice() {
        // An empty local price counts as missing, so localPrice "" with price "4.99" returns
        // "4.99". The result is null when the local price is null or empty and price is also null.
        if (localPrice == null || localPrice.isEmpty()) {
            return price;
        }
        return localPrice;
    }
}

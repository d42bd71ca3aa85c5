/*
 * Holds one product offer as plain mutable fields that are set through setters, and builds labels
 * from them. Strategy, user group and A/B experiment values are each joined as name and id with an
 * underscore, and a display price prefers the local price over the base price. The class is
 * Serializable, so Java serialization works only if the ABResult it holds can also be serialized.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class ProductConfig implements Serializable {
    private String productId;
    private String productName;
    /**
     * These three text fields start as the empty string, not null, so their getters return ""
     * until a setter stores another value, which may be null.
     */
    private String priceText = "";
    private String price;
    private String localPrice;
    private String originalPriceText = "";
    private String notificationText = "";
    private long countdownEndTime;
    private String popUpTitle;
    private String strategyName;
    private String strategyId;
    private String pageId;
    private String pageName;
    /**
     * May stay null; getABTest and getABGroupTest check for that and return "" instead.
     */
    private ABResult abResult;
    private String userGroupName;
    private String userGroupId;
    private int scene;
    private String linkUrl;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLocalPrice() {
        return localPrice;
    }

    public void setLocalPrice(String localPrice) {
        this.localPrice = localPrice;
    }

    public String getOriginalPriceText() {
        return originalPriceText;
    }

    public void setOriginalPriceText(String originalPriceText) {
        this.originalPriceText = originalPriceText;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public long getCountdownEndTime() {
        return countdownEndTime;
    }

    public void setCountdownEndTime(long countdownEndTime) {
        this.countdownEndTime = countdownEndTime;
    }

    public String getPopUpTitle() {
        return popUpTitle;
    }

    public void setPopUpTitle(String popUpTitle) {
        this.popUpTitle = popUpTitle;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public ABResult getAbResult() {
        return abResult;
    }

    public void setAbResult(ABResult abResult) {
        this.abResult = abResult;
    }

    public String getUserGroupName() {
        return userGroupName;
    }

    public void setUserGroupName(String userGroupName) {
        this.userGroupName = userGroupName;
    }

    public String getUserGroupId() {
        return userGroupId;
    }

    public void setUserGroupId(String userGroupId) {
        this.userGroupId = userGroupId;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    /**
     * 获取UserStratificationName
     *
     * @return userGroupName_userGroupID
     */
    public String getUserStratificationName() {
        // String concatenation turns a null part into the text "null". Group name "vip" with no id
        // gives "vip_null", and with neither value set the result is "null_null".
        return getUserGroupName() + "_" + getUserGroupId();
    }

    /**
     * 获取LayerStrategy
     *
     * @return layerStrategyName_layerStrategyID
     */
    public String getLayerStrategy() {
        // Joins the values the same way as getUserStratificationName: strategy "discount" with id
        // "7" gives "discount_7".
        return getStrategyName() + "_" + getStrategyId();
    }

    public String getABTest() {
        // With no A/B result the label is "" rather than "null_null", which differs from the two
        // joins above.
        if (abResult != null) {
            return abResult.getExp_name() + "_" + abResult.getExp_id();
        }
        return "";
    }

    public String getABGroupTest() {
        if (abResult != null) {
            // Joins group name and id the same way; a null part inside a present result still
            // prints as "null".
            return abResult.getExp_grp_name() + "_" + abResult.getExp_grp_id();
        }
        return "";
    }

    public String getDisplayPrice() {
        // An empty local price counts as missing, so localPrice "" with price "9.99" returns
        // "9.99", while localPrice "8.99" wins over any price. When the local price is missing,
        // the result is whatever price holds, which may be null.
        if (localPrice == null || localPrice.isEmpty()) {
            return price;
        }
        return localPrice;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}

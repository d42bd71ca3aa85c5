/*
 * Describes one product offer for display and purchase: many text fields, ids, two long timing
 * values, two int codes, a default-selection flag and an optional strategy object. Nearly every
 * member is a plain accessor with no validation, so each value is exactly what was last set. Only
 * two methods add logic: getBenefitTextOrDefault replaces a null list with an empty one, and
 * getDisplayPrice prefers the local price string over the base price. Callers that must avoid null
 * or empty text should use these two rather than the raw getters.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Serializable without a declared serialVersionUID. For an instance with a non-null
 * productStrategy to serialize, AdStrategy must be serializable as well.
 */
public class MemberProductResponseBean implements Serializable {
    private String actionType;
    private List<String> benefitText;
    /**
     * Both long timing fields default to 0 when never set; this class attaches no unit or clock to
     * them.
     */
    private long countdownEndTime;
    private String discountRate;
    private long fakeCountdown;
    /**
     * The is prefix gives the accessor pair isDefaultCheck() and setDefaultCheck(boolean); the
     * default is false.
     */
    private boolean isDefaultCheck;
    /**
     * kind and scene are ints with no range check, and 0 is both the default and a plausible real
     * value, so an unset field cannot be told apart from zero.
     */
    private int kind;
    private String linkUrl;
    private String localPrice;
    private String marketingSlogan;
    private String notificationText;
    private String originalPriceText;
    private String pageId;
    private String pageName;
    private String price;
    private String priceText;
    private String priceTextUnit;
    private String productBaseId;
    private String productBaseName;
    private String productId;
    private String productName;
    private String productShortName;
    private String productSkuInfo;
    private AdStrategy productStrategy;
    private String renewalPriceText;
    private int scene;
    private String subTitle;
    private String templateStyleCode;
    private String title;
    private String vipPageId;
    private String vipPageName;

    public String getActionType() {
        return actionType;
    }

    /**
     * Returns the stored reference, which may be null; getBenefitTextOrDefault is the null-free
     * variant.
     */
    public List<String> getBenefitText() {
        return benefitText;
    }

    /**
     * A null list becomes Collections.emptyList(), which is immutable, so adding to that result
     * throws UnsupportedOperationException. A non-null list comes back as the same instance, so
     * changes made through it alter this bean.
     */
    public List<String> getBenefitTextOrDefault() {
        return benefitText == null ? Collections.emptyList() : benefitText;
    }

    public long getCountdownEndTime() {
        return countdownEndTime;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    /**
     * Falls back only when localPrice is null or empty. For example, localPrice "" with price
     * "4.99" gives "4.99", while localPrice "3,99" gives "3,99". A whitespace-only localPrice
     * counts as present, and the fallback price may itself be null.
     */
    public String getDisplayPrice() {
        if (localPrice != null && !localPrice.isEmpty()) {
            return localPrice;
        }

        return price;
    }

    public long getFakeCountdown() {
        return fakeCountdown;
    }

    public int getKind() {
        return kind;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLocalPrice() {
        return localPrice;
    }

    public String getMarketingSlogan() {
        return marketingSlogan;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public String getOriginalPriceText() {
        return originalPriceText;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getPriceTextUnit() {
        return priceTextUnit;
    }

    public String getProductBaseId() {
        return productBaseId;
    }

    public String getProductBaseName() {
        return productBaseName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductShortName() {
        return productShortName;
    }

    public String getProductSkuInfo() {
        return productSkuInfo;
    }

    public AdStrategy getProductStrategy() {
        return productStrategy;
    }

    public String getRenewalPriceText() {
        return renewalPriceText;
    }

    public int getScene() {
        return scene;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTemplateStyleCode() {
        return templateStyleCode;
    }

    public String getTitle() {
        return title;
    }

    public String getVipPageId() {
        return vipPageId;
    }

    public String getVipPageName() {
        return vipPageName;
    }

    public boolean isDefaultCheck() {
        return isDefaultCheck;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Stores the caller's list reference with no copy, so later changes to that list show through
     * both getters.
     */
    public void setBenefitText(List<String> benefitText) {
        this.benefitText = benefitText;
    }

    public void setCountdownEndTime(long countdownEndTime) {
        this.countdownEndTime = countdownEndTime;
    }

    public void setDefaultCheck(boolean defaultCheck) {
        isDefaultCheck = defaultCheck;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public void setFakeCountdown(long fakeCountdown) {
        this.fakeCountdown = fakeCountdown;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setLocalPrice(String localPrice) {
        this.localPrice = localPrice;
    }

    public void setMarketingSlogan(String marketingSlogan) {
        this.marketingSlogan = marketingSlogan;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public void setOriginalPriceText(String originalPriceText) {
        this.originalPriceText = originalPriceText;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public void setPriceTextUnit(String priceTextUnit) {
        this.priceTextUnit = priceTextUnit;
    }

    public void setProductBaseId(String productBaseId) {
        this.productBaseId = productBaseId;
    }

    public void setProductBaseName(String productBaseName) {
        this.productBaseName = productBaseName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductShortName(String productShortName) {
        this.productShortName = productShortName;
    }

    public void setProductSkuInfo(String productSkuInfo) {
        this.productSkuInfo = productSkuInfo;
    }

    /**
     * Accepts null, in which case getProductStrategy returns null, and callers must check before
     * reading from it.
     */
    public void setProductStrategy(AdStrategy productStrategy) {
        this.productStrategy = productStrategy;
    }

    public void setRenewalPriceText(String renewalPriceText) {
        this.renewalPriceText = renewalPriceText;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTemplateStyleCode(String templateStyleCode) {
        this.templateStyleCode = templateStyleCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVipPageId(String vipPageId) {
        this.vipPageId = vipPageId;
    }

    public void setVipPageName(String vipPageName) {
        this.vipPageName = vipPageName;
    }
}

/*
 * Carries one recharge-retention offer for display: prices, coin and bonus amounts, discount
 * figures, titles, button texts, timing values and payment options. The raw getters return fields
 * exactly as set, while the OrDefault and display getters derive what the UI shows. Those derived
 * getters turn null into an empty string or empty list, clamp negative counts, and choose between
 * paired fields. Each "short" field (shortBtnTitle, shortPriceText) overrides its regular partner
 * only when it is non-empty. localPrice overrides price the same way. The object holds no hidden
 * state, so setters may be called in any order before the getters are read.
 */
package com.brirevik.android.app.data.model;

import java.util.Collections;
import java.util.List;

public class RechargeRetentionBean {

    /**
     * getDisplayPrice uses this only when it is non-null and non-empty, otherwise it falls back to
     * price.
     */
    private String localPrice;//本地化价格

    /**
     * 奖励文本列表
     */
    private List<String> benefitText;

    /**
     * 赠送阅读币数量
     */
    private String bonus;

    /**
     * 赠送阅读币描述
     */
    private String bonusDescription;

    /**
     * 赠送阅读币百分比
     */
    private String bonusPercent;

    /**
     * 按钮标题
     */
    private String buttonTitle;

    /**
     * 基础阅读币数量
     */
    private String coins;

    /**
     * 折扣金额
     */
    private String discountAmount;

    /**
     * 折扣比率
     */
    private String discountRate;

    /**
     * 过期时间戳
     */
    private long endTime;

    /**
     * 假倒计时
     */
    private int fakeCountdown;

    /**
     * Stored and returned unchanged; no logic in this class reads it.
     */
    private boolean fromAudio;

    /**
     * Stored and returned unchanged; no logic in this class reads it.
     */
    private boolean fromShort;

    /**
     * 档位类型，1为会员档位
     */
    private int kind;

    /**
     * Stored and returned unchanged; no method here validates or builds it.
     */
    private String linkUrl;

    /**
     * 通知文本
     */
    private String notificationText = "";

    /**
     * 原始价格
     */
    private String originPrice;

    /**
     * 原始价格带删除线文本
     */
    private String originalPriceText;

    /**
     * 支付选项列表
     */
    private List<RechargePaymentBean> paymentOptionList;

    /**
     * 价格前缀文本
     */
    private String prefix;

    /**
     * 价格
     */
    private String price;

    /**
     * 带符号的价格文本
     */
    private String priceText;

    /**
     * 商品ID
     */
    private String productId;

    /**
     * 商品名称
     */
    private String productName;

    /**
     * 已购人数，替换副标题中的<readerCount>占位符
     */
    private String readerCount;

    /**
     * 续费说明文本
     */
    private String renewalExplain;

    /**
     * 场景代码
     */
    private int scene;

    /**
     * When non-empty, getPrimaryButtonText returns this instead of buttonTitle.
     */
    private String shortBtnTitle;

    /**
     * This is the only source for getSecondaryButtonText; buttonTitle is never used as its
     * fallback.
     */
    private String shortCloseBtnTitle;

    /**
     * When non-empty, getPriceTextTemplate returns this instead of priceText.
     */
    private String shortPriceText;

    /**
     * Plain flag, false until set; no method here derives anything from it.
     */
    private boolean showFloat;

    /**
     * 副标题文本
     */
    private String subTitle;

    /**
     * 模板ID
     */
    private String templateId;

    /**
     * 模板名称
     */
    private String templateName;

    /**
     * 页面标题
     */
    private String title;

    // ===== Getter Methods (including null-safe variants) =====

    /**
     * 获取奖励文本列表
     */
    public List<String> getBenefitText() {
        return benefitText;
    }

    /**
     * 获取奖励文本列表（null安全）
     */
    public List<String> getBenefitTextOrDefault() {
        // When benefitText is null this returns Collections.emptyList(), which is immutable, so
        // callers must not add to it. A non-null list is returned by reference, so changes made
        // through it affect this bean.
        return benefitText != null ? benefitText : Collections.emptyList();
    }

    /**
     * 获取赠送阅读币数量
     */
    public String getBonus() {
        return bonus;
    }

    /**
     * 获取赠送阅读币描述
     */
    public String getBonusDescription() {
        return bonusDescription;
    }

    /**
     * 获取赠送阅读币百分比
     */
    public String getBonusPercent() {
        return bonusPercent;
    }

    /**
     * 获取按钮标题
     */
    public String getButtonTitle() {
        return buttonTitle;
    }

    /**
     * 获取基础阅读币数量
     */
    public String getCoins() {
        return coins;
    }

    /**
     * 获取折扣金额
     */
    public String getDiscountAmount() {
        return discountAmount;
    }

    /**
     * 获取折扣金额（null安全）
     */
    public String getDiscountAmountOrDefault() {
        // Only null is replaced; an empty string set through the setter comes back as "" either
        // way.
        return discountAmount != null ? discountAmount : "";
    }

    /**
     * 获取折扣比率
     */
    public String getDiscountRate() {
        return discountRate;
    }

    /**
     * 获取折扣比率（null安全）
     */
    public String getDiscountRateOrDefault() {
        return discountRate != null ? discountRate : "";
    }

    /**
     * 获取用于展示的价格文本，优先使用本地化价格
     */
    public String getDisplayPrice() {
        // Example: localPrice "US$4.99" and price "4.99" give "US$4.99". If localPrice is "" or
        // null, the result is "4.99". If both fields are null, the result is null.
        if (localPrice != null && !localPrice.isEmpty()) {
            return localPrice;
        }
        return price;
    }

    /**
     * 获取过期时间戳
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 获取假倒计时
     */
    public int getFakeCountdown() {
        return fakeCountdown;
    }

    /**
     * 获取假倒计时（不小于0）
     */
    public int getFakeCountdownOrDefault() {
        // Clamps negatives to zero: -3 gives 0, 0 gives 0 and 15 gives 15. The raw
        // getFakeCountdown still returns -3.
        return Math.max(fakeCountdown, 0);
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

    public String getMarketingTags() {
        return marketingTags;
    }

    /**
     * 获取通知文本
     */
    public String getNotificationText() {
        // The field starts as "" but the setter accepts null, so this raw getter can still return
        // null; the OrDefault variant guards against that.
        return notificationText;
    }

    /**
     * 获取通知文本（null安全）
     */
    public String getNotificationTextOrDefault() {
        return notificationText != null ? notificationText : "";
    }

    /**
     * 获取原始价格
     */
    public String getOriginPrice() {
        return originPrice;
    }

    /**
     * 获取原始价格带删除线文本
     */
    public String getOriginalPriceText() {
        return originalPriceText;
    }

    /**
     * 获取原始价格带删除线文本（可能为null）
     */
    public String getOriginalPriceTextOrDefault() {
        return originalPriceText != null ? originalPriceText : null;
    }

    /**
     * 获取支付选项列表
     */
    public List<RechargePaymentBean> getPaymentOptionList() {
        return paymentOptionList;
    }

    /**
     * 获取价格前缀文本
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * 获取价格前缀文本（null安全）
     */
    public String getPrefixOrDefault() {
        // A non-empty originalPriceText suppresses the prefix entirely. Example: prefix "Only"
        // with originalPriceText "$9.99" gives "". With originalPriceText null or "", the result
        // is "Only". With prefix also null, the result is "".
        if (originalPriceText != null && !originalPriceText.isEmpty()) {
            return "";
        }
        return prefix != null ? prefix : "";
    }

    /**
     * 获取价格
     */
    public String getPrice() {
        return price;
    }

    /**
     * 获取带符号的价格文本
     */
    public String getPriceText() {
        return priceText;
    }

    /**
     * 获取带符号的价格文本（null安全）
     */
    public String getPriceTextOrDefault() {
        return priceText != null ? priceText : "";
    }

    public String getPriceTextTemplate() {
        // An empty shortPriceText falls through to priceText, just as null does. If priceText is
        // null too, the result is "".
        if (shortPriceText != null && !shortPriceText.isEmpty()) return shortPriceText;
        return priceText != null ? priceText : "";
    }

    /**
     * 获取主按钮文本
     */
    public String getPrimaryButtonText() {
        // Example: shortBtnTitle "Get" gives "Get". If shortBtnTitle is "" or null, buttonTitle is
        // returned, or "" when buttonTitle is null.
        if (shortBtnTitle != null && !shortBtnTitle.isEmpty()) return shortBtnTitle;
        return buttonTitle != null ? buttonTitle : "";
    }

    /**
     * 获取商品ID
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 获取商品名称
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 获取商品名称（null安全）
     */
    public String getProductNameOrDefault() {
        return productName != null ? productName : "";
    }

    /**
     * 获取已购人数
     */
    public String getReaderCount() {
        return readerCount;
    }

    /**
     * 获取续费说明文本
     */
    public String getRenewalExplain() {
        return renewalExplain;
    }

    /**
     * 获取场景代码
     */
    public int getScene() {
        return scene;
    }

    /**
     * 获取次要按钮文本
     */
    public String getSecondaryButtonText() {
        // Null becomes "", but an empty shortCloseBtnTitle is returned as is.
        return shortCloseBtnTitle != null ? shortCloseBtnTitle : "";
    }

    public String getShortBtnTitle() {
        return shortBtnTitle;
    }

    public String getShortCloseBtnTitle() {
        return shortCloseBtnTitle;
    }

    public String getShortPriceText() {
        return shortPriceText;
    }

    public String getShortPriceTextOrDefault() {
        return shortPriceText != null ? shortPriceText : "";
    }

    /**
     * 获取副标题文本
     */
    public String getSubTitle() {
        return subTitle;
    }

    /**
     * 获取副标题文本（null安全且替换<readerCount>占位符）
     */
    public String getSubTitleOrDefault() {
        String result = subTitle != null ? subTitle : "";
        // Every occurrence of the token is replaced. Example: subTitle "Join <readerCount>
        // readers" with readerCount "1200" gives "Join 1200 readers". With readerCount null or "",
        // it gives "Join  readers", keeping both spaces. A null subTitle gives "".
        if (result.contains("<readerCount>")) {
            result = result.replace("<readerCount>", (readerCount != null && !readerCount.isEmpty()) ? readerCount : "");
        }
        return result;
    }

    /**
     * 获取模板ID
     */
    public String getTemplateId() {
        return templateId;
    }

    /**
     * 获取模板名称
     */
    public String getTemplateName() {
        return templateName;
    }

    /**
     * 获取页面标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取页面标题（null安全）
     */
    public String getTitleOrDefault() {
        return title != null ? title : "";
    }

    /**
     * 检查是否有过期时间
     *
     * @return true=有过期时间
     */
    public boolean hasExpireTime() {
        // Only a positive endTime counts. Both 0, the default when never set, and -1 give false.
        return endTime != -1 && endTime > 0;
    }

    /**
     * 检查是否有假倒计时
     *
     * @return true=启用假倒计时
     */
    public boolean hasFakeCountdown() {
        // Reads the raw field, so any negative value gives false, consistent with
        // getFakeCountdownOrDefault clamping it to 0.
        return fakeCountdown > 0;
    }

    public boolean isFromAudio() {
        return fromAudio;
    }

    public boolean isFromShort() {
        return fromShort;
    }

    public boolean isShowFloat() {
        return showFloat;
    }

    // ===== Utility Methods =====

    /**
     * 检查是否为会员档位
     *
     * @return true=会员档位，false=非会员档位
     */
    public boolean isVipKind() {
        // Any other kind, including the default 0, is treated as non-member.
        return kind == 1;
    }

    public void setBenefitText(List<String> benefitText) {
        this.benefitText = benefitText;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public void setBonusDescription(String bonusDescription) {
        this.bonusDescription = bonusDescription;
    }

    public void setBonusPercent(String bonusPercent) {
        this.bonusPercent = bonusPercent;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFakeCountdown(int fakeCountdown) {
        this.fakeCountdown = fakeCountdown;
    }

    public void setFromAudio(boolean fromAudio) {
        this.fromAudio = fromAudio;
    }

    public void setFromShort(boolean fromShort) {
        this.fromShort = fromShort;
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

    public void setMarketingTags(String marketingTags) {
        this.marketingTags = marketingTags;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public void setOriginalPriceText(String originalPriceText) {
        this.originalPriceText = originalPriceText;
    }

    public void setPaymentOptionList(List<RechargePaymentBean> paymentOptionList) {
        this.paymentOptionList = paymentOptionList;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setReaderCount(String readerCount) {
        this.readerCount = readerCount;
    }

    public void setRenewalExplain(String renewalExplain) {
        this.renewalExplain = renewalExplain;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setShortBtnTitle(String shortBtnTitle) {
        this.shortBtnTitle = shortBtnTitle;
    }

    public void setShortCloseBtnTitle(String shortCloseBtnTitle) {
        this.shortCloseBtnTitle = shortCloseBtnTitle;
    }

    public void setShortPriceText(String shortPriceText) {
        this.shortPriceText = shortPriceText;
    }

    public void setShowFloat(boolean showFloat) {
        this.showFloat = showFloat;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Declared after the methods; field position has no effect in Java. It is read and written
     * only through getMarketingTags and setMarketingTags.
     */
    private String marketingTags;
}

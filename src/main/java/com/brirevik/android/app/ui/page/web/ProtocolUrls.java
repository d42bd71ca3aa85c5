/*
 * Builds URLs for the app's legal and policy pages. Each one joins the shared prefix from
 * ProtocolUrlConstants, which ends in lang=, the current language code, and a keys parameter
 * naming the page.
 */
package com.brirevik.android.app.ui.page.web;

import app.common.constant.GlobalConstant;

/**
 * 协议URL管理类，提供各种协议文档的URL
 */
public final class ProtocolUrls {

    /**
     * 获取用户协议URL
     */
    public static String getTermsOfServiceUrl() {
        // Example: with language en the result ends in lang=en&keys=terms-of-service; the code is
        // appended exactly as returned.
        return ProtocolUrlConstants.protocolUrlPrefix + getLanguage() + "&keys=terms-of-service";
    }

    /**
     * 获取隐私政策URL
     */
    public static String getPrivacyPolicyUrl() {
        return ProtocolUrlConstants.protocolUrlPrefix + getLanguage() + "&keys=privacy-policy";
    }

    /**
     * 获取社区公约URL
     */
    public static String getCommunityGuidelinesUrl() {
        return ProtocolUrlConstants.protocolUrlPrefix + getLanguage() + "&keys=community-guidelines";
    }

    /**
     * 获取侵权申诉指南URL
     */
    public static String getTortClaimsGuidelinesUrl() {
        return ProtocolUrlConstants.protocolUrlPrefix + getLanguage() + "&keys=guidelines-for-tort-claims";
    }

    /**
     * 获取语言代码
     */
    public static String getLanguage() {
        // Read on each call, so the URLs follow a language change without any caching.
        return GlobalConstant.getLanguage();
    }
}

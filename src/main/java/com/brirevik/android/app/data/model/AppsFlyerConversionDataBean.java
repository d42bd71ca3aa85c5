/*
 * Holds install attribution data parsed with Gson, which maps snake_case keys to camelCase fields
 * through @SerializedName. Most string fields default to "", so their getters return empty rather
 * than null for absent keys. afStatus, fbAttribution and welfareAttribution instead default to
 * null. getAdName and getAdSetName fall back from one key to another when the first is empty.
 */
package com.brirevik.android.app.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppsFlyerConversionDataBean implements Serializable {

    /**
     * No initialiser, so this stays null when the key is absent, unlike most other strings here.
     */
    @SerializedName("af_status")
    private String afStatus; // （string）：标注用户的安装是自然（organic）还是非自然（Non-organic）

    @SerializedName("is_first_launch")
    private boolean isFirstLaunch; // （boolean）：标注App是否第一次（true）或不是第一次（false）启动

    /**
     * Gson builds the object through the implicit no-arg constructor, so these "" initialisers
     * hold for any key missing from the input. An explicit JSON null still overwrites them with
     * null.
     */
    @SerializedName("install_time")
    private String installTime = ""; // （naive datetime）：标注用户安装App的时间

    @SerializedName("media_source")
    private String mediaSource = ""; //（string）：标注安装的媒介来源，也就是相关的合作伙伴的名称，例如facebook 、googleadwords、twitter等等

    private String campaign = ""; //（string）：标注相关广告系列的名称

    @SerializedName("campaign_id")
    private String campaignId = ""; //（string）：标注相关的campaign ID

    @SerializedName("af_referrer_customer_id")
    private String referrerCustomerId = "";

    /**
     * Read through getAdName, which prefers this value and falls back to adGroup.
     */
    @SerializedName("af_ad")
    private String adName = "";

    @SerializedName("adgroup")
    private String adGroup = "";

    /**
     * Read through getAdSetName, which prefers this value and falls back to adSet.
     */
    @SerializedName("af_adset")
    private String adSetName = "";

    @SerializedName("adset")
    private String adSet = "";

    @SerializedName("af_dp")
    private String afDp = "";

    @SerializedName("click_time")
    private String clickTime = "";

    @SerializedName("deep_link_value")
    private String deepLinkValue = "";

    /**
     * Both attribution fields default to null and return null when their keys are absent.
     */
    @SerializedName("fb_attribution")
    private String fbAttribution;

    @SerializedName("welfare_attribution")
    private String welfareAttribution;

    public String getAdGroup() {
        return adGroup;
    }

    public String getAdName() {
        // TextUtils.isEmpty treats null and "" alike. adName "" with adGroup "g1" returns "g1",
        // and an explicit null af_ad falls back the same way. If both are empty, adGroup's value
        // is returned.
        return TextUtils.isEmpty(adName) ? adGroup : adName;
    }

    public String getAdSet() {
        return adSet;
    }

    public String getAdSetName() {
        // Same rule as getAdName: a null or "" adSetName returns adSet.
        return TextUtils.isEmpty(adSetName) ? adSet : adSetName;
    }

    public String getAfDp() {
        return afDp;
    }

    public String getAfStatus() {
        return afStatus;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getClickTime() {
        return clickTime;
    }

    public String getDeepLinkValue() {
        return deepLinkValue;
    }

    public String getFbAttribution() {
        return fbAttribution;
    }

    public String getInstallTime() {
        return installTime;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public String getReferrerCustomerId() {
        return referrerCustomerId;
    }

    public String getWelfareAttribution() {
        return welfareAttribution;
    }

    /**
     * The JSON key is is_first_launch; the value is false when that key is absent.
     */
    public boolean isFirstLaunch() {
        return isFirstLaunch;
    }

    public void setAdGroup(String adGroup) {
        this.adGroup = adGroup;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setAdSet(String adSet) {
        this.adSet = adSet;
    }

    public void setAdSetName(String adSetName) {
        this.adSetName = adSetName;
    }

    public void setAfDp(String afDp) {
        this.afDp = afDp;
    }

    public void setAfStatus(String afStatus) {
        this.afStatus = afStatus;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setClickTime(String clickTime) {
        this.clickTime = clickTime;
    }

    public void setDeepLinkValue(String deepLinkValue) {
        this.deepLinkValue = deepLinkValue;
    }

    public void setFbAttribution(String fbAttribution) {
        this.fbAttribution = fbAttribution;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        isFirstLaunch = firstLaunch;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setReferrerCustomerId(String referrerCustomerId) {
        this.referrerCustomerId = referrerCustomerId;
    }

    public void setWelfareAttribution(String welfareAttribution) {
        this.welfareAttribution = welfareAttribution;
    }
}

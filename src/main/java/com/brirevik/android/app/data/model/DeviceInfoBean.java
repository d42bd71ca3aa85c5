/*
 * Collects device and app facts into one mutable object: package and app name, versions, OS,
 * language, country, a notification flag and a few other strings. Each getter returns its field
 * and each setter overwrites it, without parsing or checks. Unset strings read null and
 * notificationStatus reads false.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The device and app facts handed to the web page.
 */
public class DeviceInfoBean implements Serializable {

    private String packageName;
    private String appName;
    private String appVersion;
    private String os;
    /**
     * preProduction is a String rather than a boolean, so the flag is whatever text the caller
     * stores, and null means unset.
     */
    private String preProduction;
    private String cid;
    /**
     * languagecode and appCountry are independent strings, so a bean can carry one without the
     * other.
     */
    private String languagecode;
    /**
     * appVersion and releaseVersion are two separate version strings. Nothing here relates them,
     * so they can differ.
     */
    private String releaseVersion;
    private String tagInfo;
    /**
     * notificationStatus is the only primitive here, so a bean filled without it reports false,
     * which looks the same as a real false.
     */
    private boolean notificationStatus;
    private String appCountry;

    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOs() {
        return os;
    }
    public void setOs(String os) {
        this.os = os;
    }

    public String getPreProduction() {
        return preProduction;
    }
    public void setPreProduction(String preProduction) {
        this.preProduction = preProduction;
    }

    public String getCid() {
        return cid;
    }
    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getLanguagecode() {
        return languagecode;
    }
    public void setLanguagecode(String languagecode) {
        this.languagecode = languagecode;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }
    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public String getTagInfo() {
        return tagInfo;
    }
    public void setTagInfo(String tagInfo) {
        this.tagInfo = tagInfo;
    }

    public boolean isNotificationStatus() {
        return notificationStatus;
    }
    public void setNotificationStatus(boolean notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public String getAppCountry() {
        return appCountry;
    }
    public void setAppCountry(String appCountry) {
        this.appCountry = appCountry;
    }
}

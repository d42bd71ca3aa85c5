/*
 * Describes an ad strategy: which ad platform to use, the list of ad slot entries and the
 * experiment and strategy identifiers that chose them. The three int constants name the accepted
 * adPlatformType values. The slot list is returned unchanged whatever the platform, so callers
 * read adPlatformType themselves to decide how to use each entry.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;

public class StrategyAdsPlatformUnitIdResponse implements Serializable {

    /**
     * Codes for adPlatformType, matching the mapping noted on that field; unset defaults to 0,
     * which matches none of them.
     */
    public static final int AD_PLATFORM_TYPE_ADMOB = 1;
    public static final int AD_PLATFORM_TYPE_TOPON = 2;
    public static final int AD_PLATFORM_TYPE_MAX = 3;

    /**
     * Slot entry with unit id, ad type and H5 fields. Unlike RewardsAdUnitIdResponse.ADInfo, it
     * has no position field and no fallback logic, so adSpaceType is returned exactly as set.
     */
    public static class ADInfo implements Serializable {

        private int adSpaceType;
        private int adType;
        private String adUnitid;
        private int h5ScanTime;
        private String h5Url;
        private String h5UrlId;

        public int getAdSpaceType() {
            return adSpaceType;
        }

        public int getAdType() {
            return adType;
        }

        public String getAdUnitid() {
            return adUnitid;
        }

        public int getH5ScanTime() {
            return h5ScanTime;
        }

        public String getH5Url() {
            return h5Url;
        }

        public String getH5UrlId() {
            return h5UrlId;
        }

        public void setAdSpaceType(int adSpaceType) {
            this.adSpaceType = adSpaceType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public void setAdUnitid(String adUnitid) {
            this.adUnitid = adUnitid;
        }

        public void setH5ScanTime(int h5ScanTime) {
            this.h5ScanTime = h5ScanTime;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public void setH5UrlId(String h5UrlId) {
            this.h5UrlId = h5UrlId;
        }
    }

    private int adPlatformType;//广告平台类型 1:admob, 2=topon, 3=max
    private List<ADInfo> ads;
    //实验信息
    private String expId;
    /**
     * Like expId, strategyId and strategyName, stored and returned without interpretation here.
     */
    private String expName;
    private String strategyId;
    private String strategyName;

    public int getAdPlatformType() {
        return adPlatformType;
    }

    public List<ADInfo> getAds() {
        return ads;
    }

    /**
     * Returns the same list reference as getAds; adPlatformType is not consulted.
     */
    public List<ADInfo> getCurrentPlatformData() {
        return ads;
    }

    public String getExpId() {
        return expId;
    }

    public String getExpName() {
        return expName;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setAdPlatformType(int adPlatformType) {
        this.adPlatformType = adPlatformType;
    }

    public void setAds(List<ADInfo> ads) {
        this.ads = ads;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public void setExpName(String expName) {
        this.expName = expName;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

}

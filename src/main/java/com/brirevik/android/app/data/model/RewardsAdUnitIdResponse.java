/*
 * Wraps a list of ad slot entries, each with a unit id, ad type, H5 page fields and a slot
 * identifier that may arrive as either adSpaceType or position. The list is exposed as getAd/setAd
 * over the ads field. Inside ADInfo the two slot fields back each other up: a value of 0 or less
 * in one is filled from the other, both by the setters and by the getters.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;

public class RewardsAdUnitIdResponse implements Serializable {

    public static class ADInfo implements Serializable{

        private int adSpaceType;//广告位置类型
        private int adType;
        private String adUnitid;
        private int h5ScanTime;
        private String h5Url;
        private String h5UrlId;
        private int position;//与adSpaceType互为后备
        public int getAdSpaceType() {
            // Example: adSpaceType 0 and position 3 give 3. adSpaceType 5 gives 5 whatever
            // position holds. The getter fallback also covers fields filled without the setters.
            return adSpaceType <= 0 ? position : adSpaceType;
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

        public int getPosition() {
            // Mirror of getAdSpaceType: position 0 with adSpaceType 5 gives 5.
            return position <= 0 ? adSpaceType : position;
        }

        public void setAdSpaceType(int adSpaceType) {
            this.adSpaceType = adSpaceType;
            // The first positive value set fills the other field only while that field is still 0
            // or less. Example: setAdSpaceType(5) then setPosition(4) leaves adSpaceType 5 and
            // position 4. A later setter never overwrites a value that is already positive.
            if (this.position <= 0) {
                this.position = adSpaceType;
            }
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

        public void setPosition(int position) {
            this.position = position;
            if (this.adSpaceType <= 0) {
                this.adSpaceType = position;
            }
        }
    }

    private List<ADInfo> ads;

    public List<ADInfo> getAd() {
        return ads;
    }

    public void setAd(List<ADInfo> ad) {
        this.ads = ad;
    }

}

/*
 * Builds the body for syncing user events: a list of collected entries of any type T and a list of
 * long ids. Two entry shapes are nested here. UserEventReport has an event code, a time string and
 * a Report payload, while Info has the same code and time plus a PayLoad payload and a property
 * bean. Because PayLoad extends the empty Report class, a PayLoad can also sit in
 * UserEventReport.payload. Nothing in the class ties T to either nested type or links ids to
 * entries.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;

public class UserEventSyncRequestBean<T> implements Serializable {
    /**
     * T is unbounded, so the code creating the bean fixes the element type. The list is null until
     * setCollectInfo is called.
     */
    private List<T> collectInfo;
    /**
     * Holds boxed Longs, so the list may contain null elements, and the class does not pair them
     * with collectInfo by position or count.
     */
    private List<Long> ids;

    public List<T> getCollectInfo() {
        return collectInfo;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setCollectInfo(List<T> collectInfo) {
        this.collectInfo = collectInfo;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public static class UserEventReport implements Serializable {
        private String eventCode;
        /**
         * A String rather than a number, so it is sent in whatever text form the caller formatted.
         */
        private String ctime;
        /**
         * Declared as Report, which has no fields, so reading payload values needs a cast to the
         * subclass actually stored, such as Info.PayLoad.
         */
        private Report payload;

        public String getCtime() {
            return ctime;
        }

        public String getEventCode() {
            return eventCode;
        }

        public Report getPayload() {
            return payload;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setEventCode(String eventCode) {
            this.eventCode = eventCode;
        }

        public void setPayload(Report payload) {
            this.payload = payload;
        }
    }


    public static class Info implements Serializable {
        private String eventCode;// 事件code
        private String ctime;

        private PayLoad payload;
        /**
         * Held alongside payload but left out of toString below.
         */
        private CommonBehaviorPropertyBean propertyBean;

        public String getCtime() {
            return ctime;
        }

        public String getEventCode() {
            return eventCode;
        }

        public PayLoad getPayload() {
            return payload;
        }

        public CommonBehaviorPropertyBean getPropertyBean() {
            return propertyBean;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setEventCode(String eventCode) {
            this.eventCode = eventCode;
        }

        public void setPayload(PayLoad payload) {
            this.payload = payload;
        }

        public void setPropertyBean(CommonBehaviorPropertyBean propertyBean) {
            this.propertyBean = propertyBean;
        }

        /**
         * Prints eventCode, ctime and payload. The payload prints through its own toString, so a
         * PayLoad shows its listed fields, while propertyBean does not appear.
         */
        @Override
        public String toString() {
            return "Info{" +
                    "eventCode='" + eventCode + '\'' +
                    ", ctime='" + ctime + '\'' +
                    ", payload=" + payload +
                    '}';
        }

        /**
         * Extends Report so it can also be stored in UserEventReport.payload. Report does not
         * implement Serializable, so Java deserialization runs Report's implicit no-argument
         * constructor. Report has no fields, so nothing from it is lost.
         */
        public static class PayLoad extends Report implements Serializable {
            private String mediaSource;
            private String campaign;
            private String adId;
            private int startNum;
            private int adType; // 广告类型
            private int adPlatformType; // 广告平台类型
            private String installTime;
            private String brand;
            private String model;
            private String bookId; // 书籍ID
            private String bookSkuId; // 书籍SKUID
            private String h5UrlId;
            /**
             * order starts at 1 and second at 0, so an event built without setting them reports
             * order 1 and second 0.
             */
            private int order = 1;
            private int second = 0;
            /**
             * source_1 starts as "" and ecpm as 0.0, and they keep those values until a setter
             * replaces them.
             */
            private String source_1 = "";
            private double ecpm = 0.0;   // 广告eCPM

            public String getAdId() {
                return adId;
            }

            public int getAdPlatformType() {
                return adPlatformType;
            }

            public int getAdType() {
                return adType;
            }

            public String getBookId() {
                return bookId;
            }

            public String getBookSkuId() {
                return bookSkuId;
            }

            public String getBrand() {
                return brand;
            }

            public String getCampaign() {
                return campaign;
            }

            public double getEcpm() {
                return ecpm;
            }

            public String getH5UrlId() {
                return h5UrlId;
            }

            public String getInstallTime() {
                return installTime;
            }

            public String getMediaSource() {
                return mediaSource;
            }

            public String getModel() {
                return model;
            }

            public int getOrder() {
                return order;
            }

            public int getSecond() {
                return second;
            }

            public String getSource_1() {
                return source_1;
            }

            public int getStartNum() {
                return startNum;
            }

            public void setAdId(String adId) {
                this.adId = adId;
            }

            public void setAdPlatformType(int adPlatformType) {
                this.adPlatformType = adPlatformType;
            }

            public void setAdType(int adType) {
                this.adType = adType;
            }

            public void setBookId(String bookId) {
                this.bookId = bookId;
            }

            public void setBookSkuId(String bookSkuId) {
                this.bookSkuId = bookSkuId;
            }

            public void setBrand(String brand) {
                this.brand = brand;
            }

            public void setCampaign(String campaign) {
                this.campaign = campaign;
            }

            public void setEcpm(double ecpm) {
                this.ecpm = ecpm;
            }

            public void setH5UrlId(String h5UrlId) {
                this.h5UrlId = h5UrlId;
            }

            public void setInstallTime(String installTime) {
                this.installTime = installTime;
            }

            public void setMediaSource(String mediaSource) {
                this.mediaSource = mediaSource;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public void setSecond(int second) {
                this.second = second;
            }

            public void setSource_1(String source_1) {
                this.source_1 = source_1;
            }

            public void setStartNum(int startNum) {
                this.startNum = startNum;
            }

            /**
             * Lists mediaSource, campaign, startNum, installTime, brand, model, bookId, bookSkuId,
             * order and second. The ad fields adId, adType, adPlatformType and ecpm do not appear
             * in the output, and neither do h5UrlId and source_1.
             */
            @Override
            public String toString() {
                return "PayLoad{" +
                        "mediaSource='" + mediaSource + '\'' +
                        ", campaign='" + campaign + '\'' +
                        ", startNum=" + startNum +
                        ", installTime='" + installTime + '\'' +
                        ", brand='" + brand + '\'' +
                        ", model='" + model + '\'' +
                        ", bookId='" + bookId + '\'' +
                        ", bookSkuId='" + bookSkuId + '\'' +
                        ", order=" + order +
                        ", second=" + second +
                        '}';
            }
        }
    }

    /**
     * An empty base type with no fields. In this file it serves as the declared type of
     * UserEventReport.payload and as the superclass of Info.PayLoad.
     */
    public static class Report {

    }
}

/*
 * Wraps a payment request in one nested Data object holding what to buy, the pay source, a
 * callback string and extra values to carry along. getData() is null until set; inside it, strings
 * and objects stay null and productType stays 0 when absent. The params field reuses the parameter
 * type of OpenPageBean, so both requests share one shape for those values.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A payment asked for by the web page.
 */
public class WebPayBean implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }

    /** What to buy and where to report. */
    public static class Data implements Serializable {

        private String productId;
        private String paySourceId;
        private String callback;
        /**
         * Free-form values; for Java serialization of this bean every value in the map must itself
         * be Serializable, or writing it throws NotSerializableException. The getter returns the
         * map itself, not a copy.
         */
        private Map<String, Object> extra;
        private String countryCode;
        /**
         * productType is an int and type a String; they are separate fields, and setting one
         * leaves the other unchanged.
         */
        private int productType;
        private String type;
        private OpenPageBean.DataBean.ParamsBean params;
        private String taskId;
        private String categoryName;
        private String analytics;

        public String getProductId() {
            return productId;
        }
        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getPaySourceId() {
            return paySourceId;
        }
        public void setPaySourceId(String paySourceId) {
            this.paySourceId = paySourceId;
        }

        public String getCallback() {
            return callback;
        }
        public void setCallback(String callback) {
            this.callback = callback;
        }

        public Map<String, Object> getExtra() {
            return extra;
        }
        public void setExtra(Map<String, Object> extra) {
            this.extra = extra;
        }

        public String getCountryCode() {
            return countryCode;
        }
        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public int getProductType() {
            return productType;
        }
        public void setProductType(int productType) {
            this.productType = productType;
        }

        public String getType() {
            return type;
        }
        public void setType(String type) {
            this.type = type;
        }

        public OpenPageBean.DataBean.ParamsBean getParams() {
            return params;
        }
        public void setParams(OpenPageBean.DataBean.ParamsBean params) {
            this.params = params;
        }

        public String getTaskId() {
            return taskId;
        }
        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getCategoryName() {
            return categoryName;
        }
        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getAnalytics() {
            return analytics;
        }
        public void setAnalytics(String analytics) {
            this.analytics = analytics;
        }
    }
}

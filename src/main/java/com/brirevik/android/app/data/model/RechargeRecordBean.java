/*
 * Holds one page of records: a list of nested Data items and a flag for further pages. Each record
 * stores an id, a title, a long creation time, an int status and an amount string, with no logic
 * attached.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of recharge records.
 */
public class RechargeRecordBean implements Serializable {

    private List<Data> data;
    private boolean hasNextPages;

    public List<Data> getData() {
        return data;
    }
    public void setData(List<Data> data) {
        this.data = data;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }
    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }

    /** A recharge: what was bought, when, and its state. */
    public static class Data implements Serializable {

        private String id;
        private String title;
        /**
         * A long that reads 0 when never set.
         */
        private long createTime;
        /**
         * A raw int with no constants or checks here; it reads 0 until set.
         */
        private int status;
        /**
         * Kept as a String, so no arithmetic or rounding happens here; callers that need a number
         * must parse it.
         */
        private String amount;

        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }

        public long getCreateTime() {
            return createTime;
        }
        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getStatus() {
            return status;
        }
        public void setStatus(int status) {
            this.status = status;
        }

        public String getAmount() {
            return amount;
        }
        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}

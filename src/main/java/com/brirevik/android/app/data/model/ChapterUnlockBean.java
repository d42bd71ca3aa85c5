/*
 * Serializable result of a chapter unlock. It carries a success flag and message, the list of
 * chapter orders, price data, advert unlock settings and the user's asset values. The nested
 * UserAsset and ChapterOrder classes, like the reused AdvertUnlockStr type, do not implement
 * Serializable themselves. ChapterOrder reports either its order or its index through one
 * switchable getter.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;

public class ChapterUnlockBean implements Serializable {
    /**
     * Reuses the advert unlock settings type nested in ChapterPriceResponseBean, so label helpers
     * such as getLayerStrategy are available here too.
     */
    private ChapterPriceResponseBean.AdvertUnlockStr auc;
    private List<ChapterOrder> chapterList;
    private String msg;
    private ChapterPriceResponseBean priceData;
    /**
     * Success flag, read through isResult rather than a get-prefixed accessor; msg holds the
     * accompanying text.
     */
    private boolean result;
    private String transactionId;

    private UserAsset userAsset;

    public ChapterPriceResponseBean.AdvertUnlockStr getAuc() {
        return this.auc;
    }

    public List<ChapterOrder> getChapterList() {
        return this.chapterList;
    }

    public String getMsg() {
        return this.msg;
    }

    public ChapterPriceResponseBean getPriceData() {
        return this.priceData;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public UserAsset getUserAsset() {
        return this.userAsset;
    }

    public boolean isResult() {
        return this.result;
    }

    public void setAuc(ChapterPriceResponseBean.AdvertUnlockStr auc) {
        this.auc = auc;
    }

    public void setChapterList(List<ChapterOrder> chapterList) {
        this.chapterList = chapterList;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPriceData(ChapterPriceResponseBean priceData) {
        this.priceData = priceData;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setUserAsset(UserAsset userAsset) {
        this.userAsset = userAsset;
    }

    /**
     * Balances and unlimited-access state. unlimitedExpireTime and unlimitedStatus are stored as
     * received, and nothing checks them against the isUnlimited flag.
     */
    public static class UserAsset {
        private int bonus;
        private int coins;
        private boolean isUnlimited;
        private long unlimitedExpireTime;
        private int unlimitedStatus;

        public int getBonus() {
            return this.bonus;
        }

        public int getCoins() {
            return this.coins;
        }

        public long getUnlimitedExpireTime() {
            return this.unlimitedExpireTime;
        }

        public int getUnlimitedStatus() {
            return this.unlimitedStatus;
        }

        public boolean isUnlimited() {
            return this.isUnlimited;
        }

        public void setBonus(int bonus) {
            this.bonus = bonus;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public void setUnlimited(boolean unlimited) {
            this.isUnlimited = unlimited;
        }

        public void setUnlimitedExpireTime(long unlimitedExpireTime) {
            this.unlimitedExpireTime = unlimitedExpireTime;
        }

        public void setUnlimitedStatus(int unlimitedStatus) {
            this.unlimitedStatus = unlimitedStatus;
        }
    }

    public static class ChapterOrder {
        private int index;
        private int order;
        private int purchasedKind;
        private String secret;

        public int getIndex() {
            return index;
        }

        public int getOrder() {
            return order;
        }

        /**
         * Chooses which number to report: true returns order and false returns index. For order 12
         * and index 3, getOrder(true) gives 12 and getOrder(false) gives 3; the no-argument
         * getOrder matches the true case.
         */
        public int getOrder(boolean originMode) {
            return originMode ? order : index;
        }

        public int getPurchasedKind() {
            return this.purchasedKind;
        }

        public String getSecret() {
            return this.secret;
        }

        /**
         * True only when purchasedKind equals 3; every other value, including the default 0, makes
         * this return false.
         */
        public boolean isVipPurchase() {
            return this.purchasedKind == 3;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setPurchasedKind(int purchasedKind) {
            this.purchasedKind = purchasedKind;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }
    }
}

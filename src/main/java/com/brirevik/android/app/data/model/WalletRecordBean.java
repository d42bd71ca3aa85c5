/*
 * Holds one page of wallet history as a list of nested Data records plus a flag for further pages.
 * Each record has a title, a description, a creation time, coin and bonus amounts and an optional
 * list of BonusInfo entries, each with its own description, amount and expiry. The classes only
 * store values; nothing here checks that the entries add up to the record's bonus.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of wallet records (coins and bonus received or spent).
 */
public class WalletRecordBean implements Serializable {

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

    /** One record. */
    public static class Data implements Serializable {

        private String title;
        private String description;
        /**
         * Kept as a long, so values beyond the int range fit.
         */
        private long createTime;
        /**
         * Coins and bonus are separate ints that default to 0, so a record that sets only one of
         * them reads 0 for the other.
         */
        private int coins;
        private int bonus;
        /**
         * Null when never set; the getter returns the stored list itself, so callers must check
         * for null, and any change they make alters the record.
         */
        private List<BonusInfo> bonusList;

        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }
        public void setDescription(String description) {
            this.description = description;
        }

        public long getCreateTime() {
            return createTime;
        }
        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getCoins() {
            return coins;
        }
        public void setCoins(int coins) {
            this.coins = coins;
        }

        public int getBonus() {
            return bonus;
        }
        public void setBonus(int bonus) {
            this.bonus = bonus;
        }

        public List<BonusInfo> getBonusList() {
            return bonusList;
        }
        public void setBonusList(List<BonusInfo> bonusList) {
            this.bonusList = bonusList;
        }

        /** A bonus part of a record, with when it expires (0: coins, no expiry). */
        public static class BonusInfo implements Serializable {

            private String description;
            private int bonus;
            private long expireTime;

            public String getDescription() {
                return description;
            }
            public void setDescription(String description) {
                this.description = description;
            }

            public int getBonus() {
                return bonus;
            }
            public void setBonus(int bonus) {
                this.bonus = bonus;
            }

            public long getExpireTime() {
                return expireTime;
            }
            public void setExpireTime(long expireTime) {
                this.expireTime = expireTime;
            }
        }
    }
}

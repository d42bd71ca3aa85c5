/*
 * Serializable price quote for chapters, with an optional nested discount and advert unlock
 * settings. getRealPrice chooses the effective price by comparing the base price with the discount
 * price. compareTo orders quotes by count alone, so sorting a list puts the smallest count first.
 * Both price fields start at -1, and a discount price of -1 or 0 never replaces the base price.
 * The AdvertUnlockStr nested class builds combined labels by joining pairs of its fields with an
 * underscore.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class ChapterPriceResponseBean implements Serializable, Comparable<ChapterPriceResponseBean> {
    private int chapterCount;
    /**
     * The only public field, read and written directly; it has no accessors, and nothing in this
     * class reads it.
     */
    public int chapterNumber;
    private AdvertUnlockStr auc;
    private Discount discount;
    private int count;
    /**
     * Starts at -1 so that a quote whose price is never set holds a negative value rather than 0.
     */
    private double price = -1;
    private int words;

    public AdvertUnlockStr getAuc() {
        return this.auc;
    }

    public int getChapterCount() {
        return this.chapterCount;
    }

    public int getCount() {
        return this.count;
    }

    public Discount getDiscount() {
        return this.discount;
    }

    public double getPrice() {
        return this.price;
    }

    /**
     * Returns the discount price only when a discount exists, its price is above zero, and it is
     * strictly lower than the base price; otherwise it returns the base price. Examples: price 10
     * with discount 6 gives 6; price 10 with discount 12 gives 10; price 10 with discount -1 gives
     * 10; with no discount, the base is returned, possibly the -1 default.
     */
    public double getRealPrice() {
        double fixPrice = this.price;

        if (this.discount != null && Discount.priceOf(this.discount) > 0 && this.price > Discount.priceOf(this.discount)) {
            fixPrice = Discount.priceOf(this.discount);
        }

        return fixPrice;
    }

    public int getWords() {
        return this.words;
    }


    public void setAuc(AdvertUnlockStr auc) {
        this.auc = auc;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setWords(int words) {
        this.words = words;
    }

    /**
     * startAt and endAt are kept as strings, and nothing here compares them with the current time,
     * so getRealPrice applies a discount whatever its dates are.
     */
    public class Discount implements Serializable {
        private String endAt;
        private String id;
        /**
         * Defaults to -1, which fails the above-zero test in getRealPrice, so an unset discount
         * price never applies.
         */
        private double price = -1;
        private String startAt;
        private String title;

        /**
         * Returns the given discount's price; getRealPrice uses it for all three of its checks and
         * tests for a null discount first, since a null argument would throw here.
         */
        public static double priceOf(Discount discount) {
            return discount.price;
        }

        public String getEndAt() {
            return this.endAt;
        }

        public String getId() {
            return this.id;
        }

        public double getPrice() {
            return this.price;
        }

        public String getStartAt() {
            return this.startAt;
        }

        public String getTitle() {
            return this.title;
        }

        public void setEndAt(String endAt) {
            this.endAt = endAt;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setStartAt(String startAt) {
            this.startAt = startAt;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Orders by count only and uses comparisons rather than subtraction. Counts 3 and 5 give -1, 5
     * and 3 give 1, and equal counts give 0 even when prices differ. A stable sort therefore keeps
     * equal-count quotes in their existing order, and a sorted set would keep only one of them.
     */
    @Override
    public int compareTo(ChapterPriceResponseBean chapterPriceResponseBean) {
        if (this.count > chapterPriceResponseBean.count) {
            return 1;
        }
        return (this.count < chapterPriceResponseBean.count) ? -1 : 0;
    }

    /**
     * Static nested holder of advert unlock settings, also reused by ChapterUnlockBean; unlike the
     * outer class, it does not implement Serializable.
     */
    public static class AdvertUnlockStr {
        private ABResult abResult;
        private int adRetentionPopCount;
        private long adTotalPeriodSeconds;
        private int adUnlockMode;
        private long adUnlockStageWaitSeconds;
        private int aucn;
        private int auct;
        private int aul;
        private int aupt;
        private long auws;
        private boolean isAdRetentionPop;
        private boolean isDailyPullRecharge;
        private boolean isPullRechargePanel;
        private boolean isUsable;
        private String si;
        private String sn;
        private String userGroupId;
        private String userGroupName;

        /**
         * Joins the result's group name and group id with an underscore: name "B" and id "2" give
         * "B_2". With no abResult it returns an empty string, and any part that is null inside a
         * present result appears as the text null.
         */
        public String getABGroupTest() {
            if (this.abResult != null) {
                return this.abResult.getExp_grp_name() + "_" + this.abResult.getExp_grp_id();
            }
            return "";
        }


        /**
         * Same pattern as getABGroupTest, using the experiment name and id, and also empty when
         * abResult is null.
         */
        public String getABTest() {
            if (this.abResult != null) {
                return this.abResult.getExp_name() + "_" + this.abResult.getExp_id();
            }
            return "";
        }

        public ABResult getAbResult() {
            return this.abResult;
        }

        public int getAdRetentionPopCount() {
            return this.adRetentionPopCount;
        }

        public long getAdTotalPeriodSeconds() {
            return this.adTotalPeriodSeconds;
        }

        public int getAdUnlockMode() {
            return this.adUnlockMode;
        }

        public long getAdUnlockStageWaitSeconds() {
            return this.adUnlockStageWaitSeconds;
        }

        public int getAucn() {
            return this.aucn;
        }

        public int getAuct() {
            return this.auct;
        }

        public int getAul() {
            return this.aul;
        }

        public int getAupt() {
            return this.aupt;
        }

        public long getAuws() {
            return this.auws;
        }


        /**
         * Joins getSn then getSi with an underscore. Unlike the two AB labels it has no null
         * guard, so unset fields give "null_null".
         */
        public String getLayerStrategy() {
            return getSn() + "_" + getSi();
        }

        public String getSi() {
            return this.si;
        }

        public String getSn() {
            return this.sn;
        }

        public String getUserGroupId() {
            return this.userGroupId;
        }

        public String getUserGroupName() {
            return this.userGroupName;
        }


        /**
         * Joins the group name then the group id with an underscore and has no null guard; name
         * "A" with id "9" gives "A_9", and unset fields give "null_null".
         */
        public String getUserStratificationName() {
            return getUserGroupName() + "_" + getUserGroupId();
        }

        public boolean isAdRetentionPop() {
            return this.isAdRetentionPop;
        }

        /**
         * Reads the isDailyPullRecharge field under a different name; setAutoPullRechargeOnce
         * writes it, and no accessor uses the field's own name.
         */
        public boolean isAutoPullRechargeOnce() {
            return this.isDailyPullRecharge;
        }

        public boolean isPullRechargePanel() {
            return this.isPullRechargePanel;
        }

        public boolean isUsable() {
            return this.isUsable;
        }

        public void setAbResult(ABResult abResult) {
            this.abResult = abResult;
        }

        public void setAdRetentionPop(boolean adRetentionPop) {
            this.isAdRetentionPop = adRetentionPop;
        }

        public void setAdRetentionPopCount(int adRetentionPopCount) {
            this.adRetentionPopCount = adRetentionPopCount;
        }

        public void setAdTotalPeriodSeconds(long adTotalPeriodSeconds) {
            this.adTotalPeriodSeconds = adTotalPeriodSeconds;
        }

        public void setAdUnlockMode(int adUnlockMode) {
            this.adUnlockMode = adUnlockMode;
        }

        public void setAdUnlockStageWaitSeconds(long adUnlockStageWaitSeconds) {
            this.adUnlockStageWaitSeconds = adUnlockStageWaitSeconds;
        }

        public void setAucn(int aucn) {
            this.aucn = aucn;
        }

        public void setAuct(int auct) {
            this.auct = auct;
        }

        public void setAul(int aul) {
            this.aul = aul;
        }

        public void setAupt(int aupt) {
            this.aupt = aupt;
        }

        public void setAutoPullRechargeOnce(boolean autoPullRechargeOnce) {
            this.isDailyPullRecharge = autoPullRechargeOnce;
        }

        public void setAuws(long auws) {
            this.auws = auws;
        }

        public void setPullRechargePanel(boolean pullRechargePanel) {
            this.isPullRechargePanel = pullRechargePanel;
        }

        public void setSi(String si) {
            this.si = si;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setUsable(boolean usable) {
            this.isUsable = usable;
        }

        public void setUserGroupId(String userGroupId) {
            this.userGroupId = userGroupId;
        }

        public void setUserGroupName(String userGroupName) {
            this.userGroupName = userGroupName;
        }
    }


}

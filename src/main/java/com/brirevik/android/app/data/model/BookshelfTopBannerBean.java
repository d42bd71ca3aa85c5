/*
 * Serializable description of one bookshelf top banner: an int action with a string actionValue, a
 * cover and title, an order, and naming fields for experiment group, experiment, policy, strategy
 * and stratification. Only actionValue gets a starting value, in the constructor. Every other
 * string starts as null and both ints as 0, and each setter stores its argument unchanged.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class BookshelfTopBannerBean implements Serializable {
    private String actionValue;
    private int action;
    private String cover;
    private String expGrpName;
    private String expName;
    private String id;
    /**
     * Stored as given; this class never sorts by it or checks it against other banners.
     */
    private int order;
    private String policyName;
    private String strategyId;
    private String stratificationName;
    private String title;
    /**
     * Sets actionValue to "" so reading it right after construction gives no null; a later
     * setActionValue(null) still stores null.
     */
    public BookshelfTopBannerBean() {
        actionValue = "";
    }

    public int getAction() {
        return action;
    }

    public String getActionValue() {
        return actionValue;
    }

    public String getCover() {
        return cover;
    }

    public String getExpGrpName() {
        return expGrpName;
    }

    public String getExpName() {
        return expName;
    }

    public String getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getPolicyName() {
        return policyName;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public String getStratificationName() {
        return stratificationName;
    }

    public String getTitle() {
        return title;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setExpGrpName(String expGrpName) {
        this.expGrpName = expGrpName;
    }

    public void setExpName(String expName) {
        this.expName = expName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public void setStratificationName(String stratificationName) {
        this.stratificationName = stratificationName;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

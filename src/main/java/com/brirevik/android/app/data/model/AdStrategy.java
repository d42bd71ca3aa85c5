/*
 * Serializable strategy record that pairs a strategy and a user group with an optional experiment
 * result. It joins each name with its id into "name_id" labels.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class AdStrategy implements Serializable {

    private String strategyId;
    private String strategyName;
    private String userGroupId;
    private String userGroupName;

    private ABResult abResult;

    /**
     * A result with group name "B" and group id "2" yields "B_2". With no result the method
     * returns "". Null parts inside a result print as "null".
     */
    public String getABGroupTest() {
        return abResult != null ? (abResult.getExp_grp_name() + "_" + abResult.getExp_grp_id()) : "";
    }

    public String getABTest() {
        return abResult != null ? (abResult.getExp_name() + "_" + abResult.getExp_id()) : "";
    }

    public ABResult getAbResult() {
        return abResult;
    }

    /**
     * Unlike the AB getters, this has no empty fallback: name "Layer" with a null id gives
     * "Layer_null".
     */
    public String getLayerStrategy() {
        return getStrategyName() + "_" + getStrategyId();
    }

    public String getStrategyId() {
        return strategyId;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public String getUserGroupId() {
        return userGroupId;
    }

    public String getUserGroupName() {
        return userGroupName;
    }

    /**
     * Same join as getLayerStrategy, applied to the user group name and id.
     */
    public String getUserStratificationName() {
        return getUserGroupName() + "_" + getUserGroupId();
    }


    public void setAbResult(ABResult abResult) {
        this.abResult = abResult;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public void setUserGroupId(String userGroupId) {
        this.userGroupId = userGroupId;
    }

    public void setUserGroupName(String userGroupName) {
        this.userGroupName = userGroupName;
    }
}

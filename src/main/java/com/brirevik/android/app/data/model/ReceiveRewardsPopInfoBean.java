/*
 * Carries whether to show a recharge entry, a popup type and a scene as plain fields, which
 * default to false, 0 and 0 until they are set.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class ReceiveRewardsPopInfoBean implements Serializable {
    private boolean showRechargeEntry; //是否展示充值入口
    private int popupType;
    private int scene;

    public int getPopupType() {
        return popupType;
    }

    public int getScene() {
        return scene;
    }

    public boolean isShowRechargeEntry() {
        return showRechargeEntry;
    }

    public void setPopupType(int popupType) {
        this.popupType = popupType;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setShowRechargeEntry(boolean showRechargeEntry) {
        this.showRechargeEntry = showRechargeEntry;
    }
}

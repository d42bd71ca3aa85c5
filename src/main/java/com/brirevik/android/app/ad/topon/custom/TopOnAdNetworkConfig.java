/*
 * Holds string constants, one group per ad network prefix, with a single shared INSTANCE and no
 * behavior. Several values repeat across networks, so a value alone does not tell which network a
 * key belongs to.
 */
package com.brirevik.android.app.ad.topon.custom;

import org.jetbrains.annotations.NotNull;

public final class TopOnAdNetworkConfig {

    @NotNull
    public static final String ADMOB_SERVER_EXTRA_AD_UNIT_ID = "广告单元ID";

    @NotNull
    public static final String ADMOB_SERVER_EXTRA_APP_ID = "应用ID";

    @NotNull
    public static final String APPLOVIN_SERVER_EXTRA_SDK_KEY = "sdk_key";

    @NotNull
    public static final String APPLOVIN_SERVER_EXTRA_ZONE_ID = "Zone ID";

    @NotNull
    public static final String FYBER_SERVER_EXTRA_APP_ID = "App ID";

    @NotNull
    public static final String FYBER_SERVER_EXTRA_PLACEMENT_ID = "Placement ID";

    @NotNull
    public static final String INMOBI_SERVER_EXTRA_ACCOUNT_ID = "Account ID";

    @NotNull
    public static final String INMOBI_SERVER_EXTRA_APP_KEY = "App Key";

    /**
     * Same value as the Fyber and Unity placement keys, so a lookup by this string in one map
     * cannot tell the three networks apart.
     */
    @NotNull
    public static final String INMOBI_SERVER_EXTRA_PLACEMENT_ID = "Placement ID";

    @NotNull
    public static final String META_SERVER_EXTRA_APP_ID = "应用编号";

    @NotNull
    public static final String META_SERVER_EXTRA_PLACEMENT_ID = "版位编号";

    /**
     * Same value as the AdMob ad unit key, and the AdMob, Pangle and Vungle app ID keys also share
     * one value among themselves.
     */
    @NotNull
    public static final String MINTEGRAL_SERVER_EXTRA_AD_UNIT_ID = "广告单元ID";
    /**
     * Every other field is a compile-time constant, so placing INSTANCE among them does not change
     * how any of them is initialized.
     */
    @NotNull
    public static final TopOnAdNetworkConfig INSTANCE = new TopOnAdNetworkConfig();

    @NotNull
    public static final String MINTEGRAL_SERVER_EXTRA_APP_ID = "YOUR_MINTEGRAL_APP_ID";

    @NotNull
    public static final String MINTEGRAL_SERVER_EXTRA_APP_KEY = "YOUR_MINTEGRAL_APP_KEY";

    @NotNull
    public static final String MINTEGRAL_SERVER_EXTRA_PLACEMENT_ID = "广告版位ID";

    @NotNull
    public static final String PANGLE_SERVER_EXTRA_APP_ID = "应用ID";

    @NotNull
    public static final String PANGLE_SERVER_EXTRA_PLACEMENT_ID = "代码位ID";

    @NotNull
    public static final String UNITY_SERVER_EXTRA_GAME_ID = "Game ID";

    @NotNull
    public static final String UNITY_SERVER_EXTRA_PLACEMENT_ID = "Placement ID";

    @NotNull
    public static final String VUNGLE_SERVER_EXTRA_APP_ID = "应用ID";

    @NotNull
    public static final String VUNGLE_SERVER_EXTRA_PAYLOAD = "payload";

    @NotNull
    public static final String VUNGLE_SERVER_EXTRA_PLACEMENT_ID = "广告位置参考ID";

    /**
     * Private so INSTANCE is the only object of this class.
     */
    private TopOnAdNetworkConfig() {
    }
}

/*
 * Holds string keys for user profile properties as compile-time constants, grouped by topic: email
 * and location, push and payment state, balances, account times, first-attribution details, and
 * login. The class has no state and no methods; callers only read its static fields, so there is
 * no call order to keep.
 */
package com.brirevik.android.app.component.behavior.beidou;

import org.jetbrains.annotations.NotNull;

/**
 * Beidou user profile property keys.
 */
public final class BDBehaviorProfile {

    /**
     * INSTANCE is the only object of this class that can exist, since the constructor is private;
     * every key is static, so the instance holds no data and reading a key never goes through it.
     */
    @NotNull
    public static final BDBehaviorProfile INSTANCE = new BDBehaviorProfile();

    private BDBehaviorProfile() {
    }

    /**
     * Each value is a string literal in a static final field, so the compiler copies the text into
     * every class that reads it; after a value changes, callers keep the old string until they are
     * recompiled. Where BDBehaviorProperty has a key of the same name, such as email_address,
     * country or ccid, the two strings are equal.
     */
    @NotNull
    public static final String EMAIL_ADDRESS = "email_address";
    @NotNull
    public static final String COUNTRY = "country";
    @NotNull
    public static final String COUNTRY_CODE = "country_code";
    @NotNull
    public static final String CITY = "city";
    @NotNull
    public static final String CCID = "ccid";
    @NotNull
    public static final String IS_PUSH_AUTHORIZED = "is_push_authorized";
    @NotNull
    public static final String IS_PAY_USER_PAST = "is_pay_user_past";
    @NotNull
    public static final String PRODUCT_LINE = "product_line";
    @NotNull
    public static final String VIP_STATUS = "vip_status";
    @NotNull
    public static final String BALANCE_COINS = "balance_coins";
    @NotNull
    public static final String BALANCE_VOUCHERS = "balance_vouchers";
    @NotNull
    public static final String SUBSCRIPTION_EXPIRATION_TIME = "subscription_expiration_time";
    @NotNull
    public static final String PLATFORM = "platform";
    @NotNull
    public static final String AGE = "age";
    @NotNull
    public static final String GENDER = "gender";
    @NotNull
    public static final String FIRST_REGISTER_TIME = "first_register_time";
    @NotNull
    public static final String FIRST_INSTALL_TIME = "first_install_time";
    @NotNull
    public static final String LAST_LOGIN_TIME = "last_login_time";
    @NotNull
    public static final String NICK_NAME = "nick_name";
    @NotNull
    public static final String FIRST_ACTIVATION_TIME = "first_activation_time";
    /**
     * Attribution keys here carry a first_ prefix, which keeps them apart from the attribution_
     * keys in BDBehaviorProperty; for example, first_attribution_campaign_id and
     * attribution_campaign_id are different strings.
     */
    @NotNull
    public static final String FIRST_ATTRIBUTION_TIME = "first_attribution_time";
    @NotNull
    public static final String FIRST_ATTRIBUTION_CAMPAIGN_NAME = "first_attribution_campaign_name";
    @NotNull
    public static final String FIRST_ATTRIBUTION_CAMPAIGN_ID = "first_attribution_campaign_id";
    @NotNull
    public static final String FIRST_ATTRIBUTION_ADSET_NAME = "first_attribution_adset_name";
    @NotNull
    public static final String FIRST_ATTRIBUTION_ADSET_ID = "first_attribution_adset_id";
    @NotNull
    public static final String FIRST_ATTRIBUTION_AD_NAME = "first_attribution_ad_name";
    @NotNull
    public static final String FIRST_ATTRIBUTION_AD_ID = "first_attribution_ad_id";
    @NotNull
    public static final String FIRST_ATTRIBUTION_ACCOUNT_ID = "first_attribution_account_id";
    @NotNull
    public static final String FIRST_ATTRIBUTION_MEDIA_SOURCE = "first_attribution_media_source";
    @NotNull
    public static final String LAST_LOGIN_IP = "last_login_ip";
    @NotNull
    public static final String LOGIN_ID = "login_id";
    @NotNull
    public static final String LOGIN_TYPE = "login_type";
    /**
     * The charge totals use different strings from total_payment and total_payment_count in
     * BDBehaviorProperty, so the two classes never share these keys.
     */
    @NotNull
    public static final String TOTAL_CHARGE_AMOUNT = "total_charge_amount";
    @NotNull
    public static final String TOTAL_CHARGE_COUNT = "total_charge_count";
    @NotNull
    public static final String FIRST_COUNTRY = "first_country";
    @NotNull
    public static final String FIRST_COUNTRY_CODE = "first_country_code";
}

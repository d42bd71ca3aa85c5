/*
 * Defines the string keys for user attributes as constants on a final class with no public
 * constructor. Every value is its constant's name in lower case. Most keys repeat, string for
 * string, ones in BehaviorPublicAttribute, so the two classes agree on a key only while both
 * literals stay equal.
 */
package com.brirevik.android.app.component.behavior;

import org.jetbrains.annotations.NotNull;

/**
 *
 * 配置用户属性名称
 *
 *
 */

public final class BehaviorUserAttribute {
	/**
	 * The sole instance, made during class initialization. It carries no fields, so it gives
	 * access to nothing beyond the static keys.
	 */
	@NotNull
	public static final BehaviorUserAttribute INSTANCE = new BehaviorUserAttribute();

	/**
	 * Private, and the class is final, so no other code can create or subclass this type.
	 */
	private BehaviorUserAttribute() {
	}

	/**
	 * These static final Strings set to literals are compile-time constants that javac copies into
	 * every class using them, so changing a value requires recompiling those classes.
	 */
	@NotNull
	public static final String FIRST_NAME = "first_name";
	@NotNull
	public static final String LAST_NAME = "last_name";
	@NotNull
	public static final String NICK_NAME = "nick_name";
	@NotNull
	public static final String SEX = "sex";
	@NotNull
	public static final String LOGIN_ID = "login_id";
	@NotNull
	public static final String LOGIN_TYPE = "login_type";
	@NotNull
	public static final String FCM_ID = "fcm_id";
	/**
	 * FIRST_PRODUCT_LINE and FIRST_PLATFORM appear here without the unprefixed PRODUCT_LINE and
	 * PLATFORM that BehaviorPublicAttribute defines.
	 */
	@NotNull
	public static final String FIRST_PRODUCT_LINE = "first_product_line";
	@NotNull
	public static final String FIRST_PLATFORM = "first_platform";
	@NotNull
	public static final String IS_VIP = "is_vip";
	@NotNull
	public static final String COUNTRY = "country";
	@NotNull
	public static final String COUNTRY_CODE = "country_code";
	@NotNull
	public static final String FIRST_COUNTRY = "first_country";
	@NotNull
	public static final String FIRST_COUNTRY_CODE = "first_country_code";
	/**
	 * REGISTER_TIME and UPDATE_TIME exist only in this class among the three key classes.
	 */
	@NotNull
	public static final String REGISTER_TIME = "register_time";
	@NotNull
	public static final String UPDATE_TIME = "update_time";
	@NotNull
	public static final String IS_PAY_USER = "is_pay_user";
	@NotNull
	public static final String TOTAL_PAYMENT = "total_payment";
	@NotNull
	public static final String TOTAL_PAYMENT_COUNT = "total_payment_count";
	@NotNull
	public static final String ALL_SUBSCRIPTION_EXPIRATION_TIME = "all_subscription_expiration_time";
	@NotNull
	public static final String VIP_SUBSCRIPTION_STATUS = "vip_subscription_status";
	@NotNull
	public static final String ALL_SUBSCRIPTION_STATUS = "all_subscription_status";
	@NotNull
	public static final String VIP_VALIDITY_TIME = "vip_validity_time";
	@NotNull
	public static final String FB_OPEN_ID = "fb_open_id";
	@NotNull
	public static final String EMAIL_ADDRESS = "email_address";
	@NotNull
	public static final String EMAIL_ADDRESS_FB = "email_address_fb";
	@NotNull
	public static final String EMAIL_ADDRESS_LOGIN = "email_address_login";
	@NotNull
	public static final String IS_SIGNUP_EMAIL = "is_signup_email";
	/**
	 * These SELF_ strings equal the same-named constants in BehaviorProperty and
	 * BehaviorPublicAttribute, e.g. "self_ad_id" for SELF_AD_ID in all three.
	 */
	@NotNull
	public static final String SELF_MEDIA_SOURCE = "self_media_source";
	@NotNull
	public static final String SELF_AD_ID = "self_ad_id";
	@NotNull
	public static final String SELF_AD_NAME = "self_ad_name";
	@NotNull
	public static final String SELF_ADSET_ID = "self_adset_id";
	@NotNull
	public static final String SELF_ADSET_NAME = "self_adset_name";
	@NotNull
	public static final String SELF_CAMPAIGN_ID = "self_campaign_id";
	@NotNull
	public static final String SELF_CAMPAIGN_NAME = "self_campaign_name";
	@NotNull
	public static final String SELF_ACCOUNT_ID = "self_account_id";
	@NotNull
	public static final String SELF_CONVERT_TYPE = "self_convert_type";
	@NotNull
	public static final String SELF_ATTRIBUTION_TIME = "self_attribution_time";
	@NotNull
	public static final String SELF_ACTIVE_TIME = "self_active_time";
	@NotNull
	public static final String FIRST_SELF_MEDIA_SOURCE = "first_self_media_source";
	/**
	 * FIRST_SELF_AD_ID through FIRST_SELF_ACCOUNT_ID are defined here and in BehaviorProperty, but
	 * not in BehaviorPublicAttribute.
	 */
	@NotNull
	public static final String FIRST_SELF_AD_ID = "first_self_ad_id";
	@NotNull
	public static final String FIRST_SELF_AD_NAME = "first_self_ad_name";
	@NotNull
	public static final String FIRST_SELF_ADSET_ID = "first_self_adset_id";
	@NotNull
	public static final String FIRST_SELF_ADSET_NAME = "first_self_adset_name";
	@NotNull
	public static final String FIRST_SELF_CAMPAIGN_ID = "first_self_campaign_id";
	@NotNull
	public static final String FIRST_SELF_CAMPAIGN_NAME = "first_self_campaign_name";
	@NotNull
	public static final String FIRST_SELF_ACCOUNT_ID = "first_self_account_id";
	/**
	 * FIRST_SELF_INSTALL_TIME has no SELF_INSTALL_TIME partner in this class, though
	 * BehaviorPublicAttribute defines both.
	 */
	@NotNull
	public static final String FIRST_SELF_INSTALL_TIME = "first_self_install_time";
	@NotNull
	public static final String FIRST_SELF_ATTRIBUTION_TIME = "first_self_attribution_time";
	@NotNull
	public static final String FIRST_SELF_ACTIVE_TIME = "first_self_active_time";

	/**
	 * These keys have the same strings as BehaviorPublicAttribute.BALANCE_COINS and
	 * BALANCE_VOUCHERS.
	 */
	@NotNull
	public static final String BALANCE_COINS = "balance_coins";
	@NotNull
	public static final String BALANCE_VOUCHERS = "balance_vouchers";

	@NotNull
	public static final String WHATSAPP_ID = "whatsapp_id";
	@NotNull
	public static final String APPSFLYER_ID = "appsflyer_id";

	/**
	 * CCID_LIST, "ccid_list", and CCID, "ccid", are separate keys. Only CCID also appears in
	 * BehaviorPublicAttribute.
	 */
	@NotNull
	public static final String CCID_LIST = "ccid_list";
	@NotNull
	public static final String CCID = "ccid";

}

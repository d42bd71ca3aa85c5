/*
 * Defines the string keys for user public attributes as constants on a final class with no public
 * constructor, covering identity, login, device IDs, region, attribution, payment, subscription
 * and balance keys. Every value here is its constant's name in lower case, e.g. ANDROIDID is
 * "androidid". Many keys, such as LOGIN_ID, COUNTRY and the SELF_ keys, carry the same strings as
 * in BehaviorUserAttribute, while PLATFORM, PRODUCT_LINE, IMEI and OAID appear only in this class.
 */
package com.brirevik.android.app.component.behavior;

import org.jetbrains.annotations.NotNull;

/**
 *
 * 配置用户公用属性名称
 *
 *
 */

public final class BehaviorPublicAttribute {
	/**
	 * The sole instance, created at class initialization. It holds no state, so keys read through
	 * it or through the class are the same strings.
	 */
	@NotNull
	public static final BehaviorPublicAttribute INSTANCE = new  BehaviorPublicAttribute();

	/**
	 * Private, together with the final class, so INSTANCE stays the only object of this type that
	 * other code can reach.
	 */
	private BehaviorPublicAttribute() {
	}

	/**
	 * Each static final String set to a literal is a compile-time constant that javac inlines into
	 * the classes using it, so those classes must be recompiled after a value changes.
	 */
	@NotNull
	public static final String FIRST_NAME = "first_name";
	@NotNull
	public static final String LAST_NAME = "last_name";
	@NotNull
	public static final String NICK_NAME = "nick_name";
	@NotNull
	public static final String LOGIN_ID = "login_id";
	@NotNull
	public static final String LOGIN_TYPE = "login_type";
	@NotNull
	public static final String OS_LANGUAGE = "os_language";
	@NotNull
	public static final String APK_CHANNEL = "apk_channel";
	@NotNull
	public static final String APP_VERSION = "app_version";
	@NotNull
	public static final String IS_VIP = "is_vip";
	@NotNull
	public static final String WHATSAPP_ID = "whatsapp_id";
	@NotNull
	public static final String IMEI = "imei";
	@NotNull
	public static final String ANDROIDID = "androidid";
	@NotNull
	public static final String OAID = "oaid";
	@NotNull
	public static final String APPSFLYER_ID = "appsflyer_id";
	@NotNull
	public static final String FCM_ID = "fcm_id";
	@NotNull
	public static final String EMAIL_ADDRESS = "email_address";
	@NotNull
	public static final String PLATFORM = "platform";
	/**
	 * FIRST_PLATFORM, FIRST_PRODUCT_LINE and FIRST_COUNTRY, and the FIRST_SELF_ keys below, each
	 * add "first_" to an unprefixed key also defined here. For example, PLATFORM "platform"
	 * becomes FIRST_PLATFORM "first_platform". The two forms are separate keys.
	 */
	@NotNull
	public static final String FIRST_PLATFORM = "first_platform";
	@NotNull
	public static final String PRODUCT_LINE = "product_line";
	@NotNull
	public static final String FIRST_PRODUCT_LINE = "first_product_line";
	@NotNull
	public static final String COUNTRY = "country";
	@NotNull
	public static final String COUNTRY_CODE = "country_code";
	@NotNull
	public static final String FIRST_COUNTRY = "first_country";
	@NotNull
	public static final String FIRST_COUNTRY_CODE = "first_country_code";
	@NotNull
	public static final String LANGUAGE = "language";
	/**
	 * These SELF_ strings match the same-named constants in BehaviorProperty and
	 * BehaviorUserAttribute character for character.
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
	public static final String SELF_INSTALL_TIME = "self_install_time";
	@NotNull
	public static final String SELF_ATTRIBUTION_TIME = "self_attribution_time";
	@NotNull
	public static final String SELF_ACTIVE_TIME = "self_active_time";
	/**
	 * SELF_REGISTER_TIME_LIVE has no same-named constant in the other two classes.
	 */
	@NotNull
	public static final String SELF_REGISTER_TIME_LIVE = "self_register_time_live";
	@NotNull
	public static final String FIRST_SELF_MEDIA_SOURCE = "first_self_media_source";
	@NotNull
	public static final String FIRST_SELF_INSTALL_TIME = "first_self_install_time";
	@NotNull
	public static final String FIRST_SELF_ATTRIBUTION_TIME = "first_self_attribution_time";
	@NotNull
	public static final String FIRST_SELF_ACTIVE_TIME = "first_self_active_time";
	@NotNull
	public static final String TOTAL_PAYMENT = "total_payment";
	@NotNull
	public static final String TOTAL_PAYMENT_COUNT = "total_payment_count";
	/**
	 * Together with EMAIL_ADDRESS above, the email keys EMAIL_ADDRESS_FB and EMAIL_ADDRESS_LOGIN
	 * differ only by suffix and are three distinct keys.
	 */
	@NotNull
	public static final String FB_OPEN_ID = "fb_open_id";
	@NotNull
	public static final String EMAIL_ADDRESS_FB = "email_address_fb";
	@NotNull
	public static final String EMAIL_ADDRESS_LOGIN = "email_address_login";
	@NotNull
	public static final String IS_SIGNUP_EMAIL = "is_signup_email";
	@NotNull
	public static final String ALL_SUBSCRIPTION_EXPIRATION_TIME = "all_subscription_expiration_time";
	@NotNull
	public static final String VIP_SUBSCRIPTION_STATUS = "vip_subscription_status";
	@NotNull
	public static final String ALL_SUBSCRIPTION_STATUS = "all_subscription_status";
	@NotNull
	public static final String VIP_VALIDITY_TIME = "vip_validity_time";
	@NotNull
	public static final String SEX = "sex";
	@NotNull
	public static final String IS_PAY_USER = "is_pay_user";
	@NotNull
	public static final String UNIQUE_ID = "unique_id";

	/**
	 * Only CCID is defined here; CCID_LIST exists only in BehaviorUserAttribute.
	 */
	@NotNull
	public static final String CCID = "ccid";

	@NotNull
	public static final String IS_PUSH_AUTHORIZED = "is_push_authorized";
	/**
	 * BALANCE_COINS and BALANCE_VOUCHERS hold the same strings as in BehaviorUserAttribute.
	 */
	@NotNull
	public static final String BALANCE_COINS = "balance_coins";
	@NotNull
	public static final String BALANCE_VOUCHERS = "balance_vouchers";
}

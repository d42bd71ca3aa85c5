/*
 * Defines the string keys for tracking properties as public static final constants on a final
 * class that cannot be built from outside, grouped under comment headings such as Book, AD,
 * Payment and Attribution. Callers read the constants statically, and nothing here builds, checks
 * or sends a property. Most values are the constant's name in lower case, e.g. BOOK_ID is
 * "book_id". Several keys, such as the SELF_ attribution keys and WHATSAPP_ID, also appear with
 * identical strings in BehaviorPublicAttribute or BehaviorUserAttribute, so changing a literal in
 * one class alone makes the classes disagree on that key.
 */
package com.brirevik.android.app.component.behavior;

import org.jetbrains.annotations.NotNull;

/**
 *
 * 配置埋点属性名称
 *
 *
 */

public final class BehaviorProperty {
	/**
	 * The single instance, created during class initialization; the private constructor stops
	 * other code from making another with new. It holds no fields, so a key read through INSTANCE
	 * is the same string as one read through the class name.
	 */
	@NotNull
	public static final BehaviorProperty INSTANCE = new BehaviorProperty();

	/**
	 * Empty and private so the class is reached only through its static members and INSTANCE;
	 * because the class is also final, it cannot be subclassed either.
	 */
	private BehaviorProperty() {
	}

	@NotNull
	public static final String PAGE_NAME = "page_name";
	@NotNull
	public static final String PAGE_TYPE = "page_type";
	@NotNull
	public static final String PAGE_ID = "page_id";
	@NotNull
	public static final String CHAPTER_STATE = "chapter_state";
	/**
	 * The five PAGE_CATEGORY keys differ only in the trailing digit, 1 to 5, with no underscore
	 * before it: "page_category1" and so on. Nothing here builds a key from a level number, so a
	 * sixth level needs its own constant.
	 */
	@NotNull
	public static final String PAGE_CATEGORY1 = "page_category1";
	@NotNull
	public static final String PAGE_CATEGORY2 = "page_category2";
	@NotNull
	public static final String PAGE_CATEGORY3 = "page_category3";
	@NotNull
	public static final String PAGE_CATEGORY4 = "page_category4";
	@NotNull
	public static final String PAGE_CATEGORY5 = "page_category5";
	@NotNull
	public static final String INTO_STATE = "into_state";
	@NotNull
	public static final String CHAPTER_TITLE = "chapter_title";
	@NotNull
	public static final String PAGE_STYLE = "page_style";
	@NotNull
	public static final String IS_AD_CHAPTER = "is_ad_chapter";
	@NotNull
	public static final String IS_FIRST_TIME = "is_first_time";
	@NotNull
	public static final String CONTROL_NAME = "control_name";
	@NotNull
	public static final String BUTTON_TYPE = "button_type";
	@NotNull
	public static final String BUTTON_NAME = "button_name";
	@NotNull
	public static final String BUTTON_LINK = "button_link";
	@NotNull
	public static final String BUTTON_CONTENT = "button_content";
	/**
	 * EVENT_NAME, EVENT_ID and EVENT_TIME share the "event_" prefix, and their values follow the
	 * lower-case naming rule. Nothing here ties them to a particular event.
	 */
	@NotNull
	public static final String EVENT_NAME = "event_name";
	@NotNull
	public static final String EVENT_ID = "event_id";
	@NotNull
	public static final String EVENT_TIME = "event_time";

	// Stat
	@NotNull
	public static final String SEARCH_TYPE = "search_type";
	@NotNull
	public static final String IS_FIRSTDAY_READ = "is_firstday_read";
	@NotNull
	public static final String IS_FIRSTDAY_EXPOSURE = "is_firstday_exposure";

	// Book
	@NotNull
	public static final String BOOK_ADD_TYPE = "book_add_type";
	@NotNull
	public static final String BOOK_ADD_PAGE = "book_add_page";
	/**
	 * Unlike PAGE_CATEGORY1 to PAGE_CATEGORY5 above, these two put an underscore before the digit,
	 * so the string is "category_1", not "category1"; the two spellings are different keys.
	 */
	@NotNull
	public static final String CATEGORY_1 = "category_1";
	@NotNull
	public static final String CATEGORY_2 = "category_2";
	@NotNull
	public static final String BOOK_ID = "book_id";
	@NotNull
	public static final String BOOK_AUTHOR = "book_author";
	@NotNull
	public static final String BOOK_CHAPTER_NUM = "book_chapter_num";
	@NotNull
	public static final String BOOK_CHAPTER_ID = "book_chapter_id";
	@NotNull
	public static final String BOOK_READ_WORDS_NUM = "book_read_words_num";
	@NotNull
	public static final String BOOK_READ_TIME = "book_read_time";
	@NotNull
	public static final String CONTENT_ID = "content_id";
	/**
	 * Five numbered BOOK_SOURCE_CATEGORY keys, 1 to 5, matching the count of the PAGE_CATEGORY
	 * set, followed by the separate BOOK_SOURCE_INDEX key.
	 */
	@NotNull
	public static final String BOOK_SOURCE_CATEGORY1 = "book_source_category1";
	@NotNull
	public static final String BOOK_SOURCE_CATEGORY2 = "book_source_category2";
	@NotNull
	public static final String BOOK_SOURCE_CATEGORY3 = "book_source_category3";
	@NotNull
	public static final String BOOK_SOURCE_CATEGORY4 = "book_source_category4";
	@NotNull
	public static final String BOOK_SOURCE_CATEGORY5 = "book_source_category5";
	@NotNull
	public static final String BOOK_SOURCE_INDEX = "book_source_index";

	// AD
	@NotNull
	public static final String AD_UNIT = "ad_unit";
	@NotNull
	public static final String AD_TYPE = "ad_type";
	@NotNull
	public static final String AD_POSITION = "ad_position";
	@NotNull
	public static final String AD_STAGE = "ad_stage";
	/**
	 * The value is the constant's name in lower case, "ecpm", the same rule the other ad keys
	 * follow.
	 */
	@NotNull
	public static final String ECPM = "ecpm";



	// Search
	@NotNull
	public static final String SEARCH_SOURCE = "search_source";
	@NotNull
	public static final String SEARCH_HAS_RESULT = "search_has_result";
	@NotNull
	public static final String SEARCH_KEYWORD = "search_keyword";
	@NotNull
	public static final String SEARCH_RESULT_INDEX = "search_result_index";
	@NotNull
	public static final String SEARCH_RESULT_COUNT = "search_result_count";

	// FB
	@NotNull
	public static final String SOURCE_PARAMETER = "source_parameter";
	@NotNull
	public static final String FB_OPEN_ID = "fb_open_id";
	@NotNull
	public static final String EMAIL_ADRESS = "email_adress";

	// User
	@NotNull
	public static final String PUSH_ID = "push_id";
	@NotNull
	public static final String PUSH_TITLE = "push_title";
	@NotNull
	public static final String PUSH_DETAIL = "push_detail";
	@NotNull
	public static final String PUSH_URL = "push_url";
	@NotNull
	public static final String JUMP_TYPE = "jump_type";
	@NotNull
	public static final String USER_STRATIFICATION_ID = "user_stratification_id";
	@NotNull
	public static final String USER_STRATIFICATION_NAME = "user_stratification_name";
	@NotNull
	public static final String USER_POLICY_ID = "user_policy_id";
	@NotNull
	public static final String USER_POLICY_NAME = "user_policy_name";
	@NotNull
	public static final String EXP_NAME = "exp_name";
	@NotNull
	public static final String EXP_GRP_NAME = "exp_grp_name";
	@NotNull
	public static final String SOURCE_TYPE  = "source_type";
	@NotNull
	public static final String SCENE  = "scene";
	@NotNull
    public static final String PLACEMENT_ID = "placement_id";
	@NotNull
	public static final String WHATSAPP_ID = "whatsapp_id";


	// Payment
	@NotNull
	public static final String CHARGE_PRODUCT_ID = "charge_product_id";
	@NotNull
	public static final String CHARGE_PRODUCT_BASIC_ID = "charge_product_basic_id";
	@NotNull
	public static final String CHARGE_PRODUCT_SKU_INFO = "charge_product_sku_info";
	@NotNull
	public static final String CHARGE_TYPE = "charge_type";
	/**
	 * The Payment group has four numbered CHARGE_CATEGORY keys, 1 to 4, one fewer than the
	 * PAGE_CATEGORY and BOOK_SOURCE_CATEGORY sets.
	 */
	@NotNull
	public static final String CHARGE_CATEGORY1 = "charge_category1";
	@NotNull
	public static final String CHARGE_CATEGORY2 = "charge_category2";
	@NotNull
	public static final String CHARGE_CATEGORY3 = "charge_category3";
	@NotNull
	public static final String CHARGE_CATEGORY4 = "charge_category4";

	// Attribution
	@NotNull
	public static final String SELF_MEDIA_SOURCE = "self_media_source";
	/**
	 * Several SELF_ keys, such as SELF_AD_ID, hold the same string, "self_ad_id", as the
	 * same-named constants in BehaviorPublicAttribute and BehaviorUserAttribute. Others, such as
	 * SELF_PAGE_ID, SELF_STRATEGY_ID and SELF_PIXEL_ID, exist only in this class.
	 */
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
	public static final String SELF_PAGE_ID = "self_page_id";
	@NotNull
	public static final String SELF_STRATEGY_ID = "self_strategy_id";
	@NotNull
	public static final String SELF_ACCOUNT_ID = "self_account_id";
	@NotNull
	public static final String SELF_TEMPLATE_ID = "self_template_id";
	@NotNull
	public static final String SELF_PIXEL_ID = "self_pixel_id";
	@NotNull
	public static final String SELF_CONVERT_TYPE = "self_convert_type";
	@NotNull
	public static final String SELF_COUNTRY = "self_country";
	@NotNull
	public static final String SELF_COUNTRY_CODE = "self_country_code";
	@NotNull
	public static final String SELF_MEDIA_USER_ID = "self_media_user_id";
	@NotNull
	public static final String SELF_MEDIA_CLICK_ID = "self_media_click_id";
	@NotNull
	public static final String SELF_INSTALL_TIME = "self_install_time";
	@NotNull
	public static final String SELF_ATTRIBUTION_TIME = "self_attribution_time";
	@NotNull
	public static final String SELF_AD_REACH_TIME = "self_ad_reach_time";
	@NotNull
	public static final String SELF_LAST_EVENT_TIME = "self_last_event_time";
	@NotNull
	public static final String SELF_CLICK_TIME = "self_click_time";
	@NotNull
	public static final String SELF_ACTIVE_TIME = "self_active_time";
	@NotNull
	public static final String SELF_ACTIVATION_TIME = "self_activation_time";

	/**
	 * Each FIRST_SELF_ key is a SELF_ key from the group above with "first_" in front. For
	 * example, SELF_CAMPAIGN_NAME "self_campaign_name" gives FIRST_SELF_CAMPAIGN_NAME
	 * "first_self_campaign_name". Only nine SELF_ keys have such a partner here, and there is no
	 * FIRST_SELF_PIXEL_ID, for instance.
	 */
	@NotNull
	public static final String FIRST_SELF_MEDIA_SOURCE = "first_self_media_source";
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
	@NotNull
	public static final String FIRST_SELF_ATTRIBUTION_TIME = "first_self_attribution_time";

	// Deepback
	@NotNull
	public static final String ERROR_TYPE = "error_type";
	/**
	 * ERROR_TYPE, ERROR_CODE and ERROR_REASON are separate keys from SDK_ERROR_TYPE further down,
	 * whose string carries the "sdk_" prefix.
	 */
	@NotNull
	public static final String ERROR_CODE = "error_code";
	@NotNull
	public static final String ERROR_REASON = "error_reason";
	@NotNull
	public static final String TRACE_ID = "trace_id";
	@NotNull
	public static final String IS_SUCCESS = "is_success";

	// Others
	@NotNull
	public static final String IS_MORE_PAGE = "is_more_page";
	@NotNull
	public static final String FILL_TIME = "fill_time";
	@NotNull
	public static final String IS_CACHE = "is_cache";
	@NotNull
	public static final String AUTHORIZED_TYPE = "authorized_type";
	@NotNull
	public static final String SDK_NAME = "sdk_name";
	@NotNull
	public static final String SDK_VERION = "sdk_verion";

	@NotNull
	public static final String SDK_ERROR_TYPE = "sdk_error_type";

	@NotNull
	public static final String SDK_PARAM = "sdk_params";

	/**
	 * The four API_ keys name the URL, path, host and parameter as separate properties; nothing in
	 * this class joins or splits them.
	 */
	@NotNull
	public static final String API_URL = "api_url";
	@NotNull
	public static final String API_PATH = "api_path";
	@NotNull
	public static final String API_HOST = "api_host";
	@NotNull
	public static final String API_PARAM = "api_param";

	/**
	 * These three keys sit under the Others heading, apart from the chapter keys such as
	 * CHAPTER_TITLE near the top.
	 */
	@NotNull
	public static final String IS_LAST_CHAPTER = "is_last_chapter";
	@NotNull
	public static final String READ_MODE = "read_mode";
	@NotNull
	public static final String FONT_SIZE = "font_size";

	/**
	 * These charge_ keys sit under Others rather than the Payment heading, though they share its
	 * "charge_" prefix.
	 */
	@NotNull
	public static final String CHARGE_PRODUCT_LIST = "charge_product_list";
	@NotNull
	public static final String CHARGE_CHANNEL_LIST = "charge_channel_list";
	@NotNull
	public static final String CHARGE_PRODUCT_SKU_NAME = "charge_product_id";
	@NotNull
	public static final String CHARGE_CHANNEL_TYPE = "CHARGE_CHANNEL_TYPE";
	@NotNull
	public static final String CHARGE_PRODUCT_NAME = "charge_product_name";

	/**
	 * FILL_SSP shares the "fill_" prefix with FILL_TIME and is the last key in the class.
	 */
	@NotNull
	public static final String FILL_SSP = "fill_ssp";

}

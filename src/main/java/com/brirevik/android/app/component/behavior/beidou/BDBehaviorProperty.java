/*
 * Holds string keys for event properties as compile-time constants, covering identifiers, page and
 * chapter context, reader settings, attribution, errors, payment, push, search, ads and test
 * groups. The class has no state and no methods; callers only read its static fields, so there is
 * no call order to keep. Several keys, such as email_address, country, ccid, login_id and
 * product_line, are also defined in BDBehaviorProfile, and in each case the strings are equal.
 */
package com.brirevik.android.app.component.behavior.beidou;

import org.jetbrains.annotations.NotNull;

/**
 * Beidou event property keys.
 */
public final class BDBehaviorProperty {

    /**
     * INSTANCE is the only object that can exist, because the constructor below is private; all
     * keys are static, so the instance holds no data and no key lookup goes through it.
     */
    @NotNull
    public static final BDBehaviorProperty INSTANCE = new BDBehaviorProperty();

    private BDBehaviorProperty() {
    }

    /**
     * Each key is a static final String set from a literal, so the compiler copies the text into
     * every reading class; callers see a changed value only after they are recompiled. Most values
     * are the constant name in lower case, for example PAGE_NAME is page_name, but the string,
     * spelling included, is what forms the key. Renaming a constant leaves the key text alone,
     * while editing its string changes the key itself.
     */
    @NotNull
    public static final String SCENCE_NAME = "scence_name";
    @NotNull
    public static final String CONTROL_NAME = "control_name";
    @NotNull
    public static final String PRODUCT_LINE = "product_line";
    /**
     * The keys from firebase_id to fcm_id name separate identifiers; nothing in this class links
     * one to another or requires any of them to be set.
     */
    @NotNull
    public static final String FIREBASE_ID = "firebase_id";
    @NotNull
    public static final String ANDROIDID = "androidid";
    @NotNull
    public static final String GAID = "gaid";
    @NotNull
    public static final String APPSFLYER_ID = "appsflyer_id";
    @NotNull
    public static final String EMAIL_ADDRESS = "email_address";
    @NotNull
    public static final String IDFA = "idfa";
    @NotNull
    public static final String IDFV = "idfv";
    @NotNull
    public static final String FCM_ID = "fcm_id";
    @NotNull
    public static final String CCID = "ccid";
    @NotNull
    public static final String COUNTRY = "country";
    @NotNull
    public static final String COUNTRY_CODE = "country_code";
    @NotNull
    public static final String BALANCE_COINS = "balance_coins";
    @NotNull
    public static final String BALANCE_VOUCHERS = "balance_vouchers";
    @NotNull
    public static final String LOGIN_ID = "login_id";
    @NotNull
    public static final String LOGIN_TYPE = "login_type";
    /**
     * is_vip and is_pay_user differ from the profile keys vip_status and is_pay_user_past, so
     * event and profile data use distinct strings for these.
     */
    @NotNull
    public static final String IS_VIP = "is_vip";
    @NotNull
    public static final String IS_PAY_USER = "is_pay_user";
    @NotNull
    public static final String IS_PUSH_AUTHORIZED = "is_push_authorized";
    @NotNull
    public static final String IS_FIRST_TIME = "is_first_time";
    /**
     * The page_category keys run from 1 to 5, with the number as a suffix; a further level needs a
     * new constant following the same pattern.
     */
    @NotNull
    public static final String PAGE_NAME = "page_name";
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
    public static final String APP_LANGUAGE = "app_language";
    @NotNull
    public static final String OPEN_UID = "open_uid";
    @NotNull
    public static final String SOURCE_FROM = "source_from";
    @NotNull
    public static final String TRACE_ID = "trace_id";
    @NotNull
    public static final String TIMEZONE_OFFSET = "timezone_offset";
    @NotNull
    public static final String BUTTON_NAME = "button_name";
    @NotNull
    public static final String CHAPTER_NAME = "chapter_name";
    @NotNull
    public static final String BOOK_AUTHOR = "book_author";
    @NotNull
    public static final String KEY_WORDS = "key_words";
    @NotNull
    public static final String PAGE_STYLE = "page_style";
    @NotNull
    public static final String CLIENT_SOURCE_TYPE = "client_source_type";
    @NotNull
    public static final String CHAPTER_STATE = "chapter_state";
    @NotNull
    public static final String IS_CACHE = "is_cache";
    @NotNull
    public static final String FILL_TIME = "fill_time";
    @NotNull
    public static final String PROGRESS = "progress";
    @NotNull
    public static final String CLIENT_CAMPAIGN = "client_campaign";
    @NotNull
    public static final String NETWORK_TYPE = "network_type";
    @NotNull
    public static final String CONTENT_ACCESS_MODE = "content_access_mode";
    @NotNull
    public static final String CHAPTER_CHANGE = "chapter_change";
    /**
     * Keys with a _before suffix, here and from brightness_before to read_mode_before, each pair
     * with a key of the same stem; playback_speed and playback_speed_before are one such pair.
     * Each is a separate string, so a caller fills each one on its own.
     */
    @NotNull
    public static final String PLAYBACK_SPEED = "playback_speed";
    @NotNull
    public static final String PLAYBACK_SPEED_BEFORE = "playback_speed_before";
    @NotNull
    public static final String PLAYBACK_VOICE = "playback_voice";
    @NotNull
    public static final String PLAYBACK_VOICE_BEFORE = "playback_voice_before";
    @NotNull
    public static final String PLAYER_TYPE = "player_type";
    @NotNull
    public static final String BOOK_CHAPTER_WORDS = "book_chapter_words";
    @NotNull
    public static final String IS_FIRST_DAY = "is_first_day";
    @NotNull
    public static final String CATALOG_VIEW = "catalog_view";
    @NotNull
    public static final String CLIENT_MODE = "client_mode";
    @NotNull
    public static final String COMMENT_LOCATION = "comment_location";
    @NotNull
    public static final String BUTTON_CONTENT = "button_content";
    @NotNull
    public static final String BUTTON_LINK = "button_link";
    @NotNull
    public static final String MATERIAL_ID = "material_id";
    /**
     * line_spacing, font_size, theme, read_mode and brightness each have a matching _before key
     * further down, starting at brightness_before.
     */
    @NotNull
    public static final String LINE_SPACING = "line_spacing";
    @NotNull
    public static final String FONT_SIZE = "font_size";
    @NotNull
    public static final String THEME = "theme";
    @NotNull
    public static final String READ_MODE = "read_mode";
    @NotNull
    public static final String AD_POSITION = "ad_position";
    @NotNull
    public static final String URL = "url";
    @NotNull
    public static final String ACTION_TYPE = "action_type";
    @NotNull
    public static final String TOTAL_CHAPTERS = "total_chapters";
    @NotNull
    public static final String BRIGHTNESS = "brightness";
    @NotNull
    public static final String NETWORK_CARRIER = "network_carrier";
    @NotNull
    public static final String DEEP_LINK_SOURCE = "deep_link_source";
    @NotNull
    public static final String SOURCE_INDEX = "source_index";
    /**
     * The attribution keys from here to attribution_time have no first_ prefix, unlike the
     * first_attribution_ keys in BDBehaviorProfile, so the two classes never produce the same
     * string for them. install_time and client_attribution_time also sit inside this run.
     */
    @NotNull
    public static final String ATTRIBUTION_SOURCE = "attribution_source";
    @NotNull
    public static final String ATTRIBUTION_EVENT = "attribution_event";
    @NotNull
    public static final String ATTRIBUTION_ACCOUNT_ID = "attribution_account_id";
    @NotNull
    public static final String ATTRIBUTION_CAMPAIGN_ID = "attribution_campaign_id";
    @NotNull
    public static final String CLIENT_ATTRIBUTION_TIME = "client_attribution_time";
    @NotNull
    public static final String INSTALL_TIME = "install_time";
    @NotNull
    public static final String ATTRIBUTION_CAMPAIGN_NAME = "attribution_campaign_name";
    @NotNull
    public static final String ATTRIBUTION_ADSET_ID = "attribution_adset_id";
    @NotNull
    public static final String ATTRIBUTION_ADSET_NAME = "attribution_adset_name";
    @NotNull
    public static final String ATTRIBUTION_AD_ID = "attribution_ad_id";
    @NotNull
    public static final String ATTRIBUTION_AD_NAME = "attribution_ad_name";
    @NotNull
    public static final String ATTRIBUTION_STEPS = "attribution_steps";
    @NotNull
    public static final String ATTRIBUTION_INFO = "attribution_info";
    @NotNull
    public static final String ATTRIBUTION_TIME = "attribution_time";
    /**
     * The three error keys share the error_ prefix but are independent strings; nothing here
     * limits which values a caller pairs with them.
     */
    @NotNull
    public static final String ERROR_TYPE = "error_type";
    @NotNull
    public static final String ERROR_CODE = "error_code";
    @NotNull
    public static final String ERROR_REASON = "error_reason";
    @NotNull
    public static final String MAX_READ_CHAPTER_NUM = "max_read_chapter_num";
    @NotNull
    public static final String BRIGHTNESS_BEFORE = "brightness_before";
    @NotNull
    public static final String THEME_BEFORE = "theme_before";
    @NotNull
    public static final String LINE_SPACING_BEFORE = "line_spacing_before";
    @NotNull
    public static final String FONT_SIZE_BEFORE = "font_size_before";
    @NotNull
    public static final String READ_MODE_BEFORE = "read_mode_before";
    @NotNull
    public static final String ADJUST_TYPE = "adjust_type";
    @NotNull
    public static final String VIEW_DURATION = "view_duration";
    @NotNull
    public static final String CONTENT_VIEW_DURATION = "content_view_duration";
    @NotNull
    public static final String READ_PROGRESS = "read_progress";
    @NotNull
    public static final String IS_LAST_CHAPTER = "is_last_chapter";
    /**
     * total_payment and total_payment_count differ from the profile keys total_charge_amount and
     * total_charge_count, so the two classes use different strings for totals.
     */
    @NotNull
    public static final String TOTAL_PAYMENT = "total_payment";
    @NotNull
    public static final String TOTAL_PAYMENT_COUNT = "total_payment_count";
    @NotNull
    public static final String PURCHASE_ID = "purchase_id";
    @NotNull
    public static final String ORDER_ID = "order_id";
    @NotNull
    public static final String IS_SUCCESS = "is_success";
    @NotNull
    public static final String PRODUCT_ID = "product_id";
    @NotNull
    public static final String PRODUCT_TYPE = "product_type";
    @NotNull
    public static final String STRATEGY_ID = "strategy_id";
    @NotNull
    public static final String LAYER_STRATEGY = "layer_strategy";
    /**
     * ab_test here, plus ab_test_name, test_group_id and test_id below, are four distinct keys;
     * setting one sets none of the others.
     */
    @NotNull
    public static final String AB_TEST = "ab_test";
    /**
     * Push keys are spread across the class: push_title, push_url, push_subtype, push_id,
     * push_type, push_detail and push_click. Their position in the file has no effect on their
     * values.
     */
    @NotNull
    public static final String PUSH_TITLE = "push_title";
    @NotNull
    public static final String CONTENT_AD_CLICK = "content_ad_click";
    @NotNull
    public static final String CONTENT_DETAIL_EXPOSURE = "content_detail_exposure";
    @NotNull
    public static final String RESPONSE_TIME = "response_time";
    @NotNull
    public static final String PUSH_URL = "push_url";
    @NotNull
    public static final String PUSH_SUBTYPE = "push_subtype";
    @NotNull
    public static final String USER_STRATIFICATION_NAME = "user_stratification_name";
    @NotNull
    public static final String AB_TEST_NAME = "ab_test_name";
    @NotNull
    public static final String PUSH_ID = "push_id";
    @NotNull
    public static final String PUSH_TYPE = "push_type";
    /**
     * The interaction keys come in two id and info pairs, with a replied_ prefix on the first
     * pair.
     */
    @NotNull
    public static final String REPLIED_INTERACTION_ID = "replied_interaction_id";
    @NotNull
    public static final String REPLIED_INTERACTION_INFO = "replied_interaction_info";
    @NotNull
    public static final String INTERACTION_ID = "interaction_id";
    @NotNull
    public static final String INTERACTION_INFO = "interaction_info";
    /**
     * Chapter keys come in a plain form and a _split form, such as chapter_num and
     * chapter_num_split, and the from_ keys repeat both forms. Each is its own string, so setting
     * one form never sets the other.
     */
    @NotNull
    public static final String TOTAL_CHAPTERS_SPLIT = "total_chapters_split";
    @NotNull
    public static final String CHAPTER_NUM = "chapter_num";
    @NotNull
    public static final String CHAPTER_NUM_SPLIT = "chapter_num_split";
    @NotNull
    public static final String CHAPTER_NAME_SPLIT = "chapter_name_split";
    @NotNull
    public static final String FROM_CHAPTER_NAME = "from_chapter_name";
    @NotNull
    public static final String FROM_CHAPTER_NUM_SPLIT = "from_chapter_num_split";
    @NotNull
    public static final String FROM_CHAPTER_NUM = "from_chapter_num";
    @NotNull
    public static final String FROM_CHAPTER_NAME_SPLIT = "from_chapter_name_split";
    /**
     * Values from here on include longer phrases such as read_setting_change and
     * content_view_exit. The class gives them the same String type as every other constant, so any
     * of them can be passed wherever a key string is expected.
     */
    @NotNull
    public static final String READ_SETTING_CHANGE = "read_setting_change";
    @NotNull
    public static final String CONTENT_CLICK = "content_click";
    @NotNull
    public static final String TYPE_NAME = "type_name";
    @NotNull
    public static final String PARAMETER_NAME = "parameter_name";
    @NotNull
    public static final String PAGE_VIEW = "page_view";
    @NotNull
    public static final String APP_ERROR = "app_error";
    @NotNull
    public static final String INFO = "info";
    @NotNull
    public static final String APK_CHANNEL = "apk_channel";
    @NotNull
    public static final String STATUS = "status";
    @NotNull
    public static final String CONTENT_VIEW_EXIT = "content_view_exit";
    @NotNull
    public static final String CONTENT_INTERACTION = "content_interaction";
    @NotNull
    public static final String CONTENT_EXPOSURE = "content_exposure";
    @NotNull
    public static final String CHAPTER_AD_VIEW_END = "chapter_ad_view_end";
    /**
     * gateway_list and payment_gateway_id are separate keys, as are content_sku_id here and
     * product_sku_id further down.
     */
    @NotNull
    public static final String GATEWAY_LIST = "gateway_list";
    @NotNull
    public static final String PAYMENT_GATEWAY_ID = "payment_gateway_id";
    @NotNull
    public static final String CONTENT_SKU_ID = "content_sku_id";
    @NotNull
    public static final String CONTENT_VIEW_START = "content_view_start";
    @NotNull
    public static final String CONTENT_VIEW = "content_view";
    @NotNull
    public static final String PAY_STEP = "pay_step";
    @NotNull
    public static final String PRODUCT_LIST = "product_list";
    @NotNull
    public static final String PRODUCT_INDEX = "product_index";
    @NotNull
    public static final String IS_DEFAULT_PRODUCT = "is_defualt_product";
    /**
     * Product keys come as base and sku pairs of id and name, plus product_sku_info; product_list
     * and product_index above are separate from all of them.
     */
    @NotNull
    public static final String PRODUCT_BASE_ID = "product_base_id";
    @NotNull
    public static final String PRODUCT_BASE_NAME = "product_base_name";
    @NotNull
    public static final String PRODUCT_SKU_ID = "product_sku_id";
    @NotNull
    public static final String PRODUCT_SKU_NAME = "product_sku_name";
    @NotNull
    public static final String PRODUCT_SKU_INFO = "product_sku_info";
    @NotNull
    public static final String USER_LOGIN = "user_login";
    @NotNull
    public static final String AUTHORIZED_TYPE = "authorized_type";
    @NotNull
    public static final String PUSH_DETAIL = "push_detail";
    @NotNull
    public static final String PUSH_CLICK = "push_click";
    @NotNull
    public static final String RECHARGE_PAGE_CLICK = "recharge_page_click";
    @NotNull
    public static final String RECHARGE_LOG = "recharge_log";
    @NotNull
    public static final String RECHARGE_PAGE_EXPOSURE = "recharge_page_exposure";
    /**
     * page_id and page_name form one pair, and vip_page_id and vip_page_name below form another;
     * the four strings are all distinct.
     */
    @NotNull
    public static final String PAGE_ID = "page_id";
    @NotNull
    public static final String TRIGGER_TYPE = "trigger_type";
    @NotNull
    public static final String PLAN_TYPE = "plan_type";
    @NotNull
    public static final String PLAN_NAME = "plan_name";
    @NotNull
    public static final String PLAN_ID = "plan_id";
    @NotNull
    public static final String VIP_PAGE_NAME = "vip_page_name";
    @NotNull
    public static final String VIP_PAGE_ID = "vip_page_id";
    @NotNull
    public static final String PAGE_CLICK = "page_click";
    @NotNull
    public static final String CONTENT_VIEW_COMPLETED = "content_view_completed";
    @NotNull
    public static final String AUTO_READING_TIME = "auto_reading_time";
    @NotNull
    public static final String JUMP_TYPE = "jump_type";
    @NotNull
    public static final String IS_AD_CHAPTER = "is_ad_chapter";
    /**
     * The search keys share the search_ prefix; search_result_count and search_has_result are
     * separate strings, so a caller sets each one itself.
     */
    @NotNull
    public static final String SEARCH_RESULT_CLICK = "search_result_click";
    @NotNull
    public static final String SEARCH_RESULT_COUNT = "search_result_count";
    @NotNull
    public static final String SEARCH_TYPE = "search_type";
    @NotNull
    public static final String SEARCH_CAROUSEL_EXPOSURE = "search_carousel_exposure";
    @NotNull
    public static final String SEARCH_RESULT_EXPOSURE = "search_result_exposure";
    @NotNull
    public static final String SEARCH_PAGE_EXPOSURE = "search_page_exposure";
    @NotNull
    public static final String SEARCH_HAS_RESULT = "search_has_result";
    /**
     * email_address_fb and email_address_login add suffixes to the email_address key above, so all
     * three exist as separate keys.
     */
    @NotNull
    public static final String FB_OPEN_ID = "fb_open_id";
    @NotNull
    public static final String EMAIL_ADDRESS_FB = "email_address_fb";
    @NotNull
    public static final String EMAIL_ADDRESS_LOGIN = "email_address_login";
    /**
     * Ad keys use both ad_ and ads_ prefixes, such as ad_type and ads_fill, so each key must be
     * written with exactly the prefix shown here. More ads_ keys follow from ads_request to
     * ads_popup_click.
     */
    @NotNull
    public static final String AD_TYPE = "ad_type";
    @NotNull
    public static final String AD_PLATFORM = "ad_platform";
    @NotNull
    public static final String PLACEMENT_ID = "placement_id";
    @NotNull
    public static final String AD_UNIT = "ad_unit";
    @NotNull
    public static final String ECPM = "ecpm";
    @NotNull
    public static final String FILL_SSP = "fill_ssp";
    @NotNull
    public static final String ADS_FILL = "ads_fill";
    @NotNull
    public static final String ADS_POPUP_EXPOSURE = "ads_popup_exposure";
    @NotNull
    public static final String APP_EXIT = "app_exit";
    @NotNull
    public static final String APP_LAUNCH = "app_launch";
    @NotNull
    public static final String SOURCE_PARAMETER = "source_parameter";
    @NotNull
    public static final String PURCHASE_PAGE_EXPOSURE = "purchase_page_exposure";
    @NotNull
    public static final String TASK_CENTER_CLICK = "task_center_click";
    @NotNull
    public static final String ADS_TRAFFIC_UPDATED = "ads_traffic_updated";
    /**
     * api_path, api_host and api_param are three separate strings; nothing in this class combines
     * them into one value.
     */
    @NotNull
    public static final String API_PATH = "api_path";
    @NotNull
    public static final String API_HOST = "api_host";
    @NotNull
    public static final String API_PARAM = "api_param";
    @NotNull
    public static final String LOAD_PERFORMANCE = "load_performance";
    @NotNull
    public static final String ADS_REQUEST = "ads_request";
    @NotNull
    public static final String ADS_SHOW = "ads_show";
    @NotNull
    public static final String ADS_CLICK = "ads_click";
    @NotNull
    public static final String ADS_INCOME = "ads_income";
    @NotNull
    public static final String ADS_CLOSE = "ads_close";
    @NotNull
    public static final String ADS_POPUP_CLICK = "ads_popup_click";
    @NotNull
    public static final String EVENT_NAME = "event_name";
    /**
     * attribution_log and log_time are plain keys like the rest and are not tied to the
     * attribution_ run above.
     */
    @NotNull
    public static final String ATTRIBUTION_LOG = "attribution_log";
    @NotNull
    public static final String LOG_TIME = "log_time";
    @NotNull
    public static final String EVENT_ID = "event_id";
    /**
     * exposure_level4 is declared before exposure_level3, but declaration order has no effect,
     * because each value comes from its own literal.
     */
    @NotNull
    public static final String EXPOSURE_LEVEL1 = "exposure_level1";
    @NotNull
    public static final String EXPOSURE_LEVEL2 = "exposure_level2";
    @NotNull
    public static final String EXPOSURE_LEVEL4 = "exposure_level4";
    @NotNull
    public static final String EXPOSURE_LEVEL3 = "exposure_level3";
    /**
     * The exposure_source_level keys run from 1 to 5, one more than the exposure_level keys above,
     * which stop at 4.
     */
    @NotNull
    public static final String EXPOSURE_SOURCE_LEVEL1 = "exposure_source_level1";
    @NotNull
    public static final String EXPOSURE_SOURCE_LEVEL2 = "exposure_source_level2";
    @NotNull
    public static final String EXPOSURE_SOURCE_LEVEL3 = "exposure_source_level3";
    @NotNull
    public static final String EXPOSURE_SOURCE_LEVEL4 = "exposure_source_level4";
    @NotNull
    public static final String EXPOSURE_SOURCE_LEVEL5 = "exposure_source_level5";
    @NotNull
    public static final String EXPOSURE_OPTION = "exposure_option";
    /**
     * template_name and template_id form a name and id pair, in the same pattern as the plan and
     * page pairs above.
     */
    @NotNull
    public static final String TEMPLATE_NAME = "template_name";
    @NotNull
    public static final String TEMPLATE_ID = "template_id";
    /**
     * test_group_id and test_id close the class; like every key here, they are plain strings with
     * no link to any other key.
     */
    @NotNull
    public static final String TEST_GROUP_ID = "test_group_id";
    @NotNull
    public static final String TEST_ID = "test_id";
}

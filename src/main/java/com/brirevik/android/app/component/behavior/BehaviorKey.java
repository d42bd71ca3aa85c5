/*
 * Defines a fixed vocabulary of string key names as public compile-time constants, with a private
 * constructor and one shared INSTANCE so no other object of the class can be made. Callers read
 * the constants through the class name. Each is a static final String set from a literal, so the
 * Java compiler copies its value into every class that uses it, and a changed value only reaches
 * callers that are recompiled. The values are case-sensitive and mix snake_case with camelCase, so
 * each key must be used exactly as its constant holds it.
 */
package com.brirevik.android.app.component.behavior;

import org.jetbrains.annotations.NotNull;

public final class BehaviorKey {
    /**
     * The only object of this class, since the constructor is private; none of the constants need
     * it, because they are static and are read through the class name.
     */
    @NotNull
    public static final BehaviorKey INSTANCE = new BehaviorKey();

    /**
     * The value is camelCase pageId, unlike the snake_case page_name and page_type below, so
     * page_id would be a different key.
     */
    @NotNull
    public static final String PAGE_ID = "pageId";

    @NotNull
    public static final String PAGE_NAME = "page_name";

    @NotNull
    public static final String PAGE_TYPE = "page_type";

    /**
     * API_URL, API_HOST, API_PATH and API_PARAM are four separate keys; nothing here derives one
     * from another, so a caller that wants both the full URL and its host or path must supply each
     * one itself.
     */
    @NotNull
    public static final String API_URL = "api_url";

    @NotNull
    public static final String API_HOST = "api_host";

    @NotNull
    public static final String API_PATH = "api_path";

    @NotNull
    public static final String API_PARAM = "api_param";

    @NotNull
    public static final String AMOUNT = "amount";

    /**
     * The bare id key is a different string from book_id below, so the two never stand for the
     * same entry.
     */
    @NotNull
    public static final String ID = "id";

    @NotNull
    public static final String BOOK_ID = "book_id";

    @NotNull
    public static final String BOOK_ADD_PAGE = "book_add_page";

    @NotNull
    public static final String BOOK_ADD_TYPE = "book_add_type";

    /**
     * BOOK_SOURCE_1 through BOOK_SOURCE_10 form a numbered series whose values end in the same
     * number as the constant name, from 1 to 10 with no zero, and there is no eleventh level.
     */
    @NotNull
    public static final String BOOK_SOURCE_1 = "book_source_1";

    @NotNull
    public static final String BOOK_SOURCE_2 = "book_source_2";

    @NotNull
    public static final String BOOK_SOURCE_3 = "book_source_3";

    @NotNull
    public static final String BOOK_SOURCE_4 = "book_source_4";

    @NotNull
    public static final String BOOK_SOURCE_5 = "book_source_5";

    @NotNull
    public static final String BOOK_SOURCE_6 = "book_source_6";

    @NotNull
    public static final String BOOK_SOURCE_7 = "book_source_7";

    @NotNull
    public static final String BOOK_SOURCE_8 = "book_source_8";

    @NotNull
    public static final String BOOK_SOURCE_9 = "book_source_9";

    @NotNull
    public static final String BOOK_SOURCE_10 = "book_source_10";

    /**
     * The category series runs from 1 to 5 and, unlike the source series above, has no underscore
     * before the digit, so the exact value is book_source_category1.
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

    @NotNull
    public static final String DEEP_LINK = "deep_link";

    @NotNull
    public static final String CONTENT_TYPE = "content_type";

    /**
     * The charge categories run from 1 to 4, again with the digit joined straight onto the word.
     */
    @NotNull
    public static final String CHARGE_CATEGORY1 = "charge_category1";

    @NotNull
    public static final String CHARGE_CATEGORY2 = "charge_category2";

    @NotNull
    public static final String CHARGE_CATEGORY3 = "charge_category3";

    @NotNull
    public static final String CHARGE_CATEGORY4 = "charge_category4";

    @NotNull
    public static final String USER_POLICY_ID = "user_policy_id";

    @NotNull
    public static final String USER_POLICY_NAME = "user_policy_name";

    @NotNull
    public static final String USER_STRATIFICATION_NAME = "user_stratification_name";

    @NotNull
    public static final String EVENT_TIME = "event_time";

    @NotNull
    public static final String PARAMETER_NAME = "parameter_name";

    @NotNull
    public static final String BUTTON_CONTENT = "button_content";

    @NotNull
    public static final String CLICK_LOCATION = "click_location";

    @NotNull
    public static final String PLAYER_TYPE = "player_type";

    @NotNull
    public static final String BOOK_CHAPTER_NUM = "book_chapter_num";

    /**
     * The _split keys are separate strings from book_chapter_num and chapter_title;
     * BOOK_CHAPTER_TITLE_SPLIT carries the book_ prefix while CHAPTER_TITLE does not.
     */
    @NotNull
    public static final String BOOK_CHAPTER_NUM_SPLIT = "book_chapter_num_split";

    @NotNull
    public static final String BOOK_CHAPTER_TITLE_SPLIT = "book_chapter_title_split";

    @NotNull
    public static final String BOOK_CHAPTER_WORDS = "book_chapter_words";

    @NotNull
    public static final String FROM = "from";

    @NotNull
    public static final String CHAPTER_TITLE = "chapter_title";

    @NotNull
    public static final String READ_MODE = "read_mode";

    @NotNull
    public static final String FONT_SIZE = "font_size";

    @NotNull
    public static final String IS_SUCCESS = "is_success";

    /**
     * REASON and the later ERROR_REASON are distinct keys, reason and error_reason.
     */
    @NotNull
    public static final String REASON = "reason";

    /**
     * The value is camelCase adSource, while most other keys in this class are snake_case.
     */
    @NotNull
    public static final String AD_SOURCE = "adSource";

    @NotNull
    public static final String TYPE = "type";

    @NotNull
    public static final String IS_SIGN = "is_sign";

    @NotNull
    public static final String IS_FROM_TASK_CENTER = "is_from_task_center";

    @NotNull
    public static final String BOOK_READ_TIME = "book_read_time";

    @NotNull
    public static final String CHAPTER_STATE = "chapter_state";

    @NotNull
    public static final String LOGIN_PAGE = "login_page";

    @NotNull
    public static final String IS_BALANCE = "is_balance";

    @NotNull
    public static final String DETAILS_TYPE = "details_type";

    @NotNull
    public static final String IS_AD_CHAPTER = "is_ad_chapter";

    @NotNull
    public static final String LOGIN_TYPE = "login_type";

    /**
     * EXP_NAME and EXP_GRP_NAME hold snake_case values, whereas EXT_NAME and EXT_GRP_NAME below
     * hold camelCase ones, so the two pairs never share a value.
     */
    @NotNull
    public static final String EXP_NAME = "exp_name";

    @NotNull
    public static final String EXP_GRP_NAME = "exp_grp_name";

    @NotNull
    public static final String SCENE = "scene";

    @NotNull
    public static final String EXT_NAME = "extName";

    @NotNull
    public static final String EXT_GRP_NAME = "extGrpName";

    @NotNull
    public static final String ISUNLIMITEDBOOK = "isUnlimitedBook";

    @NotNull
    public static final String POPUP_TYPE = "popupType";

    @NotNull
    public static final String IS_LAST_CHAPTER = "is_last_chapter";

    @NotNull
    public static final String NUMBER_OF_OPTION_CHAPTERS = "number_of_option_chapters";

    @NotNull
    public static final String UNLOCK = "unlock";

    @NotNull
    public static final String CLICK_SOURCE = "click_source";

    @NotNull
    public static final String IS_FIRSTDAY_EXPOSURE = "is_firstday_exposure";

    @NotNull
    public static final String IS_FIRSTDAY_READ = "is_firstday_read";

    @NotNull
    public static final String IS_PRELOAD = "is_preload";

    /**
     * adCompleteCount and adAllCount are camelCase, while nearby keys such as ad_stage are
     * snake_case, so each spelling must be kept as given.
     */
    @NotNull
    public static final String AD_COMPLETE_COUNT = "adCompleteCount";

    @NotNull
    public static final String AD_ALL_COUNT = "adAllCount";

    @NotNull
    public static final String IS_MORE_PAGE = "is_more_page";

    @NotNull
    public static final String IS_FIRST_CLICK = "is_first_click";

    @NotNull
    public static final String AD_STAGE = "ad_stage";

    @NotNull
    public static final String CUT_METHOD = "cut_method";

    @NotNull
    public static final String INTO_STATE = "into_state";

    @NotNull
    public static final String ERROR_REASON = "error_reason";

    @NotNull
    public static final String IS_FIRST_READ = "is_first_read";

    @NotNull
    public static final String FILL_TIME = "fill_time";

    @NotNull
    public static final String UNLOCKCHAPTERCOUNTTIP = "unlockChapterCountTip";

    @NotNull
    public static final String UNLOCKCHAPTERPRICE = "unlockChapterPrice";

    @NotNull
    public static final String RESULT = "result";

    @NotNull
    public static final String SOURCE_PARAMETER = "source_parameter";

    @NotNull
    public static final String ERROR_CODE = "error_code";

    @NotNull
    public static final String ERROR_TYPE = "error_type";

    @NotNull
    public static final String IS_FIRST_TIME = "is_first_time";

    @NotNull
    public static final String UPPER_LEVEL_SOURCE = "upper_level_source";

    /**
     * PRODUCT_ID, IS_DEFUALT_PRODUCT and PRODUCT_INDEX all hold camelCase values; each must be
     * used exactly as written, because a key that differs in one letter or in case is a different
     * key.
     */
    @NotNull
    public static final String PRODUCT_ID = "productId";

    @NotNull
    public static final String IS_DEFUALT_PRODUCT = "isDefualtProduct";

    @NotNull
    public static final String PRODUCT_INDEX = "productIndex";

    @NotNull
    public static final String SEARCH_RESULT_INDEX = "search_result_index";

    @NotNull
    public static final String UNLOCK_OPTIONS = "unlock_options";

    @NotNull
    public static final String TRACE_ID = "trace_id";

    @NotNull
    public static final String REMOVE_METHOD = "remove_method";

    /**
     * Private, so INSTANCE above stays the only object; the body is empty because the class holds
     * nothing but constants.
     */
    private BehaviorKey() {
    }
}

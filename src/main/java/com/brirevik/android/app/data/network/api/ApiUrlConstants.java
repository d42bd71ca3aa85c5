/*
 * Collects server endpoint paths as string constants, grouped by the service segment after the API
 * version (userapp, bookapp, bookshelfapp, chapterapp, orderapp, strategyapp and others). A path
 * with a {name} segment is a Retrofit template, and a method using it needs a @Path argument of
 * exactly that name. Some paths begin with a slash and some do not: Retrofit resolves a leading
 * slash from the host root, dropping any path in the base URL, and appends the others to the base
 * URL's path. The shown service interfaces write these same strings as literals in their
 * annotations, so editing a field here does not change them.
 */
package com.brirevik.android.app.data.network.api;

import org.jetbrains.annotations.NotNull;

public final class ApiUrlConstants {
    @NotNull
    public static final String LOGIN = "api/v1/userapp/user/login";
    @NotNull
    public static final String LOGOUT = "api/v1/userapp/user/logout";
    @NotNull
    public static final String BIND_FB_EMAIL = "api/v1/userapp/user/bindfbemail";
    /**
     * DELETE_ACCOUNT and RESTORE_ACCOUNT start with a slash while the other user paths do not, so
     * they resolve from the host root, not under the base URL's path.
     */
    @NotNull
    public static final String DELETE_ACCOUNT = "/api/v1/userapp/user/unsubscribe";
    @NotNull
    public static final String RESTORE_ACCOUNT = "/api/v1/userapp/user/restoreaccount";
    @NotNull
    public static final String USER_INFO = "api/v1/userapp/user/info";
    @NotNull
    public static final String TOURIST_LOGIN = "api/v1/userapp/user/tourist/login";
    @NotNull
    public static final String TOKEN_REFRESH = "api/v1/userapp/user/token/refresh";
    @NotNull
    public static final String HOMEPAGE = "api/v3/bookapp/home/homepage";
    @NotNull
    public static final String BOOKSTORE_TAG_LIST = "api/v3/bookapp/book/taglist";
    /**
     * BOOKSHELF_SYNC, BOOK, DEL and PULL match the BookshelfService paths, where DEL is sent as a
     * DELETE that carries a body.
     */
    @NotNull
    public static final String BOOKSHELF_LIST = "api/v1/bookshelfapp/bookshelf/list";
    @NotNull
    public static final String BOOKSHELF_SYNC = "api/v1/bookshelfapp/bookshelf/sync";
    @NotNull
    public static final String BOOKSHELF_BOOK = "api/v1/bookshelfapp/bookshelf/book";
    @NotNull
    public static final String BOOKSHELF_DEL = "api/v1/bookshelfapp/bookshelf/del";
    @NotNull
    public static final String BOOKSHELF_PULL = "api/v1/bookshelfapp/bookshelf/need/pull";
    /**
     * Matches GenresService.getGenresFilterRule, including its leading slash.
     */
    @NotNull
    public static final String CATEGORIES_FILTER_RULE = "/api/v1/configcenterapp/config/category/initial";
    @NotNull
    public static final String CATEGORIES_TAGLIST = "api/v3/bookapp/categories/taglist";
    @NotNull
    public static final String CATEGORIES_SEARCHBOOKS = "api/v3/bookapp/categories/searchbooks";
    @NotNull
    public static final String BOOKSTORE_NODE_LIST = "api/v3/bookapp/home/nodelist/novel";
    @NotNull
    public static final String BOOKSTORE_NODE_BOOK_LIST = "api/v3/bookapp/home/nodebooklist";
    @NotNull
    public static final String CONFIG = "api/v1/configcenterapp/config/dictionary/client/initial";
    /**
     * {bookSkuId} must be bound by name; for a bound value of 42 the path becomes
     * api/v3/bookapp/book/42/profile.
     */
    @NotNull
    public static final String BOOK_DETAIL = "api/v3/bookapp/book/{bookSkuId}/profile";
    @NotNull
    public static final String BOOKSTORE_TAG_BOOK_LIST = "api/v3/bookapp/book/tagbooklist";
    @NotNull
    public static final String BOOK_LAST_LIST = "api/v3/chapterapp/book/chapter/lastlist";
    @NotNull
    public static final String SEARCH = "api/v3/bookapp/search/page";
    @NotNull
    public static final String SEARCH_SHOW = "api/v3/bookapp/search/show";
    /**
     * RANK_HOME and RANK_NODE_CHILD are root-relative because of their leading slash, unlike the
     * bookapp paths above them.
     */
    @NotNull
    public static final String RANK_HOME = "/api/v3/bookapp/ranking/page";
    @NotNull
    public static final String RANK_NODE_CHILD = "/api/v3/bookapp/ranking/item";
    @NotNull
    public static final String PRODUCT_LIST = "api/v1/orderapp/product/productlist";
    @NotNull
    public static final String ORDER_CREATE = "api/v1/orderapp/order/create";
    @NotNull
    public static final String SPLASH_CONFIG = "api/v3/bookapp/openscreenconfig/page";
    /**
     * Both chapter-content paths need a bookSkuId binding before they form a usable URL.
     */
    @NotNull
    public static final String BOOK_CHAPTER_CONTENT = "api/v3/chapterapp/book/{bookSkuId}/paychapter/contentview";
    @NotNull
    public static final String BOOK_CHAPTER_MANY_CONTENT = "api/v3/chapterapp/book/{bookSkuId}/chapter/content/one";
    @NotNull
    public static final String AUTHOR_BOOK_LIST = "api/v3/bookapp/author/books";
    /**
     * This template has two placeholders, so a caller must bind both bookSkuId and type.
     */
    @NotNull
    public static final String READER_COLL = "/api/v3/chapterapp/book/{bookSkuId}/paychapters/{type}";
    @NotNull
    public static final String CHAPTER_PRICE = "api/v1/strategyapp/bookprice/chapter";
    /**
     * ChapterService.chapterUnlock fills {type} from its int argument, so type 2 posts to
     * api/v1/strategyapp/purchasebook/paychapterunlock/2.
     */
    @NotNull
    public static final String CHAPTER_PURCHASE = "api/v1/strategyapp/purchasebook/paychapterunlock/{type}";
    @NotNull
    public static final String ORDER_LIST = "api/v1/orderapp/order/list";
    @NotNull
    public static final String WALLET_BALANCE = "api/v1/userapp/wallet/balance";
    @NotNull
    public static final String UNLOCKED_LIST = "api/v1/userapp/book/unlocked/list";
    @NotNull
    public static final String CHAPTER_UNLOCKED_LIST = "api/v1/userapp/book/chapter/unlocked/list";
    @NotNull
    public static final String RECORD_LIST = "api/v1/userapp/wallet/record/list";
    @NotNull
    public static final String DAILYBONUS = "api/v1/userapp/subscribe/dailybonus";
    @NotNull
    public static final String DISCOUNT_OPTION = "api/v1/strategyapp/bookprice/discount";
    @NotNull
    public static final String TASK_STATUS = "api/v1/userapp/taskcenter/taskstatus";
    @NotNull
    public static final String EXCHANGE_CODE = "api/v1/userapp/redeemcode/exchange";
    @NotNull
    public static final String GOOGLEPAY_PLATFORMIDS = "api/v1/orderapp/product/platformids";
    /**
     * Same path as HttpLogService.uploadHttpLog.
     */
    @NotNull
    public static final String HTTP_LOG = "api/v1/httplogapp/httplog/log";
    /**
     * The comment paths use {id} and {bookId}; COMMENT_LIKE needs both bound, and SEND_COMMENT
     * needs neither.
     */
    @NotNull
    public static final String COMMENT_DETAIL = "/api/v1/bookcommentapp/comment/{id}";
    @NotNull
    public static final String COMMENT_LIKE_LIST = "/api/v1/bookcommentapp/{bookId}/comment/like";
    @NotNull
    public static final String COMMENT_LIKE = "/api/v1/bookcommentapp/{bookId}/comment/{id}/like";
    @NotNull
    public static final String COMMENT_LIST = "/api/v1/bookcommentapp/{bookId}/comments";
    @NotNull
    public static final String SEND_COMMENT = "/api/v1/bookcommentapp/comment";
    @NotNull
    public static final String PARAGRAPH_BUBBLE = "/api/v1/bookcommentapp/{bookId}/paragraphCount/comments";
    @NotNull
    public static final String COMMENT_CHAPTER_LIKE = "/api/v3/chapterapp/book/chapter/updatelikes";
    /**
     * Same path as BehaviorEventService.postBehaviorEvent.
     */
    @NotNull
    public static final String EVENT_SYNC = "api/v1/usereventapp/user/usereventsync";
    @NotNull
    public static final String AUDIO_TIMBRE_LIST = "/api/v1/configcenterapp/audiotimbre/list";
    @NotNull
    public static final String POPUP_SHOW = "/api/v2/orderapp/product/adpopup";
    @NotNull
    public static final String SIGN_IN_AD = "api/v1/userapp/taskcenter/signinad";
    @NotNull
    public static final String CLAIM_AD = "api/v1/userapp/taskcenter/claimrewards";
    /**
     * {id} is bound per order, so each status check builds its own URL.
     */
    @NotNull
    public static final String PAY_ORDER_STATUS = "api/v1/orderapp/order/{id}/status";
    @NotNull
    public static final String PAY_CONSUME_RECEIPT = "api/v1/orderapp/order/bindreceipt";
    /**
     * Retrofit matches placeholder names case-sensitively, so the binding for {sceneid} must be
     * spelled in lower case.
     */
    @NotNull
    public static final String SCENE_BOOK = "api/v3/bookapp/book/recommend/{sceneid}";
    @NotNull
    public static final String ADS_PLATFORM_UNIT_ID = "/api/v2/strategyapp/adsplatform/unitid";
    @NotNull
    public static final String SKU_BOOK_MERGE = "api/v3/bookapp/book/getbookmerge";
    /**
     * The mixed-case final segment must be kept exactly as written; it matches
     * BehaviorEventService.postABTestBehavior.
     */
    @NotNull
    public static final String ABTEST_BEHAVIOR = "api/v1/abtestplatformapp/abtest/getABGroupList";
    @NotNull
    public static final String TASK_CENTER_TASK_LIST = "/api/v1/userapp/taskcenter/tasklist";
    @NotNull
    public static final String READER_PRODUCT = "/api/v2/orderapp/product/readerproduct";
    @NotNull
    public static final String RECHARGE_RETENTION = "/api/v2/orderapp/product/retention";
    @NotNull
    public static final String SHORT_MEMBER_PRODUCT = "/api/v2/orderapp/product/shortbooklist";
    @NotNull
    public static final String ALERT_REPORT = "/api/v1/centerplatform/alert/report";
    @NotNull
    public static final String GET_REACH_POPUP = "/api/v1/pushmessageapp/ReachPopup/list";
    @NotNull
    public static final String PAYMENTBOARD_ENABLE = "/api/v1/orderapp/product/paymentboard/enable";
    @NotNull
    public static final String UPDATE_READ_STATE = "/api/v1/pushmessageapp/useroutbox/updatereadstate";
    @NotNull
    public static final String USER_UNREAD_MESSAGE_TOTAL = "/api/v1/pushmessageapp/useroutbox/userunreadmessagetotal";
    @NotNull
    public static final String INTERACTIVE_MESSAGES = "/api/v1/pushmessageapp/notification/usernotificationlist";
    @NotNull
    public static final String ACTIVITY_MESSAGES = "/api/v1/pushmessageapp/useroutbox/usermessage";
    /**
     * Same string, leading slash included, as ConfigService.getSplitBookWhiteList.
     */
    @NotNull
    public static final String SPLIT_BOOK_WHITE_LIST = "/api/v1/configcenterapp/config/splitchapterwhitelist";
    /**
     * Built once in the static block; the class holds only constants, so this instance carries no
     * state, and the private constructor stops anyone from creating others.
     */
    @NotNull
    public static final ApiUrlConstants INSTANCE;

    private ApiUrlConstants() {
    }

    static {
        ApiUrlConstants instance = new ApiUrlConstants();
        INSTANCE = instance;
    }
}

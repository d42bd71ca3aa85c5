/*
 * Holds event name strings grouped by area under section comments: lifecycle, pages, sign-up,
 * search, books, reading, recharge, push, task center and ads. It has the same shape as
 * BehaviorErrorCode, with a private constructor, a single INSTANCE and static string constants.
 */
package com.brirevik.android.app.component.behavior;

import org.jetbrains.annotations.NotNull;

/**
 * Behavior event_name definitions.
 */
public final class BehaviorEvent {
    /**
     * Blocks outside creation; static constants need no instance.
     */
    private BehaviorEvent() {
    }

    @NotNull
    public static final BehaviorEvent INSTANCE = new BehaviorEvent();

    // ===== App Lifecycle =====
    @NotNull
    public static final String APP_LAUNCH = "app_launch";
    @NotNull
    public static final String APP_EXIT = "app_exit";
    @NotNull
    public static final String APP_ERROR = "app_error";

    // ===== Page =====
    @NotNull
    public static final String PAGE_VIEW = "page_view";
    @NotNull
    public static final String PAGE_CLICK = "page_click";

    // ===== User Auth =====
    @NotNull
    public static final String BIND_WHATSAPP = "bind_whatsapp";
    @NotNull
    public static final String SIGNUP_EMAIL = "signup_email";
    @NotNull
    public static final String SIGNUP_FACEBOOK = "signup_facebook";

    // ===== Search =====
    @NotNull
    public static final String SEARCH_PAGE_EXPOSURE = "search_page_exposure";
    @NotNull
    public static final String SEARCH_RESULT = "search_result";
    @NotNull
    public static final String SEARCH_RESULT_CLICK = "search_result_click";

    // ===== Book =====
    @NotNull
    public static final String BOOK_EXPOSURE = "book_exposure";
    @NotNull
    public static final String BOOK_CLICK = "book_click";
    @NotNull
    public static final String BOOK_DETAIL_EXPOSURE = "book_detail_exposure";
    @NotNull
    public static final String BOOK_SHELF_ADD = "book_shelf_add";
    @NotNull
    public static final String BOOK_SHELF_REMOVE = "book_shelf_remove";

    // ===== Chapter Reading =====
    @NotNull
    public static final String BOOK_READ_START = "book_read_start";
    /**
     * Sections group events by area, not by prefix. chapter_purchase_page_exposure and
     * charge_page_exposure sit under Chapter Reading even though they do not start with book_read.
     */
    @NotNull
    public static final String CHAPTER_PURCHASE_PAGE_EXPOSURE = "chapter_purchase_page_exposure";
    @NotNull
    public static final String CHARGE_PAGE_EXPOSURE = "charge_page_exposure";
    @NotNull
    public static final String CHAPTER_AD_CLICK = "chapter_ad_click";
    @NotNull
    public static final String CHAPTER_AD_VIEW = "chapter_ad_view";
    @NotNull
    public static final String BOOK_READ_CHAPTER = "book_read_chapter";
    @NotNull
    public static final String BOOK_READ_CONTINUE = "book_read_continue";
    @NotNull
    public static final String BOOK_READ_EXIT = "book_read_exit";

    // ===== Monetization =====
    @NotNull
    public static final String RECHARGE_RECHARGE_OPTION_CLICK = "recharge_recharge_option_click";

    // ===== Push =====
    @NotNull
    public static final String PUSH_CLICK = "push_click";

    // ===== Task Center =====
    @NotNull
    public static final String TASK_CENTER_SHOW = "task_center_show";

    // ===== Advertisement =====
    @NotNull
    public static final String ADS_REQUEST = "ads_request";
    /**
     * The five ad events share the "ads_" prefix, but chapter_ad_click and chapter_ad_view above
     * do not. A filter on "ads_" therefore leaves out the chapter ones.
     */
    @NotNull
    public static final String ADS_FILL = "ads_fill";
    @NotNull
    public static final String ADS_SHOW = "ads_show";
    @NotNull
    public static final String ADS_CLICK = "ads_click";
    @NotNull
    public static final String ADS_CLOSE = "ads_close";

}

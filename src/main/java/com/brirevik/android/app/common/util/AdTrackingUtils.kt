/*
 * Forwards app behaviour events to BDBehaviorUtils.trackEvent through report, which drops every
 * event while the shared collectEnabled flag is off. The flag starts on and changes only through
 * reportBehaviorCollect, so call order matters: events reported before a call that turns it off
 * are sent, and those after it are discarded until it is turned on again. Each reportXxx method
 * fixes one snake_case event name and passes its map through unchanged, null included.
 */
package com.brirevik.android.app.common.util

import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils

/**
 * The app's behaviour events (reading, shelf, pages, login, recharge, ads popups ...): each
 * report sends its properties under a snake_case event name through the analytics reporter, while
 * behaviour collection is on.
 */
object AdTrackingUtils {

    /**
     * Volatile so that a switch made on one thread is seen by report on any other; each read or
     * write is a single assignment.
     */
    @Volatile
    private var collectEnabled = true

    /** Turns behaviour collection on or off (on after a login). */
    @JvmStatic
    fun reportBehaviorCollect(enabled: Boolean) {
        // Takes effect from the next report call onward; events already forwarded are unaffected.
        collectEnabled = enabled
    }

    @JvmStatic
    fun report(eventName: String, map: Map<String, Any?>?) {
        // Dropped events are not queued, so they are lost rather than sent later when collection
        // is turned back on.
        if (!collectEnabled) return
        BDBehaviorUtils.trackEvent(eventName, map)
    }

    /**
     * Each shortcut maps to exactly one fixed name, so changing a string here changes the event
     * name the analytics side receives.
     */
    @JvmStatic fun reportAdsPopupClick(map: Map<String, Any?>?) = report("ads_popup_click", map)
    @JvmStatic fun reportAdsPopupExposure(map: Map<String, Any?>?) = report("ads_popup_exposure", map)
    @JvmStatic fun reportAppError(map: Map<String, Any?>?) = report("app_error", map)
    @JvmStatic fun reportAudioEvent(map: Map<String, Any?>?) = report("audio_event", map)
    @JvmStatic fun reportBannerClick(map: Map<String, Any?>?) = report("banner_click", map)
    @JvmStatic fun reportBannerView(map: Map<String, Any?>?) = report("banner_view", map)
    @JvmStatic fun reportBookClick(map: Map<String, Any?>?) = report("book_click", map)
    @JvmStatic fun reportBookDetailExposure(map: Map<String, Any?>?) = report("book_detail_exposure", map)
    /**
     * A separate name from book_detail_exposure, so the login variant is counted as its own event.
     */
    @JvmStatic fun reportBookDetailExposureLogin(map: Map<String, Any?>?) = report("book_detail_exposure_login", map)
    @JvmStatic fun reportBookExposure(map: Map<String, Any?>?) = report("book_exposure", map)
    @JvmStatic fun reportBookReadChapter(map: Map<String, Any?>?) = report("book_read_chapter", map)
    @JvmStatic fun reportBookReadContinue(map: Map<String, Any?>?) = report("book_read_continue", map)
    @JvmStatic fun reportBookReadStart(map: Map<String, Any?>?) = report("book_read_start", map)
    @JvmStatic fun reportBookShelfAdd(map: Map<String, Any?>?) = report("book_shelf_add", map)
    @JvmStatic fun reportBookShelfRemove(map: Map<String, Any?>?) = report("book_shelf_remove", map)
    @JvmStatic fun reportChapterAdClick(map: Map<String, Any?>?) = report("chapter_ad_click", map)
    @JvmStatic fun reportChapterAdView(map: Map<String, Any?>?) = report("chapter_ad_view", map)
    @JvmStatic fun reportChapterAdViewEnd(map: Map<String, Any?>?) = report("chapter_ad_view_end", map)
    @JvmStatic fun reportChapterEndExposure(map: Map<String, Any?>?) = report("chapter_end_exposure", map)
    @JvmStatic fun reportChapterPurchasePageExposure(map: Map<String, Any?>?) = report("chapter_purchase_page_exposure", map)
    @JvmStatic fun reportChapterUnlockBtnClick(map: Map<String, Any?>?) = report("chapter_unlock_btn_click", map)
    @JvmStatic fun reportChapterUnlockOptionsClick(map: Map<String, Any?>?) = report("chapter_unlock_options_click", map)
    @JvmStatic fun reportChapterUnlockResult(map: Map<String, Any?>?) = report("chapter_unlock_result", map)
    @JvmStatic fun reportChargePageExposure(map: Map<String, Any?>?) = report("charge_page_exposure", map)
    @JvmStatic fun reportCommentInteraction(map: Map<String, Any?>?) = report("comment_interaction", map)
    @JvmStatic fun reportEnterApp(map: Map<String, Any?>?) = report("enter_app", map)
    /**
     * Like every shortcut here, exit and logout are subject to collectEnabled, so they are dropped
     * while collection is off.
     */
    @JvmStatic fun reportExit(map: Map<String, Any?>?) = report("exit", map)
    @JvmStatic fun reportLoginPageView(map: Map<String, Any?>?) = report("login_page_view", map)
    @JvmStatic fun reportLogout(map: Map<String, Any?>?) = report("logout", map)
    @JvmStatic fun reportPageBrowsing(map: Map<String, Any?>?) = report("page_browsing", map)
    @JvmStatic fun reportPageClick(map: Map<String, Any?>?) = report("page_click", map)
    @JvmStatic fun reportPageView(map: Map<String, Any?>?) = report("page_view", map)
    @JvmStatic fun reportRechargeOptionClick(map: Map<String, Any?>?) = report("recharge_option_click", map)
    @JvmStatic fun reportSearchModuleClick(map: Map<String, Any?>?) = report("search_module_click", map)
    @JvmStatic fun reportShowReviewPrompt(map: Map<String, Any?>?) = report("show_review_prompt", map)
    @JvmStatic fun reportSignInPageResult(map: Map<String, Any?>?) = report("sign_in_page_result", map)
    @JvmStatic fun reportTimeConsuming(map: Map<String, Any?>?) = report("time_consuming", map)
}

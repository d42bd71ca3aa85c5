/*
 * Builds and logs analytics events for the app. Each report method either forwards a caller's map
 * or packs its scalar arguments into a JSONObject, copies that object's keys back into a HashMap,
 * and passes the result with an event name to logEvent. logEvent then writes "event:json" to
 * Logger under the tag "ReporterUtils". buildCommonParams gathers user, device, attribution, push
 * and payment fields from PrefsManager, UserSession, UserManager, AttributionClient and
 * AppsFlyerLib into one map. buildEventProperties, buildCommonJson and reportCommonParams all
 * start from that same field set. Every method that creates a JSONObject catches Exception and
 * prints the stack trace rather than throwing, so a failed event is lost without reaching the
 * caller.
 */
package com.brirevik.android.app.common.util;

import androidx.core.app.NotificationManagerCompat;

import app.cache.PrefsManager;
import appinfo.AppInfo;
import app.common.constant.GlobalConstant;
import logging.Logger;
import app.user.UserManager;
import app.user.UserSession;

import com.appsflyer.AppsFlyerLib;
import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager;
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils;
import com.yj.attribution.AttributionClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Holds only static constants and static methods, with no fields that change, so callers use it
 * without an instance and no call order is required between methods.
 */
public class EventReporter {


    /**************事件列表************/
    public static final String AF_INFO_RETURN = "af_info_return";//Appsflyer 归因返回
    /**
     * Event name sent by reportAttributionLink, whose only field is attribution_link carrying the
     * raw string argument; a null argument leaves the event with no fields.
     */
    public static final String AF_ATTRIBUTION_RESULT = "af_attribution_result";//AF 归因链接结果
    /**
     * reportExitReading passes the literal "exit_reading" rather than this constant, so the two
     * strings only match because they were written the same.
     */
    public static final String EXIT_READING = "exit_reading"; //退出阅读
    /**
     * Sent by reportBehaviorTimeConsuming with the caller's map forwarded unchanged.
     */
    public static final String BEHAVIOR_TIME_CONSUMING = "behavior_time_consuming";
    /**
     * Shared by reportAttributionAnalysisFirstTime and reportAttributionAnalysis; only rows from
     * the first method carry is_first_time, so that field's absence marks the second.
     */
    public static final String ATTRIBUTION_ANALYSIS = "attribution_analysis";//归因时长分析
    /**
     * Used by reportAttributionLog and by report, which delegates to it with the same arguments.
     */
    public static final String ATTRIBUTION_LOG = "attribution_log";//归因日志
    /**
     * Sent by reportDeferredDeepLink with source_type, deep_link_from and deep_link fields.
     */
    public static final String DEFERRED_DEEP_LINK_CALLBACK = "deferred_deepLink_callback";//延迟深度链接回调
    /**
     * Sent by reportGoogleInfoReturn with a single deep_link field.
     */
    public static final String GOOGLE_INFO_RETURN = "google_info_return"; //Google 归因返回
    /**
     * The constant's name differs from its value "book_read_chapter"; reportBookReadChapter sends
     * the value, so search logs for that string, not for "chapter_read".
     */
    public static final String CHAPTER_READ_CHAPTER = "book_read_chapter"; //章节阅读
    /**
     * Sent by both reportAttributionLinkMonitor and reportAttributionLinkMonitorNoTimes; the
     * second always sends 0 for both reader timings.
     */
    public static final String ATTRIBUTION_LINK_MONITOR = "attribution_link_monitor";//归因深度链接监测
    /**
     * Sent by reportAudiobookEvent with the caller's map as given.
     */
    public static final String AUDIOBOOK_EVENT = "audiobook_event";//audiobook event监测
    /**
     * The constant is named APP_PAGEBROWSING but its value is "page_browsing"; reportPageBrowsing
     * sends it.
     */
    public static final String APP_PAGEBROWSING = "page_browsing"; //	page_browsing（浏览行为记录）

    /**
     * Sent by reportCampaignBookRead with a single book_id field.
     */
    public static final String CAMPAIGN_BOOK_READ = "campaign_book_read";
    /**
     * reportChapterEndExposure sends this string as a literal, not through the constant.
     */
    public static final String EXPOSURE_AT_THE_END_OF_THE_CHAPTER = "exposure_at_the_end_of_the_chapter";
    /**
     * Sent by reportReaderChapterDownloadMonitor with book, chapter id, chapter number and reason
     * fields.
     */
    public static final String READER_CHAPTER_DOWNLOAD_MONITOR = "reader_chapter_download_monitor";
    /**
     * Sent by reportChapterContentResponseTime, whose timing goes under chapter_response_time.
     */
    public static final String READER_CHAPTER_CONTENT_RESPONSE_TIME = "reader_chapter_content_response_time";
    /**
     * Same string as READER_OPEN_TIME_ATTR; the event name and its timing field share
     * "reader_open_time".
     */
    public static final String READER_OPEN_TIME = "reader_open_time";
    /**
     * Sent by reportPurchaseLog with eight purchase fields.
     */
    public static final String PURCHASE_LOG = "purchase_log";

    public static final String CHAPTER_PURCHASE_PAGE_EXPOSURE = "chapter_purchase_page_exposure";
    public static final String CHAPTER_UNLOCK_BTN_CLICK = "chapter_unlock_btn_click";
    public static final String CHAPTER_UNLOCK_OPTIONS_CLICK = "chapter_unlock_options_click";
    public static final String CHAPTER_UNLOCK_RESULT = "chapter_unlock_result";
    public static final String ADS_POPUP_EXPOSURE = "ads_popup_exposure";
    public static final String ADS_POPUP_CLICK = "ads_popup_click";

    /**
     * From here to BOOK_DETAIL_EXPOSURE, the matching report methods below pass their own string
     * literals, not these constants. Editing a value here changes only code that reads the
     * constant, and leaves those events as they are.
     */
    public static final String APP_ACTIVE = "app_active";
    public static final String APP_LAUNCH = "app_launch";
    public static final String APP_EXIT = "app_exit";
    public static final String APP_ERROR = "app_error";
    public static final String PAGE_CLICK = "page_click";
    public static final String PAGE_VIEW = "page_view";
    public static final String LOGOUT = "logout";
    public static final String LOGIN_METHOD_CLICK = "login_method_click";
    public static final String LOGIN_PAGE_VIEW = "login_page_view";
    public static final String SIGN_IN_PAGE_RESULT = "sign_in_page_result";
    public static final String BOOK_READ_CONTINUE = "book_read_continue";
    public static final String BOOK_SHELF_ADD = "book_shelf_add";
    public static final String BOOK_SHELF_REMOVE = "book_shelf_remove";
    public static final String SEARCH_MODULE_CLICK = "search_module_click";
    public static final String BOOK_EXPOSURE = "book_exposure";
    public static final String BOOK_CLICK = "book_click";
    public static final String BOOK_READ_START = "book_read_start";
    public static final String ADS_REQUEST = "ads_request";
    public static final String ADS_FILL = "ads_fill";
    public static final String ADS_SHOULD_SHOW = "ads_should_show";
    public static final String ADS_SHOW = "ads_show";
    public static final String ADS_CLICK = "ads_click";
    public static final String ADS_CLOSE = "ads_close";
    public static final String PUSH_CLICK = "push_click";
    public static final String CHAPTER_AD_VIEW = "chapter_ad_view";
    public static final String CHAPTER_AD_CLICK = "chapter_ad_click";
    public static final String CHAPTER_AD_VIEW_END = "chapter_ad_view_end";
    public static final String COMMENT_INTERACTION = "comment_interaction";
    public static final String SHOW_REVIEW_PROMPT = "show_review_prompt";
    public static final String ENTER_APP = "enter_app";
    public static final String BANNER_VIEW = "banner_view";
    public static final String BANNER_CLICK = "banner_click";
    public static final String BOOK_DETAIL_EXPOSURE = "book_detail_exposure";

    /*************************/


    /**************事件字段************/
    public static final String RESPONSE_TIME = "response_time";
    /**
     * Field keys for attribution_log rows; reportAttributionLog stores attribution_time,
     * response_time and log_time as longs.
     */
    public static final String LOG_TIME = "log_time";
    /**
     * No method in this class writes a unique_id field; generateEventId returns its id to the
     * caller instead.
     */
    public static final String UNIQUE_ID = "unique_id";
    /**
     * Holds the attribution_step argument of reportAttributionLog; the key is plural while the
     * parameter is singular.
     */
    public static final String ATTRIBUTION_STEPS = "attribution_steps";
    public static final String ATTRIBUTION_SOURCE = "attribution_source";
    /**
     * Key used both by reportAttributionLink and reportAttributionLog for the link string.
     */
    public static final String ATTRIBUTION_LINK = "attribution_link";
    public static final String ATTRIBUTION_TIME = "attribution_time";
    /**
     * Filled from the auto_readering_time parameter of the two attribution-analysis methods.
     */
    public static final String AUTO_READING_TIME = "auto_reading_time"; //自动阅读时间
    public static final String DEEP_LINK_TIME = "deep_link_time";
    /**
     * Filled by reportAttributionLinkMonitor from enter_reading_time and by the analysis methods
     * from enter_reader_time; NoTimes sends 0.
     */
    public static final String ENTER_READER_TIME = "enter_reader_time";
    public static final String OPEN_READER_TIME = "open_reader_time";
    /**
     * The key sent on the wire is "info", not "information"; reportAfInfoReturn fills it from its
     * info argument.
     */
    public static final String INFORMATION = "info";
    public static final String CAMPAIGN = "campaign";
    public static final String DEEP_LINK = "deep_link";
    public static final String MODE = "mode";
    /**
     * Boolean written only by reportAttributionAnalysisFirstTime.
     */
    public static final String IS_FIRST_TIME = "is_first_time";
    /**
     * buildCommonParams, reportCommonParams and reportVipStatus all write the fixed string
     * "Android" under this key and under FIRST_PLATFORM.
     */
    public static final String PLATFORM = "platform";
    public static final String PRODUCT_LINE = "product_line";
    public static final String COUNTRY = "country";
    public static final String COUNTRY_CODE = "country_code";
    /**
     * Filled from AppsFlyerLib.getAppsFlyerUID for the application instance on each build of the
     * common fields.
     */
    public static final String APPSFLYERID_ATTR = "appsflyer_id";
    /**
     * Chapter id is passed as a String, while BOOK_CHAPTER_NUM below carries an int.
     */
    public static final String BOOK_CHAPTER_ID = "book_chapter_id";
    public static final String BOOK_CHAPTER_NUM = "book_chapter_num";
    public static final String BOOK_ID = "book_id";

    /**
     * Shared by the deferred deep link, link monitor and analysis events for their source type
     * argument.
     */
    public static final String SOURCE_TYPE = "source_type";
    public static final String REASON = "reason";
    public static final String DEEP_LINK_FROM = "deep_link_from";

    /**
     * Serves both as the key in the event map and as the name passed to
     * AttributionClient.getString, so renaming it changes which value is read.
     */
    public static final String GAID = "gaid";//用户使用的GAID

    /**
     * Taken from UserManager.getUserId each time the common fields are built, so it follows the
     * current login.
     */
    public static final String LOGIN_ID = "login_id";

    /**
     * Taken from UserSession.getLoginType.
     */
    public static final String LOGIN_TYPE = "login_type";

    /**
     * The FIRST_* keys mirror the SELF_* and plain keys below. Most of them read preference
     * entries whose names carry a "first_" prefix.
     */
    public static final String FIRST_PLATFORM = "first_platform";

    public static final String FIRST_PRODUCT_LINE = "first_product_line";

    /**
     * Read from the "first_country" preference, while COUNTRY reads "country".
     */
    public static final String FIRST_COUNTRY = "first_country";

    public static final String FIRST_COUNTRY_CODE = "first_country_code";


    /**
     * Stored in preferences as an int and turned into a string with String.valueOf, so a stored 3
     * is sent as "3".
     */
    public static final String FIRST_SELF_MEDIA_SOURCE = "first_self_media_source";

    /**
     * Read as a long from the "first_self_attribution_time" preference and formatted by
     * DateUtils2.formatMillisUtc.
     */
    public static final String FIRST_SELF_ATTRIBUTION_TIME_LIVE = "first_self_attribution_time_live";

    public static final String FIRST_SELF_AD_ID = "first_self_ad_id";

    public static final String FIRST_SELF_ACCOUNT_ID = "first_self_account_id";

    public static final String FIRST_SELF_AD_NAME = "first_self_ad_name";

    public static final String FIRST_SELF_ADSET_ID = "first_self_adset_id";

    public static final String FIRST_SELF_ADSET_NAME = "first_self_adset_name";

    public static final String FIRST_SELF_CAMPAIGN_ID = "first_self_campaign_id";

    public static final String FIRST_SELF_CAMPAIGN_NAME = "first_self_campaign_name";

    /**
     * Reads the preference "first_install_time", whose name lacks the "self_" in this key.
     */
    public static final String FIRST_SELF_INSTALL_TIME = "first_self_install_time";

    /**
     * Reads the preference "first_active_time", whose name lacks the "self_" in this key.
     */
    public static final String FIRST_SELF_ACTIVE_TIME = "first_self_active_time";



    /**
     * Read from the "fcm_id" preference through PrefsManager.getString2.
     */
    public static final String FCM_ID = "fcm_id";//google token
    /**
     * Taken from AppInfo.instance.getVersionName.
     */
    public static final String APP_VERSION = "app_version";
    /**
     * Taken from DeviceInfoUtil.getAndroidId for the application instance.
     */
    public static final String ANDROIDID = "androidid";

    /**
     * Read with PrefsManager.getStringWithDefault from the "cid" preference, so it falls back to
     * "" when unset; the other string fields use getString2.
     */
    public static final String CCID = "ccid";
    /**
     * The purchase log sends its cid argument under "paySourceId", not under "ccid" as the common
     * fields do.
     */
    public static final String CID_PARAM = "paySourceId";
    public static final String ORDER_ID = "order_id";
    public static final String PRODUCT_ID = "product_id";
    public static final String TYPE = "type";
    public static final String ERROR_REASON = "error_reason";
    /**
     * Sent by reportPurchaseLog from its pay_step argument.
     */
    public static final String PAY_STEP = "pay_step";

    public static final String PURCHASE_ID = "purchase_id";
    public static final String MESSAGE = "message";

    /**
     * Read from UserManager.getNickName in buildCommonParams and reportCommonParams, but not in
     * reportVipStatus.
     */
    public static final String NICK_NAME = "nick_name";//用户nick_name
    /**
     * Filled from GlobalConstant.getOsLanguage lowercased, so a value of "EN" is sent as "en".
     */
    public static final String LANGUAGE = "language";//客户端语种编码
    /**
     * Read from UserManager.getEmail; reportVipStatus leaves it out.
     */
    public static final String EMAIL_ADDRESS = "email_address";//用户的email地址


    /**
     * Integer preference "self_media_source" sent as a string, for example 0 becomes "0".
     */
    public static final String SELF_MEDIA_SOURCE = "self_media_source";//自归因媒体渠道
    public static final String SELF_ATTRIBUTION_TIME_LIVE = "self_attribution_time_live";//自归因归因时间戳
    public static final String SELF_ACCOUNT_ID = "self_account_id";//自归因账户ID
    public static final String SELF_CAMPAIGN_NAME = "self_campaign_name";//自归因广告系列名称
    public static final String SELF_CAMPAIGN_ID = "self_campaign_id";//自归因广告系列ID
    public static final String SELF_ADSET_NAME = "self_adset_name";
    public static final String SELF_ADSET_ID = "self_adset_id";
    public static final String SELF_AD_NAME = "self_ad_name";//自归因广告名称
    public static final String SELF_AD_ID = "self_ad_id";
    /**
     * Unlike the other SELF_* times, this comes from DeviceInfoUtil.getInstallTime and not from
     * preferences.
     */
    public static final String SELF_INSTALL_TIME_LIVE = "self_install_time_live";//应用安装时间
    public static final String SELF_ACTIVE_TIME_LIVE = "self_active_time_live";//激活时间
    /**
     * Read from the "update_time" preference and formatted as UTC.
     */
    public static final String SELF_UPDATE_TIME_LIVE = "self_update_time_live";//升级时间
    /**
     * Comes from UserSession.getRegistTime formatted as UTC; reportVipStatus leaves it out.
     */
    public static final String SELF_REGISTER_TIME_LIVE = "self_register_time_live";
    /**
     * Carried by the reader_chapter_content_response_time event as a long.
     */
    public static final String CHAPTER_RESPONSE_TIME = "chapter_response_time";
    /**
     * The payment fields from here to BALANCE_VOUCHERS come from UserSession and are left out of
     * reportVipStatus.
     */
    public static final String IS_PAY_USER = "is_pay_user";//是否是付费用户
    public static final String TOTAL_PAYMENT = "total_payment";
    public static final String TOTAL_PAYMENT_COUNT = "total_payment_count";//总充值次数
    public static final String BALANCE_COINS = "balance_coins";
    public static final String BALANCE_VOUCHERS = "balance_vouchers";
    /**
     * IS_VIP and the two VIP fields below it are the only UserSession values that reportVipStatus
     * keeps.
     */
    public static final String IS_VIP = "is_vip";
    public static final String VIP_SUBSCRIPTION_STATUS = "vip_subscription_status";
    public static final String VIP_VALIDITY_TIME = "vip_validity_time";

    /**
     * Shares its value with the event name READER_OPEN_TIME, so a reader_open_time row has a field
     * of the same name.
     */
    public static final String READER_OPEN_TIME_ATTR = "reader_open_time";

    /**
     * Read from NotificationManagerCompat.areNotificationsEnabled on every build, so it reflects
     * the current system setting rather than a stored one.
     */
    public static final String IS_PUSH_AUTHORIZED = "is_push_authorized";

    /**
     * Forwards the caller's map unchanged; a null map still logs the event, as "banner_click:{}".
     */
    public static void reportBannerClick(Map<String,Object> map){
        logEvent("banner_click",map);
    }

    public static void reportBannerView(Map<String,Object> map){
        logEvent("banner_view",map);
    }

    /**
     * Wraps the string in a JSONObject first, so a null argument is removed by JSONObject.put and
     * the event is logged with no fields.
     */
    public static void reportAttributionLink(String attribution_json) {
        try {
            JSONObject attr = new JSONObject();
            attr.put(ATTRIBUTION_LINK, attribution_json);
            Map<String, Object> params = new HashMap<>();
            // Copies every key left in attr into a plain map for logEvent; this same copy pattern
            // appears in each scalar-argument report method below.
            for (Iterator<String> it = attr.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = attr.get(key);
                params.put(key, value);
            }
            logEvent(AF_ATTRIBUTION_RESULT, params);
        } catch (Exception e) {
            // JSONObject.put throws JSONException; it is printed and nothing is logged for this
            // call.
            e.printStackTrace();
        }
    }

    /**
     * Forwards the caller's map to logEvent as the book_click event.
     */
    public static void reportBookClick(Map<String,Object> map){
        logEvent("book_click",map);
    }

    public static void reportBookDetailExposure(Map<String,Object> map){
        logEvent("book_detail_exposure",map);
    }

    public static void reportBookExposure(Map<String,Object> map){
        logEvent("book_exposure",map);
    }

    /**
     * Uses the constant, unlike the literal-name methods around it.
     */
    public static void reportBehaviorTimeConsuming(Map<String,Object> map){
        logEvent(BEHAVIOR_TIME_CONSUMING,map);
    }

    public static void reportAudiobookEvent(Map<String,Object> map){
        logEvent(AUDIOBOOK_EVENT,map);
    }

    public static void reportShowReviewPrompt(Map<String,Object> map){
        logEvent("show_review_prompt",map);
    }

    public static void reportPushClick(Map<String,Object> map){
        logEvent("push_click",map);
    }

    public static void reportSearchModuleClick(Map<String,Object> map){
        logEvent("search_module_click",map);
    }

    public static void reportChapterAdView(Map<String,Object> map){
        logEvent("chapter_ad_view",map);
    }

    public static void reportChapterAdViewEnd(Map<String,Object> map){
        logEvent("chapter_ad_view_end",map);
    }

    public static void reportChapterAdClick(Map<String,Object> map){
        logEvent("chapter_ad_click",map);
    }

    public static void reportLoginPageView(Map<String,Object> map){
        logEvent("login_page_view",map);
    }

    public static void reportLoginMethodClick(Map<String,Object> map){
        logEvent("login_method_click",map);
    }

    public static void reportSignInPageResult(Map<String,Object> map){
        logEvent("sign_in_page_result",map);
    }

    public static void reportLogout(Map<String,Object> map){
        logEvent("logout",map);
    }

    public static void reportEnterApp(Map<String,Object> map){
        logEvent("enter_app",map);
    }

    public static void reportBookShelfAdd(Map<String,Object> map){
        logEvent("book_shelf_add",map);
    }

    public static void reportBookShelfRemove(Map<String,Object> map){
        logEvent("book_shelf_remove",map);
    }

    public static void reportBookReadStart(Map<String,Object> map){
        logEvent("book_read_start",map);
    }

    /**
     * Sends "book_read_chapter" through CHAPTER_READ_CHAPTER.
     */
    public static void reportBookReadChapter(Map<String,Object> map){
        logEvent(CHAPTER_READ_CHAPTER,map);
    }

    public static void reportBookReadContinue(Map<String,Object> map){
        logEvent("book_read_continue",map);
    }

    public static void reportCommentInteraction(Map<String,Object> map){
        logEvent("comment_interaction",map);
    }

    public static void reportChapterPurchasePageExposure(Map<String,Object> map){
        logEvent("chapter_purchase_page_exposure",map);
    }

    public static void reportChapterUnlockBtnClick(Map<String,Object> map){
        logEvent("chapter_unlock_btn_click",map);
    }

    public static void reportChapterUnlockOptionsClick(Map<String,Object> map){
        logEvent("chapter_unlock_options_click",map);
    }

    public static void reportChapterUnlockResult(Map<String,Object> map){
        logEvent("chapter_unlock_result",map);
    }

    /**
     * The method name says chapter end, but the event string is
     * "exposure_at_the_end_of_the_chapter".
     */
    public static void reportChapterEndExposure(Map<String,Object> map){
        logEvent("exposure_at_the_end_of_the_chapter",map);
    }

    /**
     * No constant above holds "charge_page_exposure", so this literal is the only place the name
     * exists in this class.
     */
    public static void reportChargePageExposure(Map<String,Object> map){
        logEvent("charge_page_exposure",map);
    }

    /**
     * The literal "recharge_recharge_option_click" is sent exactly as written; no constant above
     * holds it.
     */
    public static void reportRechargeOptionClick(Map<String,Object> map){
        logEvent("recharge_recharge_option_click",map);
    }

    public static void reportAdsPopupExposure(Map<String,Object> map){
        logEvent("ads_popup_exposure",map);
    }

    public static void reportAdsPopupClick(Map<String,Object> map){
        logEvent("ads_popup_click",map);
    }

    public static void reportExitReading(Map<String,Object> map){
        logEvent("exit_reading",map);
    }

    /**
     * Sends one book_id field; a null bookId leaves the map empty, giving "campaign_book_read:{}".
     */
    public static void reportCampaignBookRead(String bookId) {
        try {
            JSONObject attr = new JSONObject();
            attr.put(BOOK_ID, bookId);
            Map<String, Object> params = new HashMap<>();
            for (Iterator<String> it = attr.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = attr.get(key);
                params.put(key, value);
            }
            logEvent(CAMPAIGN_BOOK_READ, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportPageView(Map<String,Object> map){
        logEvent("page_view",map);
    }

    public static void reportPageClick(Map<String,Object> map){
        logEvent("page_click",map);
    }

    /**
     * Passes a null map, so logEvent writes "app_active:{}".
     */
    public static void reportAppActive(){
        logEvent("app_active",null);
    }

    public static void reportAdsRequest(Map<String, Object> map) {
        logEvent("ads_request",map);
    }

    public static void reportAdsFill(Map<String, Object> map) {
        logEvent("ads_fill",map);
    }

    public static void reportAdsShouldShow(Map<String, Object> map) {
        logEvent("ads_should_show",map);
    }

    public static void reportAdsShow(Map<String, Object> map) {
        logEvent("ads_show",map);
    }

    public static void reportAdsClick(Map<String, Object> map) {
        logEvent("ads_click",map);
    }

    public static void reportAdsClose(Map<String, Object> map) {
        logEvent("ads_close",map);
    }

    public static void reportPageBrowsing(Map<String, Object> map) {
        logEvent(APP_PAGEBROWSING,map);
    }

    public static void reportAppError(Map<String, Object> map) {
        logEvent("app_error",map);
    }

    public static void reportAppLaunch(Map<String, Object> map) {
        logEvent("app_launch",map);
    }

    /**
     * Passes a null map, so logEvent writes "app_exit:{}".
     */
    public static void reportAppExit() {
        logEvent("app_exit",null);
    }

    /**
     * Any null argument drops its key. For example, ("af", null, "x") logs only source_type and
     * deep_link.
     */
    public static void reportDeferredDeepLink(String source_type,String deep_link_from,String deeplink) {
        try {
            JSONObject attr = new JSONObject();
            attr.put(SOURCE_TYPE, source_type);
            attr.put(DEEP_LINK_FROM, deep_link_from);
            attr.put(DEEP_LINK, deeplink);
            Map<String, Object> params = new HashMap<>();
            for (Iterator<String> it = attr.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = attr.get(key);
                params.put(key, value);
            }
            logEvent(DEFERRED_DEEP_LINK_CALLBACK, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an id with no separator: 32 uppercase hex characters from a random UUID (36
     * characters minus 4 hyphens), then the decimal digits of AppUtils2.currentTimeMillis(). A
     * 13-digit time gives 45 characters.
     */
    public static String generateEventId() {
        StringBuilder builder = new StringBuilder();
        // Removing hyphens after upper-casing leaves only the characters 0-9 and A-F.
        builder.append(UUID.randomUUID().toString().toUpperCase().replace("-", ""));
        long ts = AppUtils2.currentTimeMillis();
        builder.append(ts);
        return builder.toString();
    }

    /**
     * Sends a single deep_link field; it is absent when deepLink is null.
     */
    public static void reportGoogleInfoReturn(String deepLink) {
        try {
            JSONObject attr = new JSONObject();
            attr.put(DEEP_LINK, deepLink);
            Map<String, Object> params = new HashMap<>();
            for (Iterator<String> it = attr.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = attr.get(key);
                params.put(key, value);
            }
            logEvent(GOOGLE_INFO_RETURN, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * book_chapter_num is stored as an Integer and chapter_response_time as a Long, so both stay
     * numeric in the logged JSON.
     */
    public static void reportChapterContentResponseTime(String book_id, int book_chapter_num, long chapter_response_time) {
        try {
            JSONObject attr = new JSONObject();
            attr.put(BOOK_ID, book_id);
            attr.put(BOOK_CHAPTER_NUM, book_chapter_num);
            attr.put(CHAPTER_RESPONSE_TIME, chapter_response_time);
            Map<String, Object> params = new HashMap<>();
            for (Iterator<String> it = attr.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = attr.get(key);
                params.put(key, value);
            }
            logEvent(READER_CHAPTER_CONTENT_RESPONSE_TIME, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends book id, chapter id, chapter number and the open time under the "reader_open_time"
     * key, inside the event of the same name.
     */
    public static void reportReaderOpenTime(String book_id, String book_chapter_id, int num, long reader_open_time) {
        try {
            JSONObject attr = new JSONObject();
            attr.put(BOOK_ID, book_id);
            attr.put(BOOK_CHAPTER_ID, book_chapter_id);
            attr.put(BOOK_CHAPTER_NUM, num);
            attr.put(READER_OPEN_TIME_ATTR, reader_open_time);
            Map<String, Object> params = new HashMap<>();
            for (Iterator<String> it = attr.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = attr.get(key);
                params.put(key, value);
            }
            logEvent(READER_OPEN_TIME, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields go out as info, campaign, deep_link and book_id; each null argument is omitted rather
     * than sent as null.
     */
    public static void reportAfInfoReturn(String info, String campaign, String deeplink, String book_id) {
        try {
            JSONObject attr = new JSONObject();
            attr.put(INFORMATION, info);
            attr.put(CAMPAIGN, campaign);
            attr.put(DEEP_LINK, deeplink);
            attr.put(BOOK_ID, book_id);
            Map<String, Object> params = new HashMap<>();
            for (Iterator<String> it = attr.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = attr.get(key);
                params.put(key, value);
            }
            logEvent(AF_INFO_RETURN, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Eight string fields, each removed when null. For example, a failed step with a null order_id
     * logs no order_id key at all.
     */
    public static void reportPurchaseLog(String product_id, String cid, String order_id, String purchase_id, String message, String type, String error_reason, String pay_step) {
        try {
            JSONObject attr = new JSONObject();
            attr.put(PRODUCT_ID, product_id);
            // The cid argument goes under "paySourceId".
            attr.put(CID_PARAM, cid);
            attr.put(ORDER_ID, order_id);
            attr.put(PURCHASE_ID, purchase_id);
            attr.put(MESSAGE, message);
            attr.put(TYPE, type);
            attr.put(ERROR_REASON, error_reason);
            attr.put(PAY_STEP, pay_step);
            Map<String, Object> params = new HashMap<>();
            for (Iterator<String> it = attr.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = attr.get(key);
                params.put(key, value);
            }
            logEvent(PURCHASE_LOG, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chapter number goes in as an int; a null reason leaves the reason key out.
     */
    public static void reportReaderChapterDownloadMonitor(String book_id, String book_chapter_id, int book_chapter_num, String reason) {
        try {
            JSONObject attr = new JSONObject();
            attr.put(BOOK_ID, book_id);
            attr.put(BOOK_CHAPTER_ID, book_chapter_id);
            attr.put(BOOK_CHAPTER_NUM, book_chapter_num);
            attr.put(REASON, reason);
            Map<String, Object> params = new HashMap<>();
            for (Iterator<String> it = attr.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = attr.get(key);
                params.put(key, value);
            }
            logEvent(READER_CHAPTER_DOWNLOAD_MONITOR, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates with enter and open reader times fixed at 0, so these rows are told apart from
     * timed ones only by those zeros.
     */
    public static void reportAttributionLinkMonitorNoTimes(String source_type, String deep_link_from, String deeplink, String mode, String book_id, String reason) {
        reportAttributionLinkMonitor(source_type, deep_link_from, deeplink, mode, book_id, 0, 0, reason);
    }

    /**
     * Times are ints; the parameter enter_reading_time fills the enter_reader_time key.
     */
    public static void reportAttributionLinkMonitor(String source_type, String deep_link_from, String deeplink, String mode, String book_id, int enter_reading_time, int open_reader_time, String reason) {
        try {
            JSONObject attr = new JSONObject();
            attr.put(SOURCE_TYPE, source_type);
            attr.put(DEEP_LINK_FROM, deep_link_from);
            attr.put(DEEP_LINK, deeplink);
            attr.put(MODE, mode);
            attr.put(BOOK_ID, book_id);
            attr.put(ENTER_READER_TIME, enter_reading_time);
            attr.put(OPEN_READER_TIME, open_reader_time);
            attr.put(REASON, reason);
            Map<String, Object> params = new HashMap<>();
            for (Iterator<String> it = attr.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = attr.get(key);
                params.put(key, value);
            }
            logEvent(ATTRIBUTION_LINK_MONITOR, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as reportAttributionAnalysis plus the is_first_time boolean, under the same
     * attribution_analysis event.
     */
    public static void reportAttributionAnalysisFirstTime(String mode, int attribution_time, int deep_link_time, int auto_readering_time, int enter_reader_time, int open_reading_time, String sourceType, String init_book_id, String deep_link_from,boolean is_first_time) {
        try {
            JSONObject attr = new JSONObject();
            attr.put(MODE, mode);
            attr.put(ATTRIBUTION_TIME, attribution_time);
            attr.put(DEEP_LINK_TIME, deep_link_time);
            attr.put(AUTO_READING_TIME, auto_readering_time);
            attr.put(ENTER_READER_TIME, enter_reader_time);
            attr.put(OPEN_READER_TIME, open_reading_time);
            attr.put(SOURCE_TYPE, sourceType);
            attr.put(BOOK_ID, init_book_id);
            attr.put(DEEP_LINK_FROM, deep_link_from);
            // The boolean is boxed and kept, since only null values are dropped by JSONObject.put.
            attr.put(IS_FIRST_TIME, is_first_time);
            Map<String, Object> jsonMap = new HashMap<>();
            for (Iterator<String> it = attr.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = attr.get(key);
                jsonMap.put(key, value);
            }
            logEvent(ATTRIBUTION_ANALYSIS, jsonMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the first-time variant without is_first_time; init_book_id is sent under book_id.
     */
    public static void reportAttributionAnalysis(String mode, int attribution_time, int deep_link_time, int auto_readering_time, int enter_reader_time, int open_reading_time, String sourceType, String init_book_id, String deep_link_from) {
        try {
            JSONObject attr = new JSONObject();
            attr.put(MODE, mode);
            attr.put(ATTRIBUTION_TIME, attribution_time);
            attr.put(DEEP_LINK_TIME, deep_link_time);
            attr.put(AUTO_READING_TIME, auto_readering_time);
            attr.put(ENTER_READER_TIME, enter_reader_time);
            attr.put(OPEN_READER_TIME, open_reading_time);
            attr.put(SOURCE_TYPE, sourceType);
            attr.put(BOOK_ID, init_book_id);
            attr.put(DEEP_LINK_FROM, deep_link_from);
            Map<String, Object> jsonMap = new HashMap<>();
            for (Iterator<String> it = attr.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = attr.get(key);
                jsonMap.put(key, value);
            }
            logEvent(ATTRIBUTION_ANALYSIS, jsonMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls saveBehaviorInfo with isLogoutForceUpload false, so this path never forces the upload
     * flag.
     */
    public static void reportBehaviorCollect(boolean isAttr) {
        saveBehaviorInfo(isAttr,false);
    }


    /**
     * Does nothing when isAttr is false. Otherwise it hands isLogoutForceUpload to the
     * BehaviorOnlineManager singleton, with no try block, so an exception there reaches the
     * caller.
     */
    public static void saveBehaviorInfo(boolean isAttr,boolean isLogoutForceUpload) {
        if (isAttr){
            BehaviorOnlineManager.Companion.singleton().saveCommonBehaviorCollectInfo(isLogoutForceUpload);
        }
    }

    /**
     * Seven fields under attribution_log. The three times are longs, and a null string argument
     * drops its key.
     */
    public static void reportAttributionLog(String attribution_step, String attribution_source, String attribution_link, long attribution_time, long response_time, long log_time, String type) {
        try {
            JSONObject attr = new JSONObject();
            attr.put(ATTRIBUTION_STEPS, attribution_step);
            attr.put(ATTRIBUTION_SOURCE, attribution_source);
            attr.put(ATTRIBUTION_LINK, attribution_link);
            attr.put(ATTRIBUTION_TIME, attribution_time);
            attr.put(RESPONSE_TIME, response_time);
            attr.put(LOG_TIME, log_time);
            attr.put(TYPE, type);
            Map<String, Object> jsonMap = new HashMap<>();
            for (Iterator<String> it = attr.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = attr.get(key);
                jsonMap.put(key, value);
            }
            logEvent(ATTRIBUTION_LOG, jsonMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each entry of attr into a local JSONObject; a null map leaves it empty, and a
     * JSONException is printed.
     */
    public static void buildVipJson(Map<String, Object> attr) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (attr != null) {
                for (String key : attr.keySet()) {
                    jsonObject.put(key, attr.get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same copy as buildVipJson; reportCommonParams is its caller in this class.
     */
    public static void buildJsonFromMap(Map<String, Object> attr) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (attr != null) {
                for (String key : attr.keySet()) {
                    jsonObject.put(key, attr.get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from buildCommonParams, then lays BDBehaviorUtils public properties over it. A public
     * property with the same key replaces the common value, and if the common build failed only
     * the public properties remain.
     */
    public static Map<String, Object> buildEventProperties() {
        Map<String, Object> params = buildCommonParams();
        try {
            Map<String, Object> publicProperty = BDBehaviorUtils.INSTANCE.publicProperty();
            for (Map.Entry<String, Object> entry : publicProperty.entrySet()) {
                // Null values are skipped, so a null public property never overwrites a common
                // field of the same key.
                if (entry.getValue()!=null){
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            // An exception partway through the loop keeps the entries already copied, and the
            // partly merged map is still returned.
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Writes one log line of the form "event:{json}". A null attr logs "{}", and a null value in
     * attr is left out, because JSONObject.put removes the key.
     */
    public static void logEvent(String event, Map<String, Object> attr) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (attr != null) {
                for (String key : attr.keySet()) {
                    // A null key in attr makes put throw JSONException, so the whole event is
                    // printed as an error and not logged.
                    jsonObject.put(key, attr.get(key));
                }
            }
            // String concatenation calls JSONObject.toString, which gives compact JSON with no
            // spaces.
            Logger.log("ReporterUtils", event + ":" + jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds about fifty fields in one try block. Any exception, such as getOsLanguage returning
     * null, discards every field already set and returns an empty map, never a partial one.
     */
    public static Map<String, Object> buildCommonParams() {
        Map<String, Object> params = new HashMap<>();
        try {
            // The only field read with a default; with no "cid" stored it is "".
            params.put(CCID, PrefsManager.getStringWithDefault("cid", ""));
            params.put(APP_VERSION, AppInfo.instance.getVersionName());
            params.put(LOGIN_ID, UserManager.getInstance().getUserId());
            params.put(LOGIN_TYPE, UserSession.getLoginType());
            params.put(ANDROIDID, DeviceInfoUtil.getAndroidId(MyApp.instance));
            params.put(APPSFLYERID_ATTR, AppsFlyerLib.getInstance().getAppsFlyerUID(MyApp.instance));
            params.put(FCM_ID, PrefsManager.getString2("fcm_id"));
            // GAID doubles as the preference name read from AttributionClient.
            params.put(GAID, AttributionClient.getInstance(MyApp.instance).getString(GAID));
            params.put(EMAIL_ADDRESS, UserManager.getInstance().getEmail());
            // Timestamps from here on pass through DateUtils2.formatMillisUtc, so they are sent as
            // formatted text, not raw millis.
            params.put(SELF_REGISTER_TIME_LIVE, DateUtils2.formatMillisUtc(UserSession.getRegistTime()));
            params.put(NICK_NAME, UserManager.getInstance().getNickName());

            // The stored int is turned into a string, so a missing entry yields whatever getInt2
            // returns, written as text.
            params.put(FIRST_SELF_MEDIA_SOURCE, String.valueOf(PrefsManager.getInt2("first_self_media_source")));
            params.put(FIRST_SELF_ATTRIBUTION_TIME_LIVE, DateUtils2.formatMillisUtc(PrefsManager.getLong2("first_self_attribution_time")));
            params.put(FIRST_SELF_ACCOUNT_ID, PrefsManager.getString2("first_self_account_id"));
            params.put(FIRST_SELF_AD_ID, PrefsManager.getString2("first_self_ad_id"));
            params.put(FIRST_SELF_AD_NAME, PrefsManager.getString2("first_self_ad_name"));
            params.put(FIRST_SELF_ADSET_ID, PrefsManager.getString2("first_self_adset_id"));
            params.put(FIRST_SELF_ADSET_NAME, PrefsManager.getString2("first_self_adset_name"));
            params.put(FIRST_SELF_CAMPAIGN_ID, PrefsManager.getString2("first_self_campaign_id"));
            params.put(FIRST_SELF_CAMPAIGN_NAME, PrefsManager.getString2("first_self_campaign_name"));
            // Reads "first_install_time" although the field is named first_self_install_time.
            params.put(FIRST_SELF_INSTALL_TIME, DateUtils2.formatMillisUtc(PrefsManager.getLong2("first_install_time")));
            params.put(FIRST_SELF_ACTIVE_TIME, DateUtils2.formatMillisUtc(PrefsManager.getLong2("first_active_time")));
            params.put(FIRST_PLATFORM, "Android");
            params.put(FIRST_PRODUCT_LINE, "Storyline");
            params.put(FIRST_COUNTRY, PrefsManager.getString2("first_country"));
            params.put(FIRST_COUNTRY_CODE, PrefsManager.getString2("first_country_code"));

            params.put(SELF_MEDIA_SOURCE, String.valueOf(PrefsManager.getInt2("self_media_source")));
            params.put(SELF_ATTRIBUTION_TIME_LIVE, DateUtils2.formatMillisUtc(PrefsManager.getLong2("self_attribution_time")));
            params.put(SELF_ACCOUNT_ID, PrefsManager.getString2("self_account_id"));
            params.put(SELF_CAMPAIGN_NAME, PrefsManager.getString2("self_campaign_name"));
            params.put(SELF_CAMPAIGN_ID, PrefsManager.getString2("self_campaign_id"));
            params.put(SELF_ADSET_NAME, PrefsManager.getString2("self_adset_name"));
            params.put(SELF_ADSET_ID, PrefsManager.getString2("self_adset_id"));
            params.put(SELF_AD_NAME, PrefsManager.getString2("self_ad_name"));
            params.put(SELF_AD_ID, PrefsManager.getString2("self_ad_id"));
            // Install time comes from the device, not preferences, unlike the FIRST_SELF install
            // time above.
            params.put(SELF_INSTALL_TIME_LIVE, DateUtils2.formatMillisUtc(DeviceInfoUtil.getInstallTime(MyApp.instance)));
            params.put(SELF_ACTIVE_TIME_LIVE, DateUtils2.formatMillisUtc(PrefsManager.getLong2("active_time")));
            params.put(SELF_UPDATE_TIME_LIVE, DateUtils2.formatMillisUtc(PrefsManager.getLong2("update_time")));
            // Read live from the system notification setting each time the map is built.
            params.put(IS_PUSH_AUTHORIZED, NotificationManagerCompat.from(MyApp.instance).areNotificationsEnabled());
            params.put(PLATFORM, "Android");
            params.put(PRODUCT_LINE, "Storyline");
            params.put(COUNTRY, PrefsManager.getString2("country"));
            params.put(COUNTRY_CODE, PrefsManager.getString2("country_code"));
            // Lowercased here, so the sent code is lowercase whatever case the OS gives.
            params.put(LANGUAGE, GlobalConstant.getOsLanguage().toLowerCase());
            params.put(IS_PAY_USER, UserSession.isPayUser());
            params.put(TOTAL_PAYMENT, UserSession.getTotalPayment());
            params.put(TOTAL_PAYMENT_COUNT, UserSession.getTotalPaymentCount());
            params.put(BALANCE_COINS, UserSession.getBalanceCoins());
            params.put(BALANCE_VOUCHERS, UserSession.getBalanceVouchers());
            params.put(IS_VIP, UserSession.isVip());
            params.put(VIP_SUBSCRIPTION_STATUS, UserSession.getVipSubscriptionStatus());
            params.put(VIP_VALIDITY_TIME, DateUtils2.formatMillisUtc(UserSession.getVipValidityTime()));
        } catch (Exception e) {
            e.printStackTrace();
            // A fresh empty map is returned on failure, not the partly filled params.
            return new HashMap<>();
        }
        return params;
    }

    /**
     * Wraps buildCommonParams in a JSONObject and returns null if that throws. A failed common
     * build still yields an empty object, not null.
     */
    public static JSONObject buildCommonJson() {
        try {
            return new JSONObject(buildCommonParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Repeats the field list of buildCommonParams inline instead of calling it, so a field added
     * there must be added here too to keep them equal.
     */
    public static void reportCommonParams() {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put(CCID, PrefsManager.getStringWithDefault("cid", ""));
            params.put(APP_VERSION, AppInfo.instance.getVersionName());
            params.put(LOGIN_ID, UserManager.getInstance().getUserId());
            params.put(LOGIN_TYPE, UserSession.getLoginType());
            params.put(ANDROIDID, DeviceInfoUtil.getAndroidId(MyApp.instance));
            params.put(APPSFLYERID_ATTR, AppsFlyerLib.getInstance().getAppsFlyerUID(MyApp.instance));
            params.put(FCM_ID, PrefsManager.getString2("fcm_id"));
            params.put(GAID, AttributionClient.getInstance(MyApp.instance).getString(GAID));
            params.put(EMAIL_ADDRESS, UserManager.getInstance().getEmail());
            params.put(SELF_REGISTER_TIME_LIVE, DateUtils2.formatMillisUtc(UserSession.getRegistTime()));
            params.put(NICK_NAME, UserManager.getInstance().getNickName());

            params.put(FIRST_SELF_MEDIA_SOURCE, String.valueOf(PrefsManager.getInt2("first_self_media_source")));
            params.put(FIRST_SELF_ATTRIBUTION_TIME_LIVE, DateUtils2.formatMillisUtc(PrefsManager.getLong2("first_self_attribution_time")));
            params.put(FIRST_SELF_ACCOUNT_ID, PrefsManager.getString2("first_self_account_id"));
            params.put(FIRST_SELF_AD_ID, PrefsManager.getString2("first_self_ad_id"));
            params.put(FIRST_SELF_AD_NAME, PrefsManager.getString2("first_self_ad_name"));
            params.put(FIRST_SELF_ADSET_ID, PrefsManager.getString2("first_self_adset_id"));
            params.put(FIRST_SELF_ADSET_NAME, PrefsManager.getString2("first_self_adset_name"));
            params.put(FIRST_SELF_CAMPAIGN_ID, PrefsManager.getString2("first_self_campaign_id"));
            params.put(FIRST_SELF_CAMPAIGN_NAME, PrefsManager.getString2("first_self_campaign_name"));
            params.put(FIRST_SELF_INSTALL_TIME, DateUtils2.formatMillisUtc(PrefsManager.getLong2("first_install_time")));
            params.put(FIRST_SELF_ACTIVE_TIME, DateUtils2.formatMillisUtc(PrefsManager.getLong2("first_active_time")));
            params.put(FIRST_PLATFORM, "Android");
            params.put(FIRST_PRODUCT_LINE, "Storyline");
            params.put(FIRST_COUNTRY, PrefsManager.getString2("first_country"));
            params.put(FIRST_COUNTRY_CODE, PrefsManager.getString2("first_country_code"));

            params.put(SELF_MEDIA_SOURCE, String.valueOf(PrefsManager.getInt2("self_media_source")));
            params.put(SELF_ATTRIBUTION_TIME_LIVE, DateUtils2.formatMillisUtc(PrefsManager.getLong2("self_attribution_time")));
            params.put(SELF_ACCOUNT_ID, PrefsManager.getString2("self_account_id"));
            params.put(SELF_CAMPAIGN_NAME, PrefsManager.getString2("self_campaign_name"));
            params.put(SELF_CAMPAIGN_ID, PrefsManager.getString2("self_campaign_id"));
            params.put(SELF_ADSET_NAME, PrefsManager.getString2("self_adset_name"));
            params.put(SELF_ADSET_ID, PrefsManager.getString2("self_adset_id"));
            params.put(SELF_AD_NAME, PrefsManager.getString2("self_ad_name"));
            params.put(SELF_AD_ID, PrefsManager.getString2("self_ad_id"));
            params.put(SELF_INSTALL_TIME_LIVE, DateUtils2.formatMillisUtc(DeviceInfoUtil.getInstallTime(MyApp.instance)));
            params.put(SELF_ACTIVE_TIME_LIVE, DateUtils2.formatMillisUtc(PrefsManager.getLong2("active_time")));
            params.put(SELF_UPDATE_TIME_LIVE, DateUtils2.formatMillisUtc(PrefsManager.getLong2("update_time")));
            params.put(IS_PUSH_AUTHORIZED, NotificationManagerCompat.from(MyApp.instance).areNotificationsEnabled());
            params.put(PLATFORM, "Android");
            params.put(PRODUCT_LINE, "Storyline");
            params.put(COUNTRY, PrefsManager.getString2("country"));
            params.put(COUNTRY_CODE, PrefsManager.getString2("country_code"));
            params.put(LANGUAGE, GlobalConstant.getOsLanguage().toLowerCase());
            params.put(IS_PAY_USER, UserSession.isPayUser());
            params.put(TOTAL_PAYMENT, UserSession.getTotalPayment());
            params.put(TOTAL_PAYMENT_COUNT, UserSession.getTotalPaymentCount());
            params.put(BALANCE_COINS, UserSession.getBalanceCoins());
            params.put(BALANCE_VOUCHERS, UserSession.getBalanceVouchers());
            params.put(IS_VIP, UserSession.isVip());
            params.put(VIP_SUBSCRIPTION_STATUS, UserSession.getVipSubscriptionStatus());
            params.put(VIP_VALIDITY_TIME, DateUtils2.formatMillisUtc(UserSession.getVipValidityTime()));

            // The built map goes to buildJsonFromMap, not to logEvent, so no event name is
            // attached.
            buildJsonFromMap(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects ids, attribution, push, location and VIP fields. It leaves out app version, login
     * type, email, nick name, register time, language and the payment and balance fields.
     */
    public static void reportVipStatus() {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put(CCID, PrefsManager.getStringWithDefault("cid", ""));
            params.put(LOGIN_ID, UserManager.getInstance().getUserId());
            params.put(ANDROIDID, DeviceInfoUtil.getAndroidId(MyApp.instance));
            params.put(APPSFLYERID_ATTR, AppsFlyerLib.getInstance().getAppsFlyerUID(MyApp.instance));
            params.put(FCM_ID, PrefsManager.getString2("fcm_id"));
            params.put(GAID, AttributionClient.getInstance(MyApp.instance).getString(GAID));

            params.put(FIRST_SELF_MEDIA_SOURCE, String.valueOf(PrefsManager.getInt2("first_self_media_source")));
            params.put(FIRST_SELF_ATTRIBUTION_TIME_LIVE, DateUtils2.formatMillisUtc(PrefsManager.getLong2("first_self_attribution_time")));
            params.put(FIRST_SELF_ACCOUNT_ID, PrefsManager.getString2("first_self_account_id"));
            params.put(FIRST_SELF_AD_ID, PrefsManager.getString2("first_self_ad_id"));
            params.put(FIRST_SELF_AD_NAME, PrefsManager.getString2("first_self_ad_name"));
            params.put(FIRST_SELF_ADSET_ID, PrefsManager.getString2("first_self_adset_id"));
            params.put(FIRST_SELF_ADSET_NAME, PrefsManager.getString2("first_self_adset_name"));
            params.put(FIRST_SELF_CAMPAIGN_ID, PrefsManager.getString2("first_self_campaign_id"));
            params.put(FIRST_SELF_CAMPAIGN_NAME, PrefsManager.getString2("first_self_campaign_name"));
            params.put(FIRST_SELF_INSTALL_TIME, DateUtils2.formatMillisUtc(PrefsManager.getLong2("first_install_time")));
            params.put(FIRST_SELF_ACTIVE_TIME, DateUtils2.formatMillisUtc(PrefsManager.getLong2("first_active_time")));
            params.put(FIRST_PLATFORM, "Android");
            params.put(FIRST_PRODUCT_LINE, "Storyline");
            params.put(FIRST_COUNTRY, PrefsManager.getString2("first_country"));
            params.put(FIRST_COUNTRY_CODE, PrefsManager.getString2("first_country_code"));

            params.put(SELF_MEDIA_SOURCE, String.valueOf(PrefsManager.getInt2("self_media_source")));
            params.put(SELF_ATTRIBUTION_TIME_LIVE, DateUtils2.formatMillisUtc(PrefsManager.getLong2("self_attribution_time")));
            params.put(SELF_ACCOUNT_ID, PrefsManager.getString2("self_account_id"));
            params.put(SELF_CAMPAIGN_NAME, PrefsManager.getString2("self_campaign_name"));
            params.put(SELF_CAMPAIGN_ID, PrefsManager.getString2("self_campaign_id"));
            params.put(SELF_ADSET_NAME, PrefsManager.getString2("self_adset_name"));
            params.put(SELF_ADSET_ID, PrefsManager.getString2("self_adset_id"));
            params.put(SELF_AD_NAME, PrefsManager.getString2("self_ad_name"));
            params.put(SELF_AD_ID, PrefsManager.getString2("self_ad_id"));
            params.put(SELF_INSTALL_TIME_LIVE, DateUtils2.formatMillisUtc(DeviceInfoUtil.getInstallTime(MyApp.instance)));
            params.put(SELF_ACTIVE_TIME_LIVE, DateUtils2.formatMillisUtc(PrefsManager.getLong2("active_time")));
            params.put(SELF_UPDATE_TIME_LIVE, DateUtils2.formatMillisUtc(PrefsManager.getLong2("update_time")));
            params.put(IS_PUSH_AUTHORIZED, NotificationManagerCompat.from(MyApp.instance).areNotificationsEnabled());
            params.put(PLATFORM, "Android");
            params.put(PRODUCT_LINE, "Storyline");
            params.put(COUNTRY, PrefsManager.getString2("country"));
            params.put(COUNTRY_CODE, PrefsManager.getString2("country_code"));
            params.put(IS_VIP, UserSession.isVip());
            params.put(VIP_SUBSCRIPTION_STATUS, UserSession.getVipSubscriptionStatus());
            params.put(VIP_VALIDITY_TIME, DateUtils2.formatMillisUtc(UserSession.getVipValidityTime()));

            // The map goes to buildVipJson; an exception while collecting fields stops before this
            // call.
            buildVipJson(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /** The same as reportAttributionLog. */
    public static void report(String attribution_step, String attribution_source, String attribution_link, long attribution_time, long response_time, long log_time, String type) {
        // Parameters pass through in the same order, so attribution_time, response_time and
        // log_time keep their positions.
        reportAttributionLog(attribution_step, attribution_source, attribution_link, attribution_time, response_time, log_time, type);
    }
}

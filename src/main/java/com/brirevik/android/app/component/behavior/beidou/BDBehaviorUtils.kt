/*
 * Builds analytics event payloads for app lifecycle, attribution, login, reading, audio, short
 * content, ads, recharge, push, search and page events. Each one goes out through trackEvent,
 * which logs the JSON and forwards it to PellaRenAPI only while BDBehaviorConstant.BDSwitch is on.
 * A public method starts from an empty or source-seeded map, merges shared builders (the
 * exposure-source builders and the current-chapter builders such as buildCtrBookInfo), then
 * assigns its own keys. Because merging uses putAll and plain assignment, the last step to write a
 * key decides its value. Chapter, book, setting and preference values are read live from singleton
 * managers when the method runs. publicProperty, langProperty and langProfileSet return maps to
 * their callers instead of sending them.
 */
package com.brirevik.android.app.component.behavior.beidou

import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import com.appsflyer.AppsFlyerLib
import com.pellaren.analytics.android.sdk.PellaRenAPI
import com.pellaren.analytics.android.sdk.PellaRenUser
import com.pellaren.analytics.android.sdk.utils.DeviceUtil
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.DateUtils
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.common.util.DateUtils3
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.DeviceInfoUtil
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.model.AdvertBehavior
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.component.behavior.model.AppLaunchBehavior
import com.brirevik.android.app.component.behavior.model.AttrLogBehavior
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.component.behavior.model.LoadPerformanceBehavior
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.component.behavior.model.PushBehavior
import com.brirevik.android.app.component.behavior.model.ReadSettingChangeBehavior
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.component.behavior.model.RechargeLogBehavior
import com.brirevik.android.app.component.behavior.model.SearchCarouselBehavior
import com.brirevik.android.app.component.behavior.model.SearchPageExposureBehavior
import com.brirevik.android.app.component.behavior.model.SearchResultClickBehavior
import com.brirevik.android.app.component.behavior.model.SearchResultExposureBehavior
import com.brirevik.android.app.component.behavior.model.UserLoginBehavior
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager
import com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import activity.stack.ActivityStack
import com.brirevik.android.app.ad.max.BannerAdManager as BottomAdManager
import app.cache.PrefsManager
import app.common.constant.GlobalConstant
import app.reader.config.ReaderSettingConst
import app.reader.config.ReaderSettings
import app.reader.setting.ReaderSettings as ShortReaderSettings
import app.user.UserManager
import app.user.UserSession
import com.yj.attribution.AttributionClient
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils
import logging.Logger
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * 北斗埋点工具类
 */
@Suppress("SameParameterValue", "MapGetWithNotNullAssertionOperator")
object BDBehaviorUtils {

    /**
     * Log tag for every Logger line here, including the full payload dump that trackEvent writes
     * before the switch check.
     */
    private const val TAG = "BDBehaviorUtils"
    /**
     * Example: when publicProperty reads a null network_carrier or an empty brand,
     * applyPropertyFallbacks replaces that value with this string.
     */
    private const val FALLBACK_UNKNOWN = "unknown" // 兜底常量，统一常驻字段回退值
    /**
     * Used both by applyPropertyFallbacks for the time keys and by toUtcTime when the formatter
     * returns null, so both paths send the same default time.
     */
    private const val FALLBACK_DEFAULT_TIME = "1970-01-01 00:00:00" // 兜底常量，统一默认时间类字段

    /**
     * Scene codes arrive in BookBehavior.scene_type. Only codes 0 to 3 have a label in SCENE_TYPE,
     * so SCENE_TYPE_SHELF and SCENE_TYPE_INBOX resolve to null and their scence_name key is
     * dropped from the sent JSON.
     */
    const val SCENE_TYPE_DETAIL = 0
    const val SCENE_TYPE_READER = 1
    const val SCENE_TYPE_EXIT = 2
    const val SCENE_TYPE_END = 3
    const val SCENE_TYPE_SHELF = 4
    const val SCENE_TYPE_INBOX = 5

    /**
     * Action codes for BookBehavior.action_type_. Every code here has a label in ACTION_TYPE.
     * ACTION_TYPE_COMMENT also makes the interaction methods skip the exposure-source fields.
     */
    const val ACTION_TYPE_ADD = 0
    const val ACTION_TYPE_REMOVE = 1
    const val ACTION_TYPE_COMMENT = 2
    const val ACTION_TYPE_READER_CHANGE = 3
    const val ACTION_TYPE_CATALOG_CLICK = 4
    const val ACTION_TYPE_AUDIO_CHANGE = 5
    const val ACTION_TYPE_AUDIO_CATALOG_CHANGE = 6

    /**
     * Trigger codes read from BookBehavior.trigger_type. The interaction methods turn them into
     * the trigger_type label through ADDTYPE.
     */
    const val ADD_TYPE_SELF = 0
    const val ADD_TYPE_BUY = 1
    const val ADD_TYPE_ATTRIBUTION = 2
    const val ADD_TYPE_COMMENT = 3

    const val PUSH_JUMP_TYPE_PAGE = "页面"
    const val PUSH_JUMP_TYPE_DETAIL = "详情页"
    const val PUSH_JUMP_TYPE_READER = "阅读器"
    const val PUSH_JUMP_TYPE_EVENT = "活动"
    const val PUSH_JUMP_TYPE_PLAYER = "播放器"

    /**
     * chapterPurchasePageExposure always puts UNLOCK_BUTTON_TYPE_SELF into exposure_option and
     * adds UNLOCK_BUTTON_TYPE_AD only for ad chapters.
     */
    const val UNLOCK_BUTTON_TYPE_SELF = "解锁按钮"
    const val UNLOCK_BUTTON_TYPE_WELFARE = "福利社"
    const val UNLOCK_BUTTON_TYPE_AD = "观看广告"

    // 空值时按“unknown”上报的字段集合
    private val unknownFallbackKeys = setOf(
        "login_id", "brand", "device_model", "device_os_version", "screen_resolution",
        "appsflyer_id", "androidid", "fcm_id", "idfa", "idfv", "gaid",
        "language", "app_language", "network_carrier", "network_type",
        "country", "country_code",
        "attribution_account_id", "attribution_campaign_id", "attribution_campaign_name",
        "attribution_adset_id", "attribution_adset_name", "attribution_ad_id", "attribution_ad_name"
    )

    // 空值时按默认时间上报的字段集合
    private val defaultTimeFallbackKeys = setOf(
        "install_time", "subscription_expiration_time", "attribution_time"
    )

    /**
     * Looked up with a nullable trigger code. A null code or one missing from the map yields null,
     * and trackEvent then leaves trigger_type out of the event.
     */
    val ADDTYPE: Map<Int, String> = mapOf(
        ADD_TYPE_SELF to "手动",
        ADD_TYPE_BUY to "解锁",
        ADD_TYPE_ATTRIBUTION to "归因拉起",
        ADD_TYPE_COMMENT to "评论"
    )
    /**
     * Turns action_type_ codes into the action_type label for the interaction and chapter-change
     * events. An unmapped code gives null, so the key is absent from the payload.
     */
    val ACTION_TYPE: Map<Int, String> = mapOf(
        ACTION_TYPE_ADD to "加入收藏",
        ACTION_TYPE_REMOVE to "取消收藏",
        ACTION_TYPE_COMMENT to "评论",
        ACTION_TYPE_READER_CHANGE to "阅读器切换",
        ACTION_TYPE_CATALOG_CLICK to "目录点击",
        ACTION_TYPE_AUDIO_CHANGE to "听书播放器切换",
        ACTION_TYPE_AUDIO_CATALOG_CHANGE to "听书目录切换"
    )
    /**
     * Gives scence_name and the catalog scene label. For example, scene_type 4 has no entry here,
     * so the event goes out without scence_name.
     */
    val SCENE_TYPE: Map<Int, String> = mapOf(
        SCENE_TYPE_DETAIL to "书籍详情",
        SCENE_TYPE_READER to "阅读器",
        SCENE_TYPE_EXIT to "返回推",
        SCENE_TYPE_END to "末尾推"
    )

    /**
     * Pushes the user profile through PellaRenUser.profileSet, but only while BDSwitch is on. The
     * log line is written either way, so the log alone does not prove a profile was sent.
     */
    @JvmStatic
    fun trackProfile() {
        Logger.log(TAG, "trackProfile.")
        if (BDBehaviorConstant.BDSwitch) {
            PellaRenUser.profileSet()
        }
    }

    /**
     * Single exit point for every event method in this object: converts the map to a JSONObject,
     * logs it, then forwards it with the sampling rate. Callers pass 0 by default; appExit passes
     * 1.
     */
    @JvmStatic
    fun trackEvent(eventName: String, map: Map<String, Any?>? = null, samplingRate: Int = 0) {
        // 上报前打印事件与参数
        val prop = JSONObject()
        // A null map produces an empty JSONObject, so the event is still logged and sent with no
        // properties.
        map?.let { map ->
            for ((key, value) in map) {
                // Each List is copied element by element into a JSONArray, so values such as
                // authorized_type and product_list are sent as JSON arrays. Other collection types
                // take the plain put path.
                if (value is List<*>) {
                    val jsonArray = JSONArray()
                    value.forEach { jsonArray.put(it) }
                    prop.put(key, jsonArray)
                } else {
                    // With org.json, putting a null value removes the key, so every null field
                    // assembled by the callers is simply absent from both the log line and the
                    // sent event.
                    prop.put(key, value)
                }
            }
        }
        // Logged before the switch check, so events appear in the log even when nothing is
        // forwarded.
        Logger.log(TAG, "$eventName:$prop")
        // BDSwitch is read on every call, so changing it takes effect from the next event onward.
        if (BDBehaviorConstant.BDSwitch) {
            PellaRenAPI.trackEvent(eventName, prop, samplingRate)
        }
    }

    /**
     * 对公共/商业字段进行空值兜底。
     * unknownFallbackKeys：空值时按“unknown”上报的字段集合；
     * defaultTimeFallbackKeys：空值时按默认时间上报的字段集合。
     */
    private fun applyPropertyFallbacks(data: MutableMap<String, Any?>) {
        // Replaces values in place while iterating. Only values of keys already present change; no
        // key is added or removed. Emptiness is judged on toString, so false becomes "false" and 0
        // becomes "0", and both are kept as they are.
        data.forEach { (key, value) ->
            val asString = value?.toString()
            val isEmpty = asString.isNullOrEmpty()
            // Example: brand null, so asString is null and isEmpty is true, so brand is sent as
            // the unknown constant. apk_channel is in neither set and would stay as it is even if
            // empty.
            if (!isEmpty) return@forEach
            when {
                // The unknown set is checked first. A key in both sets would get the unknown
                // constant, although the two shown sets share no key.
                key in unknownFallbackKeys -> data[key] = FALLBACK_UNKNOWN
                key in defaultTimeFallbackKeys -> data[key] = FALLBACK_DEFAULT_TIME
                else -> Unit // 其他字段空值保持不变
            }
        }
    }

    /* 1️⃣ bd_launch_app 冷启动 */
    @JvmStatic
    fun appLaunch(appLaunchBehavior: AppLaunchBehavior) {

        // Cold or hot start event. The notification permission state is read at call time, not
        // when the launch happened.
        val param = mutableMapOf<String, Any?>()
        // 事件属性
        param["action_type"] = if (appLaunchBehavior.action_type == 0) "冷启动" else "热启动"
        // A one-element list, sent as a JSON array by trackEvent, holding either the push-on or
        // the push-off label.
        param["authorized_type"] = mutableListOf<String>().apply {
            val managerCompat = NotificationManagerCompat.from(MyApp.instance)
            val isEnabled = managerCompat.areNotificationsEnabled()
            add(if (isEnabled) "push_开启" else "push_关闭")
        }

        trackEvent("app_launch", param)
    }

    @JvmStatic
    fun appExit() {
        // Sent with no properties and sampling rate 1, while every other event here uses the
        // default 0.
        trackEvent("app_exit", null, 1)
    }

    /* 2️⃣ bd_tracking_error  */
    @JvmStatic
    fun appError(behavior: AppErrorBehavior?) {

        // A null behavior makes every field null, so app_error is sent with no properties at all.
        val param = mutableMapOf<String, Any?>()
        // 事件属性
        param["error_type"] = behavior?.errorType
        param["error_code"] = behavior?.errorCode
        param["api_host"] = behavior?.apiHost
        param["api_param"] = behavior?.apiParam
        param["api_path"] = behavior?.apiPath
        param["url"] = behavior?.apiUrl
        param["error_reason"] = behavior?.errorReason


        trackEvent("app_error", param)
    }

    // ----------  埋点事件 ----------
    @JvmStatic
    fun attributionLog(behavior: AttrLogBehavior?) {
        // Copies the attribution step fields one to one. A null behavior gives an event with every
        // field missing, and logTime is then not filled either.
        val param = mutableMapOf<String, Any?>()
        // 事件属性
        param["client_attribution_time"] = behavior?.clientAttributionTime
        param["attribution_event"] = behavior?.attributionEvent
        param["client_mode"] = behavior?.clientMode
        param["auto_reading_time"] = behavior?.autoReadingTime
        param["client_source_type"] = behavior?.clientSourceType
        param["content_sku_id"] = behavior?.contentSkuId
        param["deep_link_source"] = behavior?.deepLinkSource
        param["attribution_info"] = behavior?.attributionInfo
        param["client_campaign"] = behavior?.clientCampaign
        param["url"] = behavior?.url
        param["attribution_steps"] = behavior?.attributionStep
        param["response_time"] = behavior?.responseTime
        param["action_type"] = behavior?.actionType
        param["error_reason"] = behavior?.errorReason
        // An empty or null logTime is filled with the current time in UTC format and written back
        // into the behavior object, so the caller sees it and a reused object keeps this first
        // timestamp.
        if (TextUtils.isEmpty(behavior?.logTime)) {
            behavior?.logTime = DateUtils2.formatMillisUtc(System.currentTimeMillis())
        }
        param["log_time"] = behavior?.logTime

        trackEvent("attribution_log", param)
    }

// 4️⃣ bd_publickey_param

    fun langProperty(): MutableMap<String, Any?> {
        // Seeds ccid and product_line, then merges publicProperty. putAll would overwrite on a
        // shared key, but publicProperty sets neither of these two keys.
        val param = mutableMapOf<String, Any?>()
        // The cid preference with an empty default. Nothing here applies the unknown fallback to
        // ccid.
        param["ccid"] = PrefsManager.getStringWithDefault("cid", "")
        param["product_line"] = GlobalConstant.appDisplayName.lowercase(Locale.ROOT)
        param.putAll(publicProperty())
        return param
    }

    /**
     * Builds the user profile map from the session, user manager and preferences. Unlike
     * publicProperty, no applyPropertyFallbacks pass runs here, so empty or null values go out as
     * they are. gender and city are always empty, and age is always 0.
     */
    fun langProfileSet(): MutableMap<String, Any?> {
        val param = mutableMapOf<String, Any?>()
        val ccid = PrefsManager.getStringWithDefault("cid", "") ?: ""
        param["ccid"] = ccid
        param["login_id"] = UserSession.getLoginId()
        val nickName = UserSession.getNickName()
        // 昵称为空时用 ccid 代替
        param["nick_name"] = if (!TextUtils.isEmpty(nickName)) nickName else ccid
        param["gender"] = ""
        param["age"] = 0
        param["email_address"] = UserManager.instance.email
        param["product_line"] = GlobalConstant.appDisplayName.lowercase(Locale.ROOT)
        param["platform"] = "android"
        param["country"] = PrefsManager.getString2("country")
        param["country_code"] = PrefsManager.getString2("country_code")
        param["city"] = ""
        param["first_country"] = PrefsManager.getString2("first_country")
        param["first_country_code"] = PrefsManager.getString2("first_country_code")
        param["vip_status"] = UserSession.getVipStatus()
        param["is_pay_user_past"] = UserManager.instance.isPayUser
        // Stored millisecond values are formatted with the UTC formatter directly. A null result
        // stays null here instead of becoming the default time that toUtcTime would give.
        param["subscription_expiration_time"] = DateUtils2.formatMillisUtc(UserSession.getSubscriptionExpireTime())
        param["balance_coins"] = UserSession.getBalanceCoins()
        param["balance_vouchers"] = UserSession.getBalanceVouchers()
        param["total_charge_count"] = UserSession.getTotalChargeCount()
        param["total_charge_amount"] = UserSession.getTotalPayment()
        param["first_install_time"] = DateUtils2.formatMillisUtc(PrefsManager.getLong2("first_install_time"))
        param["first_activation_time"] = DateUtils2.formatMillisUtc(PrefsManager.getLong2("first_active_time"))
        param["first_register_time"] = DateUtils2.formatMillisUtc(UserManager.instance.registerTime)
        // Unlike the other times in this map, this one uses DateUtils2.formatMillis rather than
        // the UTC formatter.
        param["last_login_time"] = DateUtils2.formatMillis(UserManager.instance.lastLoginTime)
        // Asked of the system each time the profile is built, so it reflects the current
        // notification permission.
        param["is_push_authorized"] = NotificationManagerCompat.from(MyApp.instance).areNotificationsEnabled()
        param["last_login_ip"] = UserManager.instance.lastLoginIp
        param["login_type"] = PrefsManager.getString2("login_type")
        // The first_* attribution values come from preference keys prefixed "first_self_", while
        // publicProperty reads the matching "self_" keys for the current attribution.
        param["first_attribution_time"] = DateUtils2.formatMillisUtc(PrefsManager.getLong2("first_self_attribution_time"))
        param["first_attribution_account_id"] = PrefsManager.getString2("first_self_account_id")
        param["first_attribution_campaign_id"] = PrefsManager.getString2("first_self_campaign_id")
        param["first_attribution_campaign_name"] = PrefsManager.getString2("first_self_campaign_name")
        param["first_attribution_adset_id"] = PrefsManager.getString2("first_self_adset_id")
        param["first_attribution_adset_name"] = PrefsManager.getString2("first_self_adset_name")
        param["first_attribution_ad_id"] = PrefsManager.getString2("first_self_ad_id")
        param["first_attribution_ad_name"] = PrefsManager.getString2("first_self_ad_name")
        // The media source is stored as an Int and sent as its decimal string, for example 3
        // becomes "3".
        param["first_attribution_media_source"] = PrefsManager.getInt2("first_self_media_source").toString()
        return param
    }

    /**
     * Common identity, device, subscription, balance and attribution fields, recomputed on every
     * call from live sources. After building, applyPropertyFallbacks replaces null or empty values
     * of the listed keys with the unknown constant or the default time.
     */
    fun publicProperty(): MutableMap<String, Any?> {
        // The application context feeds the AppsFlyer UID, Android ID, gaid, carrier, network type
        // and notification checks.
        val context = MyApp.instance
        // Only isPayUser is read from this instance; the other user fields come from UserSession.
        // Note that idfa and idfv are built as empty strings, so after the fallback pass they are
        // always sent as the unknown constant. A null carrier or network type becomes unknown the
        // same way.
        val userRepository = UserManager.instance
        // 公共身份 + 设备 + 用户状态 + 商业 + 设备环境字段
        return mutableMapOf<String, Any?>(
            "login_id" to UserSession.getLoginId(),
            "brand" to DeviceUtil.getBrand().lowercase(Locale.ROOT),
            "device_model" to DeviceUtil.getModel().lowercase(Locale.ROOT),
            "device_os_version" to Build.VERSION.RELEASE,
            "screen_resolution" to DeviceUtil.getScreenInfo(),
            "appsflyer_id" to AppsFlyerLib.getInstance().getAppsFlyerUID(context),
            "androidid" to DeviceInfoUtil.getAndroidId(context),
            "fcm_id" to PrefsManager.getString2("fcm_id"),
            "idfa" to "",
            "idfv" to "",
            "gaid" to AttributionClient.getInstance(context).getValue("gaid"),
            "apk_channel" to "google",
            "timezone_offset" to DateUtils3.getTimezoneOffsetMinutes(),
            "language" to GlobalConstant.getOsLanguage().lowercase(Locale.ROOT),
            "app_language" to GlobalConstant.getLanguage().lowercase(Locale.ROOT),
            "network_carrier" to SensorsDataUtils.getOperator(context)?.lowercase(Locale.ROOT),
            "network_type" to NetworkUtils.networkType(context)?.lowercase(Locale.ROOT),
            "country" to PrefsManager.getString2("country"),
            "country_code" to PrefsManager.getString2("country_code"),

            "is_vip" to UserSession.isVip(),
            "vip_status" to UserSession.getVipStatus(),
            "subscription_expiration_time" to toUtcTime(UserSession.getSubscriptionExpireTime()),

            "balance_coins" to UserSession.getBalanceCoins(),
            "balance_vouchers" to UserSession.getBalanceVouchers(),

            "attribution_source" to PrefsManager.getInt2("self_media_source").toString(),
            "attribution_time" to toUtcTime(PrefsManager.getLong2("self_attribution_time")),
            "attribution_account_id" to PrefsManager.getString2("self_account_id"),
            "attribution_ad_id" to PrefsManager.getString2("self_ad_id"),
            "attribution_ad_name" to PrefsManager.getString2("self_ad_name"),
            "attribution_adset_id" to PrefsManager.getString2("self_adset_id"),
            "attribution_adset_name" to PrefsManager.getString2("self_adset_name"),
            "attribution_campaign_id" to PrefsManager.getString2("self_campaign_id"),
            "attribution_campaign_name" to PrefsManager.getString2("self_campaign_name"),
            "total_payment" to UserSession.getTotalPayment(),
            "total_payment_count" to UserSession.getTotalChargeCount(),
            "is_pay_user" to userRepository.isPayUser,
            "install_time" to toUtcTime(PrefsManager.getLong2("active_time")),
            "is_push_authorized" to NotificationManagerCompat.from(context).areNotificationsEnabled(),
        ).also { applyPropertyFallbacks(it) }
    }

    /**
     * Five exposure-source levels plus a trace id from the short-audio source. Levels missing from
     * the source list come back as empty strings through getValidSource.
     */
    private fun buildShortAudioSource(): MutableMap<String, Any?> {
        val param = mutableMapOf<String, Any?>()
        // 书籍公共
        val trackSource = BehaviorBookSource.getShortAudioBookSource()
        param["exposure_source_level1"] = getValidSource(0, trackSource)
        param["exposure_source_level2"] = getValidSource(1, trackSource)
        param["exposure_source_level3"] = getValidSource(2, trackSource)
        param["exposure_source_level4"] = getValidSource(3, trackSource)
        param["exposure_source_level5"] = getValidSource(4, trackSource)
        // The short-audio trace id, kept apart from the reader and general trace ids that
        // buildBookSource uses.
        param["trace_id"] = BehaviorBookSource.getShortAudioTraceId()
        return param
    }


    /**
     * Interaction event for the short-audio player. It shares the label mapping and the
     * click_location-or-scence_name rule with the other interaction methods, but chapter data
     * comes from ShortAudioManager.
     */
    @JvmStatic
    fun contentShortAudioInteraction(behavior: BookBehavior?) {

        val param = mutableMapOf<String, Any?>()
        // Source fields are added unless the behavior is a comment action. A null behavior still
        // gets them because of the null check on the left.
        if (behavior == null || behavior.action_type_ != ACTION_TYPE_COMMENT) {
            param.putAll(buildShortAudioSource())
        }
// 事件属性
        param["content_sku_id"] = behavior?.skuId
        // Chapter fields are added only for the reader scene. They use the manager's current
        // chapter number, not a resolved one.
        if (behavior?.scene_type == SCENE_TYPE_READER) {
            val audioBookManager = ShortAudioManager.getInstance()
            val chapterNumber = audioBookManager.currentChapter
            val chapterTitle = audioBookManager.getChapterTitle(chapterNumber)
            param["chapter_num"] = chapterNumber
            param["chapter_name"] = chapterTitle
            param["source_parameter"] = audioBookManager.pageSource
            param["is_last_chapter"] = audioBookManager.isLastChapter(chapterNumber)
        }
        // A null behavior or an unmapped code gives null, so action_type is omitted from the sent
        // event.
        param["action_type"] = behavior?.action_type_?.let { ACTION_TYPE[it] }
        param["trigger_type"] = behavior?.trigger_type?.let { ADDTYPE[it] }
        // Either click_location or scence_name is set, never both. An empty clickLocation counts
        // as missing and falls through to the scene label.
        if (!behavior?.clickLocation.isNullOrEmpty()) {
            param["click_location"] = behavior?.clickLocation
        } else {
            param["scence_name"] = behavior?.scene_type?.let { SCENE_TYPE[it] }
        }
        param["comment_location"] = behavior?.commentLocation
        param["interaction_id"] = behavior?.interactionId
        param["replied_interaction_id"] = behavior?.replied_interaction_id

        trackEvent("content_interaction", param)
    }

    /**
     * content_view for the short-audio player, with exposure sources first and then the current
     * chapter info from buildShortAudioInfo.
     */
    @JvmStatic
    fun shortAudioReadChapter(behavior: BookBehavior?) {
        val param = mutableMapOf<String, Any?>()

        // 书籍公共
        param.putAll(buildShortAudioSource())
        // 书籍固定参数
        val audioBookManager = ShortAudioManager.getInstance()

        // 事件属性
        var isSuccess = false
        // The chapter counts as successful when the caller reports an unlock, or else when the
        // current chapter entity exists and canRead() is true. Otherwise the event reports false.
        if (behavior?.unlockSuccess == true) {
            isSuccess = true
        } else {
            val currentChapter = audioBookManager.currentChapterEntity
            if (currentChapter != null && currentChapter.canRead()) {
                isSuccess = true
            }
        }
        // Merged after the source map. The two maps share no key, so the merge order does not
        // matter here.
        param.putAll(buildShortAudioInfo())
        param["player_type"] = "听书模式"
        param["read_mode"] = getReadMode()
        param["is_success"] = isSuccess
        param["error_reason"] = behavior?.errorReason
        param["is_first_day"] = isFirstDay()
        param["source_index"] = bookSourceIndex()
        // The chapter entity is read again at this point, so the access mode reflects the manager
        // state after the success check.
        param["content_access_mode"] = getContentAccessMode(audioBookManager.currentChapterEntity)

        trackEvent("content_view", param)
    }

    /**
     * content_view_completed for ShortManager content. The whole build runs inside runCatching, so
     * an exception from a manager is printed and the event is skipped.
     */
    @JvmStatic
    fun shortReadChapterCompleted(behavior: BookBehavior?) {

        runCatching {
            val audioBookManager = ShortManager.instance

            val currentChapter = audioBookManager.currentChapterByNumber
            // A missing or unreadable current chapter sends nothing at all.
            if (currentChapter != null && currentChapter.canRead()) {

                val param = mutableMapOf<String, Any?>()

                // 书籍公共
                param.putAll(buildShortSource())

                // 事件属性
                val isSuccess = TextUtils.isEmpty(behavior?.errorReason)

                // is_success is true exactly when errorReason is null or empty; for example,
                // errorReason "timeout" gives false.
                param.putAll(buildCtrShortBookInfo())
                param["read_mode"] = getReadMode()
                param["is_success"] = isSuccess
                param["error_reason"] = behavior?.errorReason
                param["is_first_day"] = isFirstDay()
                param["content_access_mode"] = getContentAccessMode(currentChapter)
                trackEvent("content_view_completed", param)
            }
        }.onFailure { it.printStackTrace() }
    }

    /**
     * Same gate and success rule as the short-reader variant, but without runCatching, so an
     * exception here reaches the caller.
     */
    @JvmStatic
    fun shortAudioReadChapterCompleted(behavior: BookBehavior?) {
        val audioBookManager = ShortAudioManager.getInstance()

        val currentChapter = audioBookManager.currentChapterEntity
        if (currentChapter != null && currentChapter.canRead()) {

            val param = mutableMapOf<String, Any?>()

            // 书籍公共
            param.putAll(buildShortAudioSource())

            // 事件属性
            val isSuccess = TextUtils.isEmpty(behavior?.errorReason)

            param.putAll(buildShortAudioInfo())
            param["read_mode"] = getReadMode()
            param["is_success"] = isSuccess
            param["error_reason"] = behavior?.errorReason
            param["is_first_day"] = isFirstDay()
            param["content_access_mode"] = getContentAccessMode(currentChapter)
            trackEvent("content_view_completed", param)
        }
    }

    /**
     * Periodic duration event for ShortManager content, inside runCatching so failures are only
     * printed.
     */
    @JvmStatic
    fun shortReadContinue(behavior: BookBehavior?) {

        runCatching {
            val param = mutableMapOf<String, Any?>()

            // 书籍公共
            param.putAll(buildShortSource())
            // 书籍固定参数
            val audioBookManager = ShortManager.instance

            // 事件属性
            param.putAll(buildCtrShortBookInfo())
            param["is_first_day"] = isFirstDay()
            // Passed through unchanged from the behavior. No unit conversion happens here.
            param["view_duration"] = behavior?.bookReadTime
            param["player_type"] = "阅读模式"
            param["content_access_mode"] = getContentAccessMode(audioBookManager.currentChapterByNumber)

            trackEvent("content_view_duration", param)
        }.onFailure { it.printStackTrace() }
    }

    /**
     * Exit event. The info map is merged before the source map; the two share no key, so both sets
     * of fields survive.
     */
    @JvmStatic
    fun shortReadExit(behavior: BookBehavior?) {

        runCatching {
            val param = mutableMapOf<String, Any?>()

            // 书籍固定参数
            val audioBookManager = ShortManager.instance

            // 事件属性
            param.putAll(buildCtrShortBookInfo())
            param.putAll(buildShortSource())
            param["is_first_day"] = isFirstDay()
            param["action_type"] = behavior?.action_type
            param["content_access_mode"] = getContentAccessMode(audioBookManager.currentChapterByNumber)

            trackEvent("content_view_exit", param)
        }.onFailure { it.printStackTrace() }
    }

    /**
     * Interaction event for ShortManager content. It follows the same source, label and location
     * rules as contentInteraction, and exceptions are swallowed by runCatching.
     */
    @JvmStatic
    fun contentShortInteraction(behavior: BookBehavior?) {

        runCatching {

            val param = mutableMapOf<String, Any?>()
            if (behavior == null || behavior.action_type_ != ACTION_TYPE_COMMENT) {
                param.putAll(buildShortSource())
            }
            // 事件属性
            param["content_sku_id"] = behavior?.skuId

            if (behavior?.scene_type == SCENE_TYPE_READER) {
                val audioBookManager = ShortManager.instance
                // 事件属性
                val chapterNumber = audioBookManager.chapterNumber3
                // The title is the chapter entity's title, else getChapterTitle, else an empty
                // string, so chapter_name is never null in this branch.
                val chapterTitle = audioBookManager.getChapterByNumber(chapterNumber)?.title
                    ?: audioBookManager.getChapterTitle(chapterNumber) ?: ""
                param["chapter_num"] = chapterNumber
                param["chapter_name"] = chapterTitle
                // Always empty for this player, while contentShortAudioInteraction sends the
                // manager's page source here.
                param["source_parameter"] = ""
                param["is_last_chapter"] = audioBookManager.isOnLastChapter()
            }
            param["action_type"] = behavior?.action_type_?.let { ACTION_TYPE[it] }
            param["trigger_type"] = behavior?.trigger_type?.let { ADDTYPE[it] }
            if (!behavior?.clickLocation.isNullOrEmpty()) {
                param["click_location"] = behavior?.clickLocation
            } else {
                param["scence_name"] = behavior?.scene_type?.let { SCENE_TYPE[it] }
            }
            param["comment_location"] = behavior?.commentLocation
            param["interaction_id"] = behavior?.interactionId
            param["replied_interaction_id"] = behavior?.replied_interaction_id

            trackEvent("content_interaction", param)
        }.onFailure { it.printStackTrace() }
    }

    /**
     * Setting-change event for ShortManager content: base fields, the adjust_type list, then one
     * current/before pair per setting through putBeforeIfChanged.
     */
    @JvmStatic
    fun shortReadSettingChange(behavior: ReadSettingChangeBehavior?) {
        val param = mutableMapOf<String, Any?>()
        // 书籍公共
        param.putAll(buildShortSource())
        // 书籍固定参数
        val audioBookManager = ShortManager.instance
        // 书籍固定参数
        param.putAll(buildCtrShortBookInfo())
        // read_mode set here is written again below by putBeforeIfChanged with the same current
        // value.
        param["player_type"] = "阅读模式"
        param["read_mode"] = getReadMode()
        param["is_first_day"] = isFirstDay()
        param["source_index"] = bookSourceIndex()
        param["content_access_mode"] = getContentAccessMode(audioBookManager.currentChapterByNumber)

        // 事件属性
        val adjustTypes = behavior?.adjustType ?: emptyList()
        // A set gives constant-time contains checks for the five labels, while adjust_type keeps
        // the original list, duplicates included, as a JSON array.
        val adjustTypeSet = adjustTypes.toHashSet()
        param["adjust_type"] = adjustTypes
        // 亮度
        val currentBrightness = ShortReaderSettings.getBrightness()
        // Example: current brightness 80, brightnessBefore 50, "亮度" in the list, gives brightness
        // 80 and brightness_before 50. Without that label both are 80.
        putBeforeIfChanged(
            data = param,
            changed = adjustTypeSet.contains("亮度"),
            primaryKey = "brightness",
            beforeKey = "brightness_before",
            primaryValue = currentBrightness,
            beforeValue = behavior?.brightnessBefore
        )
        // 字体
        val currentFontSize = ShortReaderSettings.getFontSize()
        putBeforeIfChanged(
            data = param,
            changed = adjustTypeSet.contains("字体大小"),
            primaryKey = "font_size",
            beforeKey = "font_size_before",
            primaryValue = currentFontSize,
            beforeValue = behavior?.fontSizeBefore
        )
        // 主题
        val currentTheme = mapThemeForTrack(
            ShortReaderSettings.getThemeType()
        )
        // mapThemeForTrack never returns null; a null themeBefore becomes "白天". So when "主题" is
        // listed, theme_before is always that mapped value and never falls back to the current
        // theme.
        val beforeTheme = mapThemeForTrack(behavior?.themeBefore)
        putBeforeIfChanged(
            data = param,
            changed = adjustTypeSet.contains("主题"),
            primaryKey = "theme",
            beforeKey = "theme_before",
            primaryValue = currentTheme,
            beforeValue = beforeTheme
        )
        // 阅读模式
        val currentReadMode = getReadMode()
        // getReadMode reads ReaderSettings, so the current read mode comes from the same source as
        // in the book reader event.
        putBeforeIfChanged(
            data = param,
            changed = adjustTypeSet.contains("阅读模式"),
            primaryKey = "read_mode",
            beforeKey = "read_mode_before",
            primaryValue = currentReadMode,
            beforeValue = behavior?.readModeBefore
        )
        // 行距
        val currentLineSpace = mapLineSpacingToTrackValue(
            ShortReaderSettings.getLineSpace()
        )
        // A null lineSpacingBefore maps to null, so line_spacing_before falls back to the current
        // value even when "行距" is listed.
        val beforeLineSpace = mapLineSpacingToTrackValue(behavior?.lineSpacingBefore)
        putBeforeIfChanged(
            data = param,
            changed = adjustTypeSet.contains("行距"),
            primaryKey = "line_spacing",
            beforeKey = "line_spacing_before",
            primaryValue = currentLineSpace,
            beforeValue = beforeLineSpace
        )

        trackEvent("read_setting_change", param)
    }

    /**
     * content_view_start for ShortManager content. is_success is taken as is from the behavior
     * rather than derived as in shortReadChapter.
     */
    @JvmStatic
    fun shortBookContentViewStart(behavior: BookBehavior?) {
        val param = mutableMapOf<String, Any?>()

        // 书籍公共
        param.putAll(buildShortSource())
        // 书籍固定参数
        val audioBookManager = ShortManager.instance
        // 事件属性
        param.putAll(buildCtrShortBookInfo())
        param["player_type"] = "阅读模式"
        param["read_mode"] = getReadMode()
        param["is_success"] = behavior?.isSuccess
        param["error_reason"] = behavior?.errorReason
        param["is_first_day"] = isFirstDay()
        param["source_index"] = bookSourceIndex()
        param["content_access_mode"] = getContentAccessMode(audioBookManager.currentChapterByNumber)

        trackEvent("content_view_start", param)
    }

    /**
     * Progress event for the given book id. The exposure sources are built even when the event is
     * skipped below.
     */
    @JvmStatic
    fun shortBookReadProgress(bookId: String?) {

        val param = mutableMapOf<String, Any?>()
        // 书籍公共
        param.putAll(buildShortSource())

        // 书籍固定参数
        val audioBookManager = ShortManager.instance

        // getReadChapterNum is called twice, once for this gate and once for the value. A result
        // of 0 sends no event.
        if (BookDataSource.instance.getReadChapterNum(bookId) != 0) {
            // 事件属性
            param.putAll(buildCtrShortBookInfo())
            param["max_read_chapter_num"] = BookDataSource.instance.getReadChapterNum(bookId)
            param["content_access_mode"] = getContentAccessMode(audioBookManager.currentChapterByNumber)

            trackEvent("read_progress", param)
        }
    }

    /**
     * content_view for ShortManager content, wrapped in runCatching, with the same
     * unlock-or-readable success rule as the short-audio version.
     */
    @JvmStatic
    fun shortReadChapter(behavior: BookBehavior?) {
        runCatching {
            val param = mutableMapOf<String, Any?>()

            // 书籍公共
            param.putAll(buildShortSource())

            // 书籍固定参数
            val audioBookManager = ShortManager.instance

            var isSuccess = false
            if (behavior?.unlockSuccess == true) {
                isSuccess = true
            } else {
                val currentChapter = audioBookManager.currentChapterByNumber
                if (currentChapter != null && currentChapter.canRead()) {
                    isSuccess = true
                }
            }
            param.putAll(buildCtrShortBookInfo())
            param["player_type"] = "阅读模式"
            param["read_mode"] = getReadMode()
            param["is_success"] = isSuccess
            param["error_reason"] = behavior?.errorReason
            param["is_first_day"] = isFirstDay()
            param["source_index"] = bookSourceIndex()
            param["content_access_mode"] = getContentAccessMode(audioBookManager.currentChapterByNumber)

            trackEvent("content_view", param)
        }.onFailure { it.printStackTrace() }
    }

    /**
     * The default is an empty string, but a caller passing null gets source_parameter omitted from
     * the event.
     */
    @JvmStatic
    fun taskCenterClick(sourceParameter: String? = "") {
        val param = mutableMapOf<String, Any?>()
        // 事件属性
        param["source_parameter"] = sourceParameter
        trackEvent("task_center_click", param)
    }

    // 事件属性
    @JvmStatic
    fun userLogin(userLoginBehavior: UserLoginBehavior) {
        // firebase_id is read from the fcm_id preference, the same value that publicProperty sends
        // as fcm_id.
        val param = mutableMapOf<String, Any?>()
        // 事件属性
        param["firebase_id"] = PrefsManager.getString2("fcm_id")
        param["open_uid"] = userLoginBehavior.open_uid
        param["login_type"] = userLoginBehavior.login_type
        param["is_success"] = userLoginBehavior.is_success
        param["error_reason"] = userLoginBehavior.error_reason

        trackEvent("user_login", param)
    }

    // ---------- bd_recharge_result 充值结果 ----------
    @JvmStatic
    fun rechargeLog(behavior: RechargeLogBehavior?) {
        // Recharge step log. Fields are copied one to one, and null fields are dropped by
        // trackEvent.
        val param = mutableMapOf<String, Any?>()
        // 事件属性
        param["product_id"] = behavior?.productId
        param["payment_gateway_id"] = behavior?.paymentGatewayId
        param["order_id"] = behavior?.orderId
        param["purchase_id"] = behavior?.purchaseId
        param["info"] = behavior?.info
        param["status"] = behavior?.status
        param["error_reason"] = behavior?.errorReason
        param["pay_step"] = behavior?.payStep

        trackEvent("recharge_log", param)
    }

    // ---------- bd_click 购买页点击 ----------
    @JvmStatic
    fun rechargePageClick(behavior: RechargeBehavior?) {
        // Recharge page click. It can add book context from one player, then page, experiment and
        // product fields, then the clicked product.
        val param = mutableMapOf<String, Any?>()

        // Only one origin is used, checked in the order reader, short, audio. A behavior with none
        // of the flags set adds no book context.
        if (behavior?.fromReader == true) {
            // 书籍公共
            param.putAll(rechargePageMap(fromReader = true))
        } else if (behavior?.fromShort == true) {
            param.putAll(rechargePageMap(fromShort = true))
        } else if (behavior?.fromAudio == true) {
            param.putAll(rechargePageMap(fromAudio = true))
        }
        // 事件属性
        param["exposure_level1"] = behavior?.chargeCategory1
        param["exposure_level2"] = behavior?.chargeCategory2
        param["exposure_level3"] = behavior?.chargeCategory3
        param["exposure_level4"] = ""
        param["ab_test"] = behavior?.extName
        param["ab_test_name"] = behavior?.extGrpName
        param["layer_strategy"] = behavior?.userPolicyName
        param["user_stratification_name"] = behavior?.userStratificationName
        param["control_name"] = ""
        param["page_style"] = ""
        param["page_name"] = behavior?.pageName
        param["page_id"] = behavior?.pageId
        param["vip_page_id"] = behavior?.vipPageId
        param["vip_page_name"] = behavior?.vipPageName
        // Always sent with this fixed scene label, whatever the origin.
        param["scence_name"] = "正常进入"
        // Both lists fall back to the single clicked product when behavior.productList is null or
        // empty.
        param["product_list"] = buildProductList(behavior)
        param["gateway_list"] = buildGatewayList(behavior)

        param["button_name"] = behavior?.buttonName
        param["product_sku_id"] = behavior?.productId
        param["product_sku_name"] = behavior?.productName
        param["product_sku_info"] = behavior?.productSkuInfo
        param["product_base_id"] = behavior?.productBaseId
        param["product_base_name"] = behavior?.productBaseName
        param["product_type"] = behavior?.productType

        param["action_type"] = behavior?.actionType
        param["product_index"] = behavior?.productIndex
        param["is_defualt_product"] = behavior?.isDefualtProduct

        trackEvent("recharge_page_click", param)
    }

    /**
     * Returns a copy of productList when it is non-empty, otherwise one synthetic entry in name|id
     * form.
     */
    private fun buildProductList(rechargeBehavior: RechargeBehavior?): List<String> {
        val productList = rechargeBehavior?.productList
        return if (productList.isNullOrEmpty()) {
            // Example: productName "Gold" and productId "p1" give ["Gold|p1"].
            listOf("${rechargeBehavior?.productName}|${rechargeBehavior?.productId}")
        } else {
            productList.toList()
        }
    }

    /**
     * One gateway string per product entry. Each entry gets the same comma-joined channel list
     * appended.
     */
    private fun buildGatewayList(rechargeBehavior: RechargeBehavior?): List<String> {
        val gatewayIds = rechargeBehavior?.channelList
        val productList = rechargeBehavior?.productList
        return if (productList.isNullOrEmpty()) {
            listOf(buildChannelString("${rechargeBehavior?.productName}|${rechargeBehavior?.productId}", gatewayIds))
        } else {
            // Example: products ["A|1","B|2"] with channels ["g1","g2"] give
            // ["A|1|g1,g2","B|2|g1,g2"].
            productList.map { buildChannelString(it, gatewayIds) }.toList()
        }
    }

    /**
     * Always appends a trailing bar after the base info, so a null or empty channel list yields
     * "A|1|".
     */
    private fun buildChannelString(baseInfo: String, gatewayIds: List<String>?): String {
        val channelBuilder = StringBuilder("$baseInfo|")
        gatewayIds?.forEachIndexed { index, gatewayId ->
            if (index > 0) {
                channelBuilder.append(",")
            }
            channelBuilder.append(gatewayId)
        }
        return channelBuilder.toString()
    }

    // ---------- bd_rechage_page_exposure 购买页曝光 ----------
    @JvmStatic
    fun rechargePageExposure(behavior: RechargeBehavior?) {
        // Same payload as rechargePageClick without the button and product-selection fields.
        // Exposure levels are again taken from the behavior after the origin map is merged.
        val param = mutableMapOf<String, Any?>()
        if (behavior?.fromReader == true) {
            // 书籍公共
            param.putAll(rechargePageMap(fromReader = true))
        } else if (behavior?.fromShort == true) {
            param.putAll(rechargePageMap(fromShort = true))
        } else if (behavior?.fromAudio == true) {
            param.putAll(rechargePageMap(fromAudio = true))
        }
        // 事件属性
        param["exposure_level1"] = behavior?.chargeCategory1
        param["exposure_level2"] = behavior?.chargeCategory2
        param["exposure_level3"] = behavior?.chargeCategory3
        param["exposure_level4"] = ""
        param["ab_test"] = behavior?.extName
        param["ab_test_name"] = behavior?.extGrpName
        param["layer_strategy"] = behavior?.userPolicyName
        param["user_stratification_name"] = behavior?.userStratificationName
        param["control_name"] = ""
        param["page_style"] = ""
        param["page_name"] = behavior?.pageName
        param["page_id"] = behavior?.pageId
        param["vip_page_id"] = behavior?.vipPageId
        param["vip_page_name"] = behavior?.vipPageName
        param["scence_name"] = "正常进入"
        param["product_list"] = buildProductList(behavior)
        param["gateway_list"] = buildGatewayList(behavior)

        trackEvent("recharge_page_exposure", param)
    }

    /**
     * When bookSource is true, the reader-side source map seeds the payload; otherwise it starts
     * empty.
     */
    @JvmStatic
    fun adsRequest(behavior: AdvertBehavior?) {
        val param = if (behavior?.bookSource == true) {
            // 书籍公共
            buildBookSource(true)
        } else {
            mutableMapOf()
        }
        // 事件属性
        param["ad_platform"] = behavior?.adPlatform
        param["ad_position"] = behavior?.adPosition
        param["ad_type"] = behavior?.adType
        param["ad_unit"] = behavior?.adUnit
        param["ab_test"] = behavior?.ab_test
        param["ab_test_name"] = behavior?.ab_test_name
        param["layer_strategy"] = behavior?.layer_strategy
        param["user_stratification_name"] = behavior?.user_stratification_name
        param["content_sku_id"] = behavior?.bookId
        param["chapter_num"] = behavior?.bookChapterNum
        // Always overwrites the source_parameter that buildBookSource derived, even with an empty
        // chapterLabel.
        param["source_parameter"] = BookManager.instance.chapterLabel

        trackEvent("ads_request", param)
    }

    /**
     * Same base fields as adsRequest plus fill results. The book-source seeding follows the same
     * bookSource flag.
     */
    @JvmStatic
    fun adsFill(behavior: AdvertBehavior?) {
        val param = if (behavior?.bookSource == true) {
            // 书籍公共
            buildBookSource(true)
        } else {
            mutableMapOf()
        }
        // 事件属性
        param["ad_platform"] = behavior?.adPlatform
        param["ad_position"] = behavior?.adPosition
        param["ad_type"] = behavior?.adType
        param["ad_unit"] = behavior?.adUnit
        param["ab_test"] = behavior?.ab_test
        param["ab_test_name"] = behavior?.ab_test_name
        param["layer_strategy"] = behavior?.layer_strategy
        param["user_stratification_name"] = behavior?.user_stratification_name
        param["content_sku_id"] = behavior?.bookId
        param["chapter_num"] = behavior?.bookChapterNum
        param["source_parameter"] = BookManager.instance.chapterLabel
        param["fill_time"] = behavior?.fillTime
        param["fill_ssp"] = behavior?.fillSsp
        param["placement_id"] = behavior?.placementId
        param["ecpm"] = behavior?.ecpm
        param["is_success"] = behavior?.isSuccess
        param["error_reason"] = behavior?.errorReason

        trackEvent("ads_fill", param)
    }

    /**
     * Input is trimmed and lowercased, so " MAX " maps to 3. admob and any unknown or null
     * platform share code 1.
     */
    private fun mapAdPlatformType(adPlatform: String?): Int {
        return when (adPlatform?.trim()?.lowercase(Locale.ROOT)) {
            "topon" -> 2
            "max", "applovin" -> 3
            "admob" -> 1
            else -> 1
        }
    }

    /**
     * Example: "MREC" and "native" both map to 3, "reward" and "video" both to 1, and null to 1.
     */
    private fun mapAdType(adType: String?): Int {
        return when (adType?.trim()?.lowercase(Locale.ROOT)) {
            "native" -> 3
            "video" -> 1
            "banner" -> 2
            "mrec" -> 3
            "reward" -> 1
            else -> 1
        }
    }

    /**
     * Revenue event. After sending, it also records eCPM data in BehaviorOnlineManager.
     */
    @JvmStatic
    fun adsIncome(behavior: AdvertBehavior?) {
        val param = if (behavior?.bookSource == true) {
            // 书籍公共
            buildBookSource(true)
        } else {
            mutableMapOf()
        }
// 事件属性
        param["ad_platform"] = behavior?.adPlatform
        param["ad_position"] = behavior?.adPosition
        param["ad_type"] = behavior?.adType
        param["ad_unit"] = behavior?.adUnit
        param["ab_test"] = behavior?.ab_test
        param["ab_test_name"] = behavior?.ab_test_name
        param["layer_strategy"] = behavior?.layer_strategy
        param["user_stratification_name"] = behavior?.user_stratification_name
        param["content_sku_id"] = behavior?.bookId
        param["chapter_num"] = behavior?.bookChapterNum
        param["source_parameter"] = BookManager.instance.chapterLabel
        param["fill_time"] = behavior?.fillTime
        param["fill_ssp"] = behavior?.fillSsp
        param["placement_id"] = behavior?.placementId
        param["ecpm"] = behavior?.ecpm
        param["is_cache"] = behavior?.isCache
        param["error_reason"] = behavior?.errorReason

        trackEvent("ads_income", param)

        // This runs after trackEvent, so a failure while recording eCPM is printed and cannot stop
        // the event that was already sent.
        runCatching {
            val ecpm = behavior?.ecpm_num ?: 0.0
            // A null ecpm_num becomes 0.0, so only strictly positive values are recorded.
            if (ecpm > 0) {
                // The fifth argument is true whenever the ad type differs from the bottom banner
                // manager's adType.
                BehaviorOnlineManager.singleton().saveAdEcpmCollectInfo(
                    behavior?.adUnit,
                    behavior?.ecpm_num,
                    mapAdPlatformType(behavior?.adPlatform),
                    mapAdType(behavior?.adType),
                    behavior?.adType != BottomAdManager.instance.adType,
                    behavior?.adPlatform
                )
            }
        }.onFailure { it.printStackTrace() }
    }

    /**
     * Same base and fill fields as adsFill plus is_cache, without success or error fields.
     */
    @JvmStatic
    fun adsClick(behavior: AdvertBehavior?) {
        val param = if (behavior?.bookSource == true) {
            // 书籍公共
            buildBookSource(true)
        } else {
            mutableMapOf()
        }
        // 事件属性
        param["ad_platform"] = behavior?.adPlatform
        param["ad_position"] = behavior?.adPosition
        param["ad_type"] = behavior?.adType
        param["ad_unit"] = behavior?.adUnit
        param["ab_test"] = behavior?.ab_test
        param["ab_test_name"] = behavior?.ab_test_name
        param["layer_strategy"] = behavior?.layer_strategy
        param["user_stratification_name"] = behavior?.user_stratification_name
        param["content_sku_id"] = behavior?.bookId
        param["chapter_num"] = behavior?.bookChapterNum
        param["source_parameter"] = BookManager.instance.chapterLabel
        param["fill_time"] = behavior?.fillTime
        param["fill_ssp"] = behavior?.fillSsp
        param["placement_id"] = behavior?.placementId
        param["ecpm"] = behavior?.ecpm
        param["is_cache"] = behavior?.isCache

        trackEvent("ads_click", param)
    }

    /**
     * Field set identical to adsClick; only the event name differs.
     */
    @JvmStatic
    fun adsClose(behavior: AdvertBehavior?) {
        val param = if (behavior?.bookSource == true) {
            // 书籍公共
            buildBookSource(true)
        } else {
            mutableMapOf()
        }
        // 事件属性
        param["ad_platform"] = behavior?.adPlatform
        param["ad_position"] = behavior?.adPosition
        param["ad_type"] = behavior?.adType
        param["ad_unit"] = behavior?.adUnit
        param["ab_test"] = behavior?.ab_test
        param["ab_test_name"] = behavior?.ab_test_name
        param["layer_strategy"] = behavior?.layer_strategy
        param["user_stratification_name"] = behavior?.user_stratification_name
        param["content_sku_id"] = behavior?.bookId
        param["chapter_num"] = behavior?.bookChapterNum
        param["source_parameter"] = BookManager.instance.chapterLabel
        param["fill_time"] = behavior?.fillTime
        param["fill_ssp"] = behavior?.fillSsp
        param["placement_id"] = behavior?.placementId
        param["ecpm"] = behavior?.ecpm
        param["is_cache"] = behavior?.isCache

        trackEvent("ads_close", param)
    }

    /**
     * Carries both the success and error fields and the cache flag.
     */
    @JvmStatic
    fun adsShow(behavior: AdvertBehavior?) {
        val param = if (behavior?.bookSource == true) {
            // 书籍公共
            buildBookSource(true)
        } else {
            mutableMapOf()
        }
// 事件属性
        param["ad_platform"] = behavior?.adPlatform
        param["ad_position"] = behavior?.adPosition
        param["ad_type"] = behavior?.adType
        param["ad_unit"] = behavior?.adUnit
        param["ab_test"] = behavior?.ab_test
        param["ab_test_name"] = behavior?.ab_test_name
        param["layer_strategy"] = behavior?.layer_strategy
        param["user_stratification_name"] = behavior?.user_stratification_name
        param["content_sku_id"] = behavior?.bookId
        param["chapter_num"] = behavior?.bookChapterNum
        param["source_parameter"] = BookManager.instance.chapterLabel
        param["fill_time"] = behavior?.fillTime
        param["fill_ssp"] = behavior?.fillSsp
        param["placement_id"] = behavior?.placementId
        param["ecpm"] = behavior?.ecpm
        param["is_success"] = behavior?.isSuccess
        param["is_cache"] = behavior?.isCache
        param["error_reason"] = behavior?.errorReason

        trackEvent("ads_show", param)
    }

    /**
     * Theme codes 1, 2 and 3 have labels. Every other value, null included, is reported as the
     * default daytime label.
     */
    private fun mapThemeForTrack(theme: Int?): String = when (theme) {
        1 -> "黄色护眼"
        2 -> "绿色护眼"
        3 -> "夜间"
        else -> "白天"
    }

    /**
     * Turns a stored line spacing into the number sent to analytics, going through the display
     * label from ReaderSettingConst.
     */
    private fun mapLineSpacingToTrackValue(lineSpace: Int?): Int? {
        val current = lineSpace ?: return null
        // A null label falls back to the raw value, so an unlabelled spacing is still reported.
        val label = ReaderSettingConst.getScaleLabel(current) ?: return current
        val digits = StringBuilder()
        label.forEach { ch ->
            if (ch.isDigit()) {
                digits.append(ch)
            }
        }
        // Only digit characters are kept. Example: a label whose digits are 1 and 2 gives 12. A
        // label with no digits, or one whose digits overflow Int, falls back to the raw value.
        return digits.toString().toIntOrNull() ?: current
    }

    /**
     * Writes the current value under primaryKey and, under beforeKey, the earlier value only when
     * the setting was listed as changed and that earlier value is known.
     */
    private fun putBeforeIfChanged(
        data: MutableMap<String, Any?>,
        changed: Boolean,
        primaryKey: String,
        beforeKey: String,
        primaryValue: Any?,
        beforeValue: Any?
    ) {
        data[primaryKey] = primaryValue
        // Example: changed true and before 14 with current 16 gives 16 and 14. Changed false, or
        // before null, gives 16 and 16.
        data[beforeKey] = if (changed && beforeValue != null) beforeValue else primaryValue
    }

    /**
     * A non-empty chapterLabel from BookManager wins. Otherwise the index is passed to
     * BehaviorBookSource.sourcePar.
     */
    private fun bookSourcePar(sourceIndex: Int = 0): String? {
        return if (TextUtils.isEmpty(BookManager.instance.chapterLabel)) {
            BehaviorBookSource.sourcePar(sourceIndex)
        } else {
            BookManager.instance.chapterLabel
        }
    }

    // ---------- ② 页面事件扩展 ----------
    @JvmStatic
    fun pageExposure(behavior: PageBehavior?) {
        // Page view. All fields come from the behavior one to one, so a null behavior sends an
        // empty page_view.
        val param = mutableMapOf<String, Any?>()
        // 事件属性
        param["content_sku_id"] = behavior?.skuId
        param["chapter_num"] = behavior?.chapterNumber
        param["chapter_num_split"] = behavior?.chapterNumberSplit

        param["page_style"] = behavior?.pageStyle
        param["page_name"] = behavior?.pageName
        param["scence_name"] = behavior?.sceneName

        param["ab_test"] = behavior?.abTest
        param["ab_test_name"] = behavior?.abTestName
        param["layer_strategy"] = behavior?.layerStrategy
        param["user_stratification_name"] = behavior?.userStratificationName

        param["parameter_name"] = behavior?.parameterName
        param["url"] = behavior?.url
        param["page_category1"] = behavior?.pageCategory1
        param["page_category2"] = behavior?.pageCategory2
        param["page_category3"] = behavior?.pageCategory3
        param["page_category4"] = behavior?.pageCategory4
        param["page_category5"] = behavior?.pageCategory5

        param["is_success"] = behavior?.isSuccess
        param["error_reason"] = behavior?.errorReason

        trackEvent("page_view", param)
    }

    @JvmStatic
    fun pageClick(behavior: PageBehavior?) {
        // Page click, with the same fields as pageExposure plus the four button fields.
        val param = mutableMapOf<String, Any?>()
        // 事件属性
        param["content_sku_id"] = behavior?.skuId
        param["chapter_num"] = behavior?.chapterNumber
        param["chapter_num_split"] = behavior?.chapterNumberSplit

        param["page_style"] = behavior?.pageStyle
        param["page_name"] = behavior?.pageName
        param["scence_name"] = behavior?.sceneName

        param["ab_test"] = behavior?.abTest
        param["ab_test_name"] = behavior?.abTestName
        param["layer_strategy"] = behavior?.layerStrategy
        param["user_stratification_name"] = behavior?.userStratificationName

        param["parameter_name"] = behavior?.parameterName
        param["url"] = behavior?.url
        param["page_category1"] = behavior?.pageCategory1
        param["page_category2"] = behavior?.pageCategory2
        param["page_category3"] = behavior?.pageCategory3
        param["page_category4"] = behavior?.pageCategory4
        param["page_category5"] = behavior?.pageCategory5

        param["button_content"] = behavior?.buttonContent
        param["button_name"] = behavior?.buttonName
        param["action_type"] = behavior?.actionType
        param["button_link"] = behavior?.buttonLink

        param["is_success"] = behavior?.isSuccess
        param["error_reason"] = behavior?.errorReason

        trackEvent("page_click", param)
    }

    @JvmStatic
    fun pushClick(behavior: PushBehavior?) {
        // Push click. The ab_test, ab_test_name, layer_strategy and plan_type fields are always
        // empty strings here.
        val param = mutableMapOf<String, Any?>()
        param["push_id"] = behavior?.pushId //推送id
        param["push_title"] = behavior?.pushTitle //推送标题
        param["push_detail"] = behavior?.pushDetail //推送内容
        param["push_url"] = behavior?.pushUrl //推送url
        param["content_sku_id"] = behavior?.bookId
        param["chapter_num"] = behavior?.bookChapterNum //章节id
        param["jump_type"] = behavior?.jumpType //跳转类型
        param["trace_id"] = behavior?.traceId
        param["material_id"] = behavior?.contentId //素材id
        param["push_type"] = behavior?.category1 //推送类型
        param["push_subtype"] = behavior?.category2 //推送子类型
        // 事件属性
        param["ab_test"] = "" //元数据
        param["ab_test_name"] = ""
        param["layer_strategy"] = ""
        // Example: name "groupA" and id 12 give "groupA_12". Because this is a string template,
        // the key is never null and so never dropped.
        param["user_stratification_name"] = "${behavior?.userStratificationName}_${behavior?.userStratificationId}" //分层组名称_分层组id
        param["plan_type"] = "" //计划类型
        param["plan_id"] = behavior?.planId //计划ID
        param["plan_name"] = behavior?.planName //计划名称
        param["template_id"] = behavior?.templateId //模板ID
        param["template_name"] = behavior?.templateName //模板名称

        trackEvent("push_click", param)
    }

    /**
     * 构建书籍来源
     */
    private fun buildBookSource(isReaderSource: Boolean = false, hashCode: Int = 0): MutableMap<String, Any?> {
        // Chooses the reader source list and trace id when isReaderSource is true, otherwise the
        // general book source. Every call also computes source_parameter through bookSourcePar.
        val param = mutableMapOf<String, Any?>()

        // 书籍公共
        val trackSource = if (isReaderSource) BehaviorBookSource.getReaderBookSource() else BehaviorBookSource.bookSource
        // Always sets all five levels, using an empty string for any level the list does not have.
        param["exposure_source_level1"] = getValidSource(0, trackSource)
        param["exposure_source_level2"] = getValidSource(1, trackSource)
        param["exposure_source_level3"] = getValidSource(2, trackSource)
        param["exposure_source_level4"] = getValidSource(3, trackSource)
        param["exposure_source_level5"] = getValidSource(4, trackSource)

        // The trace id follows the same choice as the source list, so the levels and trace id
        // always come from the same side.
        param["trace_id"] = if (isReaderSource) BehaviorBookSource.readerTraceId else BehaviorBookSource.traceId
        // 书籍固定参数

        param["source_parameter"] = bookSourcePar(hashCode)
        return param
    }

    /**
     * Always reads the general book source and sets no source_parameter, unlike buildBookSource.
     */
    private fun buildShortSource(): MutableMap<String, Any?> {
        val param = mutableMapOf<String, Any?>()

        // 书籍公共
        val trackSource = BehaviorBookSource.bookSource
        param["exposure_source_level1"] = getValidSource(0, trackSource)
        param["exposure_source_level2"] = getValidSource(1, trackSource)
        param["exposure_source_level3"] = getValidSource(2, trackSource)
        param["exposure_source_level4"] = getValidSource(3, trackSource)
        param["exposure_source_level5"] = getValidSource(4, trackSource)

        param["trace_id"] = BehaviorBookSource.traceId
        return param
    }

    /**
     * Audio-player variant: sources and trace id from the audio fields of BehaviorBookSource, and
     * no source_parameter.
     */
    private fun buildAudioSource(): MutableMap<String, Any?> {
        val param = mutableMapOf<String, Any?>()

        // 书籍公共
        val trackSource = BehaviorBookSource.getAudioBookSource()
        param["exposure_source_level1"] = getValidSource(0, trackSource)
        param["exposure_source_level2"] = getValidSource(1, trackSource)
        param["exposure_source_level3"] = getValidSource(2, trackSource)
        param["exposure_source_level4"] = getValidSource(3, trackSource)
        param["exposure_source_level5"] = getValidSource(4, trackSource)

        param["trace_id"] = BehaviorBookSource.audioTraceId
        return param
    }

    /**
     * Bounds-checked lookup. Example: a two-element list gives "" for indexes 2, 3 and 4.
     */
    private fun getValidSource(index: Int, exposureList: List<String>): String {
        return if (exposureList.size > index) exposureList[index] else ""
    }

// ---------- bd_book_action ----------

    /**
     * 1.1.1 书籍详情页-曝光
     */
    @JvmStatic
    fun bookDetailExposure(behavior: BookBehavior?) {
        // Uses the general (non-reader) source with index 0 for source_parameter.
        val param = buildBookSource()

        // Success is derived only from errorReason being null or empty.
        val isSuccess = TextUtils.isEmpty(behavior?.errorReason)
        // 事件属性
        param["content_sku_id"] = behavior?.skuId
        param["is_success"] = isSuccess
        param["error_reason"] = behavior?.errorReason
        param["is_first_day"] = isFirstDay()
        param["source_index"] = bookSourceIndex()
        trackEvent("content_detail_exposure", param)
    }

    @JvmStatic
    fun bookExposure(behavior: BookBehavior?) {
        // Exposure event. The A/B result entries go in after the source fields and can overwrite
        // any of them.
        val param = buildBookSource()

        // 事件属性
        param["content_sku_id"] = behavior?.skuId

        // map is used only for its side effect. Each key/value pair of abResult is written into
        // param.
        behavior?.abResult?.map {
            param[it.key] = it.value
        }

        // 源头
        if (!TextUtils.isEmpty(behavior?.recommendSource)) {
            // source_parameter is read after the A/B merge, so an A/B entry with that key becomes
            // the prefix.
            val sourcePar = param["source_parameter"]?.toString()
            // Example: "home" with recommendSource "rec" gives "home-rec". An empty prefix gives
            // just "rec".
            param["source_parameter"] =
                (if (TextUtils.isEmpty(sourcePar)) sourcePar else "$sourcePar-") + behavior?.recommendSource
        }
        param["source_index"] = bookSourceIndex()
        trackEvent("content_exposure", param)
    }

    /**
     * 1.1.2 书籍详情页-点击
     */
    @JvmStatic
    fun bookClick(behavior: BookBehavior?) {
        // Click event. Same source and recommendSource rule as bookExposure, without the A/B
        // fields.
        val param = buildBookSource()
        // 事件属性
        param["content_sku_id"] = behavior?.skuId
        // 源头
        if (!TextUtils.isEmpty(behavior?.recommendSource)) {
            val sourcePar = param["source_parameter"]?.toString()
            param["source_parameter"] =
                (if (TextUtils.isEmpty(sourcePar)) sourcePar else "$sourcePar-") + behavior?.recommendSource
        }
        param["source_index"] = bookSourceIndex()
        trackEvent("content_click", param)
    }

    /**
     * 1.1 定时触发 续读 时长
     */
    @JvmStatic
    fun bookReadContinue(behavior: BookBehavior?) {
        // Periodic reading-duration event for the book reader.
        val param = mutableMapOf<String, Any?>()
        // The book activity's hash code becomes the index given to bookSourcePar. Without an
        // activity, 0 is used.
        val activity = ActivityStack.instance.getBookActivity()

        // 书籍公共
        param.putAll(buildBookSource(isReaderSource = true, hashCode = activity?.hashCode() ?: 0))
        // Merged after the source map, so source_parameter and content_sku_id from
        // buildCtrBookInfo replace those from buildBookSource.
        param.putAll(buildCtrBookInfo())
        param["is_first_day"] = isFirstDay()
        param["view_duration"] = behavior?.bookReadTime
        param["player_type"] = "阅读模式"
        param["content_access_mode"] = getContentAccessMode(BookManager.instance.findCurrentChapter())

        trackEvent("content_view_duration", param)
    }

    /**
     * 1.2 阅读器退出触发 阅读时长
     */
    @JvmStatic
    fun bookReadExit(behavior: BookBehavior?) {
        // Exit event. The merge order is the reverse of bookReadContinue.
        val param = mutableMapOf<String, Any?>()

        // 事件属性
        param.putAll(buildCtrBookInfo())
        // 书籍公共
        val activity = ActivityStack.instance.getBookActivity()
        // Merged after buildCtrBookInfo, so here the bookSourcePar value of source_parameter
        // replaces the chapterLabel one.
        param.putAll(buildBookSource(isReaderSource = true, hashCode = activity?.hashCode() ?: 0))
        param["is_first_day"] = isFirstDay()
        param["action_type"] = behavior?.action_type
        param["content_access_mode"] = getContentAccessMode(BookManager.instance.findCurrentChapter())

        trackEvent("content_view_exit", param)
    }

    /**
     * 1.1 开始阅读
     */
    @JvmStatic
    fun bookContentViewStart(behavior: BookBehavior?) {
        // content_view_start for the reader. The chapter info is merged after the sources, so its
        // source_parameter is the one sent.
        val param = mutableMapOf<String, Any?>()

        // 书籍公共
        param.putAll(buildBookSource(isReaderSource = true))
        // 书籍固定参数
        val manager = BookManager.instance
        // 事件属性
        param.putAll(buildCtrBookInfo())
        param["player_type"] = "阅读模式"
        param["read_mode"] = getReadMode()
        param["is_success"] = behavior?.isSuccess
        param["error_reason"] = behavior?.errorReason
        param["is_first_day"] = isFirstDay()
        param["source_index"] = bookSourceIndex()
        param["content_access_mode"] = getContentAccessMode(manager.findCurrentChapter())

        trackEvent("content_view_start", param)
    }

    /**
     * 1.1.2 阅读章节
     */
    @JvmStatic
    fun bookReadChapter(behavior: BookBehavior?) {
        // content_view for the reader, with the success rule written as a when expression.
        val param = mutableMapOf<String, Any?>()

        // 书籍公共
        param.putAll(buildBookSource(isReaderSource = true))
        // 书籍固定参数
        val manager = BookManager.instance

        // 事件属性
        val isSuccess = when {
            // Order matters only for readability: a reported unlock is success even if the chapter
            // entity is still locked or missing.
            behavior?.unlockSuccess == true -> true
            manager.findCurrentChapter()?.canRead() == true -> true
            else -> false
        }
        param.putAll(buildCtrBookInfo())
        param["player_type"] = "阅读模式"
        param["read_mode"] = getReadMode()
        param["is_success"] = isSuccess
        param["error_reason"] = behavior?.errorReason
        param["is_first_day"] = isFirstDay()
        param["source_index"] = bookSourceIndex()
        param["content_access_mode"] = getContentAccessMode(manager.findCurrentChapter())
        trackEvent("content_view", param)
    }

    /**
     * 1.1.2 阅读完成
     */
    @JvmStatic
    fun bookReadChapterCompleted(behavior: BookBehavior?) {
        // Completion is sent only when the current chapter exists and is readable; otherwise
        // nothing is sent.
        val manager = BookManager.instance

        val currentChapter = manager.findCurrentChapter()
        if (currentChapter != null && currentChapter.canRead()) {

            val param = mutableMapOf<String, Any?>()

            // 书籍公共
            param.putAll(buildBookSource(isReaderSource = true))

            // 事件属性
            val isSuccess = TextUtils.isEmpty(behavior?.errorReason)

            param.putAll(buildCtrBookInfo())
            param["read_mode"] = getReadMode()
            param["is_success"] = isSuccess
            param["error_reason"] = behavior?.errorReason
            param["is_first_day"] = isFirstDay()
            param["content_access_mode"] = getContentAccessMode(currentChapter)
            trackEvent("content_view_completed", param)
        }
    }


    @JvmStatic
    fun bookReadProgress() {
        // Progress event for the book reader, keyed on the manager's current bookId.
        val param = mutableMapOf<String, Any?>()
        /**
         * 书籍公共字段
         * */
        param.putAll(buildBookSource(true))

        // 书籍固定参数
        val manager = BookManager.instance
        // Zero read chapters means no event. The count is fetched a second time for the value.
        if (BookDataSource.instance.getReadChapterNum(manager.bookId) != 0) {
            // 事件属性
            param.putAll(buildCtrBookInfo())
            // 当前用户阅读的最大章节数
            param["max_read_chapter_num"] = BookDataSource.instance.getReadChapterNum(manager.bookId)
            param["content_access_mode"] = getContentAccessMode(manager.findCurrentChapter())

            trackEvent("read_progress", param)
        }
    }


    @JvmStatic
    fun bookReadSettingChange(behavior: ReadSettingChangeBehavior?) {
        // Reader setting-change event. Values are read from ReaderSettings after the change, and
        // before values come from the behavior.
        val param = mutableMapOf<String, Any?>()
        // 书籍公共
        param.putAll(buildBookSource(true))
        /**
         * 书籍当前固定字段
         * */
        val manager = BookManager.instance
        // font_size from this merge is written again below through putBeforeIfChanged.
        param.putAll(buildCtrBookInfo())
        param["player_type"] = "阅读模式"
        param["source_index"] = bookSourceIndex()
        param["content_access_mode"] = getContentAccessMode(manager.findCurrentChapter())

        // 事件属性
        val adjustTypes = behavior?.adjustType ?: emptyList()
        val adjustTypeSet = adjustTypes.toHashSet()
        param["adjust_type"] = adjustTypes


        // 亮度
        val currentBrightness = ReaderSettings.getBrightness()
        putBeforeIfChanged(
            data = param,
            changed = adjustTypeSet.contains("亮度"),
            primaryKey = "brightness",
            beforeKey = "brightness_before",
            primaryValue = currentBrightness,
            beforeValue = behavior?.brightnessBefore
        )

        // 字体
        val currentFontSize = ReaderSettings.getFontSize()
        putBeforeIfChanged(
            data = param,
            changed = adjustTypeSet.contains("字体大小"),
            primaryKey = "font_size",
            beforeKey = "font_size_before",
            primaryValue = currentFontSize,
            beforeValue = behavior?.fontSizeBefore
        )

        // 主题
        val currentTheme = mapThemeForTrack(ReaderSettings.getThemeType())
        val beforeTheme = mapThemeForTrack(behavior?.themeBefore)
        putBeforeIfChanged(
            data = param,
            changed = adjustTypeSet.contains("主题"),
            primaryKey = "theme",
            beforeKey = "theme_before",
            primaryValue = currentTheme,
            beforeValue = beforeTheme
        )

        // 阅读模式
        val currentReadMode = getReadMode()
        putBeforeIfChanged(
            data = param,
            changed = adjustTypeSet.contains("阅读模式"),
            primaryKey = "read_mode",
            beforeKey = "read_mode_before",
            primaryValue = currentReadMode,
            beforeValue = behavior?.readModeBefore
        )
        // 行距
        val currentLineSpace = mapLineSpacingToTrackValue(ReaderSettings.getLineSpace())
        val beforeLineSpace = mapLineSpacingToTrackValue(behavior?.lineSpacingBefore)
        putBeforeIfChanged(
            data = param,
            changed = adjustTypeSet.contains("行距"),
            primaryKey = "line_spacing",
            beforeKey = "line_spacing_before",
            primaryValue = currentLineSpace,
            beforeValue = beforeLineSpace
        )

        trackEvent("read_setting_change", param)
    }

    /**
     * 章节切换，记录切换前的章节
     */
    @JvmStatic
    fun bookChapterChange(behavior: BookBehavior?) {
        // Chapter change. It reports the current chapter through buildCtrBookInfo and the previous
        // chapter through the from_* keys.
        val param = buildBookSource(true)

        // 事件属性
        val manager = BookManager.instance
        param.putAll(buildCtrBookInfo())
        param["action_type"] = behavior?.action_type_?.let { ACTION_TYPE[it] }
        // Control-group sessions use previousChapterNumber as is; others pass it through
        // resolveChapterNumber.
        val fromChapterNumber = if (manager.isControlGroup()) {
            manager.previousChapterNumber
        } else {
            manager.resolveChapterNumber(manager.previousChapterNumber)
        }
        // Title lookup tries chapterMap first and falls back to findChapter when that title is
        // null or empty.
        var fromChapterTitle = manager.chapterMap?.get(fromChapterNumber)?.title
        if (TextUtils.isEmpty(fromChapterTitle)) {
            fromChapterTitle = manager.findChapter(fromChapterNumber)?.title
        }
        val displayFromChapterTitle = if (manager.isControlGroup()) {
            fromChapterTitle
        } else {
            // Outside the control group, the title passes through getChapterOriginTitle together
            // with the unresolved previous number.
            manager.getChapterOriginTitle(fromChapterTitle, manager.previousChapterNumber)
        }
        param["from_chapter_num"] = fromChapterNumber
        param["from_chapter_name"] = displayFromChapterTitle
        // The split keys appear only outside the control group and carry the unresolved number and
        // its own chapter title.
        if (!manager.isControlGroup()) {
            param["from_chapter_num_split"] = manager.previousChapterNumber
            param["from_chapter_name_split"] = manager.findChapter(manager.previousChapterNumber)?.title
        }

        param["player_type"] = "阅读模式"
        param["read_mode"] = getReadMode()
        param["is_success"] = behavior?.isSuccess
        param["error_reason"] = behavior?.errorReason
        param["source_index"] = bookSourceIndex()
        param["content_access_mode"] = getContentAccessMode(manager.findCurrentChapter())
        trackEvent("chapter_change", param)
    }

    /**
     * 点击目录触发（TOC）
     */
    @JvmStatic
    fun catalogView(behavior: BookBehavior?) {
        // Catalog view on the reader sources. scence_name follows SCENE_TYPE, so unmapped scenes
        // omit it.
        val param = buildBookSource(true)

        // 事件属性
        val manager = BookManager.instance
        param.putAll(buildCtrBookInfo())
        param["scence_name"] = behavior?.scene_type?.let { SCENE_TYPE[it] }
        param["player_type"] = "阅读模式"
        param["read_mode"] = getReadMode()
        param["source_index"] = bookSourceIndex()
        param["content_access_mode"] = getContentAccessMode(manager.findCurrentChapter())
        trackEvent("catalog_view", param)
    }

    /**
     * 书籍动作互动
     * 收藏、取消收藏、评论互动、
     */
    @JvmStatic
    fun contentInteraction(behavior: BookBehavior?) {
        // Book-reader interaction event, such as collecting, removing or commenting.
        val param = mutableMapOf<String, Any?>()
        /**
         * 书籍公共字段
         * */
        if (behavior == null || behavior.action_type_ != ACTION_TYPE_COMMENT) {
            // Exit and end scenes use the general source; every other scene, null included, uses
            // the reader source. Both pass index 0 to bookSourcePar.
            if (behavior?.scene_type == SCENE_TYPE_EXIT || behavior?.scene_type == SCENE_TYPE_END) {
                param.putAll(buildBookSource(false, 0))
            } else {
                param.putAll(buildBookSource(true, 0))
            }
        }
        /**
         * 书籍当前固定字段
         * */
        // 事件属性
        param["content_sku_id"] = behavior?.skuId
        if (behavior?.scene_type == SCENE_TYPE_READER) {
            val manager = BookManager.instance

            // Same control-group resolution as buildCtrBookInfo, so chapter numbers here match the
            // other reader events.
            val chapterNumber =
                if (manager.isControlGroup()) {
                    manager.chapterNumber
                } else {
                    manager.resolveChapterNumber(manager.chapterNumber)
                }
            var chapterTitle = manager.chapterMap?.get(chapterNumber)?.title
            if (TextUtils.isEmpty(chapterTitle)) {
                chapterTitle = manager.findChapter(chapterNumber)?.title
            }
            val displayTitle =
                if (manager.isControlGroup()) {
                    chapterTitle
                } else {
                    manager.getChapterOriginTitle(chapterTitle, manager.chapterNumber)
                }
            param["chapter_num"] = chapterNumber
            param["chapter_name"] = displayTitle
            if (!manager.isControlGroup()) {
                param["chapter_num_split"] = manager.chapterNumber
                param["chapter_name_split"] = manager.findCurrentChapter()?.title
            }
            // Overwrites the source_parameter computed by buildBookSource with the manager's
            // chapterLabel.
            param["source_parameter"] = manager.chapterLabel
            param["is_last_chapter"] = manager.isCurrentChapterLast()
        }
        param["action_type"] = behavior?.action_type_?.let { ACTION_TYPE[it] }
        param["trigger_type"] = behavior?.trigger_type?.let { ADDTYPE[it] }
        if (!behavior?.clickLocation.isNullOrEmpty()) {
            param["click_location"] = behavior?.clickLocation
        } else {
            param["scence_name"] = behavior?.scene_type?.let { SCENE_TYPE[it] }
        }
        param["comment_location"] = behavior?.commentLocation
        param["interaction_id"] = behavior?.interactionId
        param["replied_interaction_id"] = behavior?.replied_interaction_id

        trackEvent("content_interaction", param)
    }

    /**
     * Current reader chapter snapshot taken from BookManager, used by most reader events and by
     * rechargePageMap.
     */
    private fun buildCtrBookInfo(): MutableMap<String, Any?> {
        val param = mutableMapOf<String, Any?>()
        val manager = BookManager.instance
        // 事件属性
        param["content_sku_id"] = manager.currentBookSkuId
        param["source_parameter"] = manager.chapterLabel

        // Control-group sessions report the raw chapterNumber; others report the resolved number
        // and add the raw one as chapter_num_split.
        val chapterNumber = if (manager.isControlGroup()) {
            manager.chapterNumber
        } else {
            manager.resolveChapterNumber(manager.chapterNumber)
        }
        // chapterMap is tried first; an empty or missing title falls back to findChapter for the
        // same number.
        var chapterTitle = manager.chapterMap?.get(chapterNumber)?.title
        if (TextUtils.isEmpty(chapterTitle)) {
            chapterTitle = manager.findChapter(chapterNumber)?.title
        }
        val displayTitle = if (manager.isControlGroup()) {
            chapterTitle
        } else {
            manager.getChapterOriginTitle(chapterTitle, manager.chapterNumber)
        }
        param["chapter_num"] = chapterNumber
        param["chapter_name"] = displayTitle
        if (!manager.isControlGroup()) {
            param["chapter_num_split"] = manager.chapterNumber
            param["chapter_name_split"] = manager.findCurrentChapter()?.title
        }
        param["is_last_chapter"] = manager.isCurrentChapterLast()
        // The chapter state uses the unresolved chapterNumber, while chapter_num may hold the
        // resolved one.
        param["chapter_state"] = getChapterState(manager.chapterNumber)
        // Zero words from chapterMap triggers the findChapter lookup. If both miss, 0 is sent.
        var chapterWords = manager.chapterMap?.get(chapterNumber)?.words ?: 0
        if (chapterWords == 0) {
            chapterWords = manager.findChapter(chapterNumber)?.words ?: 0
        }
        param["book_chapter_words"] = chapterWords

        val book = manager.book
        // Example: chapterCount 0 and count 120 give 120, while chapterCount 80 gives 80. A null
        // book gives null, so the key is dropped.
        val totalChapters: Int? = if ((book?.chapterCount ?: 0) != 0) {
            book?.chapterCount
        } else {
            book?.count
        }
        param["total_chapters"] = totalChapters
        val totalChaptersSplit: Int? = if ((book?.splitChapterCount ?: 0) != 0) {
            book?.splitChapterCount
        } else {
            book?.count
        }
        param["total_chapters_split"] = totalChaptersSplit

        // Font size is read from ReaderSettings on every build, not from the behavior.
        param["font_size"] = ReaderSettings.getFontSize()
        param["content_access_mode"] = getContentAccessMode(manager.findCurrentChapter())
        return param
    }

    /**
     * ShortManager counterpart of buildCtrBookInfo. It has no font_size and does not fall back
     * between title sources.
     */
    private fun buildCtrShortBookInfo(): MutableMap<String, Any?> {
        val param = mutableMapOf<String, Any?>()
        val audioBookManager = ShortManager.instance
        // 事件属性
        param["content_sku_id"] = audioBookManager.currentBookSkuId
        param["source_parameter"] = audioBookManager.pendingBookSkuId

        val chapterNumber = if (audioBookManager.isControlGroup()) {
            audioBookManager.chapterNumber3
        } else {
            audioBookManager.resolveChapterNumber(audioBookManager.chapterNumber3)
        }
        // The title comes only from getChapterByNumber on the resolved number, so a missing
        // chapter gives a null chapter_name.
        val chapterTitle = audioBookManager.getChapterByNumber(chapterNumber)?.title
        param["chapter_num"] = chapterNumber
        param["chapter_name"] = chapterTitle
        if (!audioBookManager.isControlGroup()) {
            param["chapter_num_split"] = audioBookManager.chapterNumber3
            param["chapter_name_split"] = audioBookManager.currentChapterByNumber?.title
        }
        param["is_last_chapter"] = audioBookManager.isOnLastChapter()
        param["chapter_state"] = getShortChapterState(audioBookManager.chapterNumber3)
        param["book_chapter_words"] = audioBookManager.getChapterByNumber(chapterNumber)?.words ?: 0

        val book = audioBookManager.currentBook
        val totalChapters: Int? = if ((book?.chapterCount ?: 0) != 0) {
            book?.chapterCount
        } else {
            book?.count
        }
        param["total_chapters"] = totalChapters
        val totalChaptersSplit: Int? = if ((book?.splitChapterCount ?: 0) != 0) {
            book?.splitChapterCount
        } else {
            book?.count
        }
        param["total_chapters_split"] = totalChaptersSplit

        param["content_access_mode"] = getContentAccessMode(audioBookManager.currentChapterByNumber)
        return param
    }

    /**
     * ShortAudioManager chapter snapshot used only by the audio branch of rechargePageMap.
     */
    private fun buildCtrShortAudioBookInfo(): MutableMap<String, Any?> {
        val param = mutableMapOf<String, Any?>()
        val audioBookManager = ShortAudioManager.getInstance()
        // 事件属性
        param["content_sku_id"] = audioBookManager.currentBookSkuId
        param["source_parameter"] = audioBookManager.pageSource

        // isOriginChapter decides between the raw currentChapter and getAdjustedChapter. Only the
        // adjusted case adds the split keys.
        val chapterNumber = if (audioBookManager.isOriginChapter()) {
            audioBookManager.currentChapter
        } else {
            audioBookManager.getAdjustedChapter(audioBookManager.currentChapter)
        }
        val chapterTitle = audioBookManager.getChapterByNumber(chapterNumber)?.title
        param["chapter_num"] = chapterNumber
        param["chapter_name"] = chapterTitle
        if (!audioBookManager.isOriginChapter()) {
            param["chapter_num_split"] = audioBookManager.currentChapter
            param["chapter_name_split"] = audioBookManager.currentChapterEntity?.title
        }
        // is_last_chapter is taken from isCompatible(), the same call that buildShortAudioInfo
        // uses.
        param["is_last_chapter"] = audioBookManager.isCompatible()
        param["chapter_state"] = getShortChapterState(audioBookManager.currentChapter)
        param["book_chapter_words"] = audioBookManager.getChapterByNumber(chapterNumber)?.words ?: 0

        val book = audioBookManager.book
        val totalChapters: Int? = if ((book?.chapterCount ?: 0) != 0) {
            book?.chapterCount
        } else {
            book?.count
        }
        param["total_chapters"] = totalChapters
        val totalChaptersSplit: Int? = if ((book?.splitChapterCount ?: 0) != 0) {
            book?.splitChapterCount
        } else {
            book?.count
        }
        param["total_chapters_split"] = totalChaptersSplit

        param["content_access_mode"] = getContentAccessMode(audioBookManager.currentChapterEntity)
        return param
    }

    @JvmStatic
    fun chapterPurchasePageExposure(behavior: BookBehavior?) {
        // Unlock page exposure. It starts from the reader source and then merges chapter info from
        // either ShortManager or BookManager, chosen by isShort.
        val param = buildBookSource(true)

        // The merged chapter info replaces the source_parameter that buildBookSource derived.
        param.putAll(
            if (behavior?.isShort == true) {
                buildCtrShortBookInfo()
            } else {
                buildCtrBookInfo()
            },
        )
        param["is_first_day"] = isFirstDay()

        // The list always starts with the self-unlock label and gains the ad label only when
        // isAdChapter is true.
        param["exposure_option"] =
            mutableListOf<String>().apply {
                add(UNLOCK_BUTTON_TYPE_SELF)
                if (behavior?.isAdChapter == true) {
                    add(UNLOCK_BUTTON_TYPE_AD)
                }
            }

        param["progress"] = behavior?.progressAdStr

        param["ab_test"] = behavior?.ab_test
        param["ab_test_name"] = behavior?.ab_test_name
        param["layer_strategy"] = behavior?.layer_strategy
        param["user_stratification_name"] = behavior?.user_stratification_name

        trackEvent("purchase_page_exposure", param)
    }

    @JvmStatic
    fun contentAdClick(behavior: BookBehavior?) {
        // Ad click inside content. progress is built as "progressAd/countAd", for example "2/5"; a
        // missing behavior makes it "null/null".
        val param = mutableMapOf<String, Any?>()
        // 事件属性
        param.putAll(buildCtrBookInfo())
        // Source fields are merged after the chapter info, so bookSourcePar, fed with the activity
        // hash, decides source_parameter.
        val activity = ActivityStack.instance.getBookActivity()
        // 书籍公共
        param.putAll(buildBookSource(true, activity?.hashCode() ?: 0))

        // 事件属性
        param["progress"] = "${behavior?.progressAd}/${behavior?.countAd}"

        param["ab_test"] = behavior?.ab_test
        param["ab_test_name"] = behavior?.ab_test_name
        param["layer_strategy"] = behavior?.layer_strategy
        param["user_stratification_name"] = behavior?.user_stratification_name

        trackEvent("content_ad_click", param)
    }

    @JvmStatic
    fun contentAdViewEnd(behavior: BookBehavior?) {
        // Seeds with the reader source, then lets buildCtrBookInfo overwrite source_parameter.
        val param = buildBookSource(true)
        // 书籍公共
        param.putAll(buildCtrBookInfo())
        param["ab_test"] = behavior?.ab_test
        param["ab_test_name"] = behavior?.ab_test_name
        param["layer_strategy"] = behavior?.layer_strategy
        param["user_stratification_name"] = behavior?.user_stratification_name

        trackEvent("chapter_ad_view_end", param)
    }

    /**
     * Delegates to BehaviorBookSource each time, so the value reflects its current state.
     */
    fun bookSourceIndex(): Int = BehaviorBookSource.sourceIndex()

    /**
     * 是否更多界面
     */
    fun isMorePage(): Boolean = BehaviorBookSource.isMorePage

    /**
     * isFlipMode2 is checked before isFlipMode0. Any other mode is reported as left-right paging.
     */
    private fun getReadMode(): String {
        return if (ReaderSettings.isFlipMode2()) {
            "上下滚动"
        } else if (ReaderSettings.isFlipMode0()) {
            "仿真"
        } else {
            "左右翻页"
        }
    }

    /**
     * A free chapter wins over an unlocked one. A missing chapter is reported as paid and still
     * locked.
     */
    private fun getChapterState(num: Int): String {
        val chapter = BookManager.instance.findChapter(num)
        return if (chapter != null && chapter.isFree) {
            "免费"
        } else if (chapter != null && chapter.isUnlock) {
            "付费已解锁"
        } else {
            "付费未解锁"
        }
    }

    /**
     * Same three-way rule as getChapterState, using AudioBookManager's chapter lookup.
     */
    private fun getAudioChapterState(num: Int): String {
        val chapter = AudioBookManager.getInstance().findChapter(num)
        return if (chapter != null && chapter.isFree) {
            "免费"
        } else if (chapter != null && chapter.isUnlock) {
            "付费已解锁"
        } else {
            "付费未解锁"
        }
    }

    /**
     * Same rule, looked up through ShortManager.getChapterByNumber.
     */
    private fun getShortChapterState(num: Int): String {
        val chapter = ShortManager.instance.getChapterByNumber(num)
        return if (chapter != null && chapter.isFree) {
            "免费"
        } else if (chapter != null && chapter.isUnlock) {
            "付费已解锁"
        } else {
            "付费未解锁"
        }
    }

    /**
     * Same rule, looked up through ShortAudioManager.getChapterByNumber.
     */
    private fun getShortAudioChapterState(num: Int): String {
        val chapter = ShortAudioManager.getInstance().getChapterByNumber(num)
        return if (chapter != null && chapter.isFree) {
            "免费"
        } else if (chapter != null && chapter.isUnlock) {
            "付费已解锁"
        } else {
            "付费未解锁"
        }
    }

    /**
     * Only a non-null chapter flagged for offline download counts as offline. Null is treated as
     * online.
     */
    private fun getContentAccessMode(chapter: Chapter?): String {
        return if (chapter != null && chapter.isOfflineDownload()) {
            "离线阅读"
        } else {
            "在线阅读"
        }
    }

    /**
     * Compares the stored activation time with the current time from AppUtils2, using DateUtils'
     * same-day check.
     */
    private fun isFirstDay(): Boolean {
        // 激活日与当前日期是否为同一天
        val activeTimeMillis = PrefsManager.getLong2("active_time")
        return DateUtils.isSameDayMillis(activeTimeMillis, AppUtils2.currentTimeMillis())
    }

    // 按 UTC 格式化时间戳
    private fun toUtcTime(timestampMillis: Long): String {
        // 格式化结果为空时返回默认时间
        return DateUtils2.formatMillisUtc(timestampMillis) ?: FALLBACK_DEFAULT_TIME
    }

    // ---------- bd_ad_traffic 广告流量策略更新埋点 ----------
    /**
     * 广告流量策略更新埋点
     * 参数：
     * - strategyId：策略 ID
     * - trafficType：流量类型 layer_strategy
     * - testNumber：测试组 ID
     * - testGroup：测试组名称
     * - adPlatform：广告平台
     */
    @JvmStatic
    fun adsTrafficUpdated(
        strategyId: String?,
        trafficType: String?,
        testNumber: String?,
        testGroup: String?,
        adPlatform: String?
    ) {
        // Traffic-strategy update. The parameters map to event keys whose names differ from
        // theirs, for example trafficType to layer_strategy.
        val param = mutableMapOf<String, Any?>()
        // 事件属性
        param["strategy_id"] = strategyId
        param["layer_strategy"] = trafficType
        param["test_id"] = testNumber
        param["test_group_id"] = testGroup
        // Trimmed and lowercased with Locale.ROOT, so " MAX " is sent as "max". Null stays null
        // and is dropped.
        param["ad_platform"] = adPlatform?.trim()?.lowercase(Locale.ROOT)
        trackEvent("ads_traffic_updated", param)
    }

    /**
     * 全局广告弹窗曝光（弹窗展示即上报）
     * @param scence 弹窗场景名（如【广告解锁_广告播放完成】）
     * @param abTest 元数据组名称
     * @param abTestName 元数据分组名称
     * @param layerStrategy 用户策略名称
     * @param userStratificationName 用户策略分组名称
     */
    @JvmStatic
    fun adsPopupExposure(
        scence: String,
        abTest: String?,
        abTestName: String?,
        layerStrategy: String?,
        userStratificationName: String?,
        isContentPage: Boolean = false,
        type_name: String? = ""
    ) {
        // Ad popup exposure. With isContentPage it adds reader sources, chapter fields and an ad
        // progress text.
        val param = mutableMapOf<String, Any?>()
        // 事件属性
        param["scence_name"] = scence
        param["ab_test"] = abTest
        param["ab_test_name"] = abTestName
        param["layer_strategy"] = layerStrategy
        param["user_stratification_name"] = userStratificationName
        param["type_name"] = type_name

        // Without isContentPage only the five popup fields are sent.
        if (isContentPage) {
            // 书籍公共
            param.putAll(buildBookSource(true))

            // 固定属性
            val manager = BookManager.instance

            val chapterNumber =
                if (manager.isControlGroup()) {
                    manager.chapterNumber
                } else {
                    manager.resolveChapterNumber(manager.chapterNumber)
                }
            var chapterTitle = manager.chapterMap?.get(chapterNumber)?.title
            if (TextUtils.isEmpty(chapterTitle)) {
                chapterTitle = manager.findChapter(chapterNumber)?.title
            }
            param["content_sku_id"] = manager.currentBookSkuId
            param["chapter_num"] = chapterNumber
            param["chapter_name"] = if (manager.isControlGroup()) {
                chapterTitle
            } else {
                manager.getChapterOriginTitle(chapterTitle, manager.chapterNumber)
            }
            if (!manager.isControlGroup()) {
                param["chapter_num_split"] = manager.chapterNumber
                param["chapter_name_split"] = manager.findCurrentChapter()?.title
            }
            var chapterWords = manager.chapterMap?.get(chapterNumber)?.words ?: 0
            if (0 == chapterWords) {
                chapterWords = manager.findChapter(chapterNumber)?.words ?: 0
            }
            param["book_chapter_words"] = chapterWords
            param["is_last_chapter"] = manager.isCurrentChapterLast()

            // This scene gets no progress key at all. Every other content-page scene gets one,
            // possibly empty.
            if (scence != "阅读器_解锁额度用完弹窗") {
                // true is passed only for the ad-finished scene. A missing activity or reward
                // manager gives an empty progress.
                val adProgressText = ActivityStack.instance.getBookActivity()?.rewardAdvertManager?.getAdProgressText(
                    "广告解锁_广告播放完成" == scence
                ) ?: ""
                param["progress"] = adProgressText
            }
        }

        trackEvent("ads_popup_exposure", param)
    }

    /**
     * 全局广告弹窗点击
     * @param scence 弹窗场景名（如【广告解锁_广告播放完成】）
     * @param buttonContent 弹窗按钮内容
     * @param abTest 元数据组名称
     * @param abTestName 元数据分组名称
     * @param layerStrategy 用户策略名称
     * @param userStratificationName 用户策略分组名称
     */
    @JvmStatic
    fun adsPopupClick(
        scence: String,
        buttonContent: String? = "",
        abTest: String?,
        abTestName: String?,
        layerStrategy: String?,
        userStratificationName: String?,
        isContentPage: Boolean = false,
        type_name: String? = ""
    ) {
        // Popup click. Same content-page branch as adsPopupExposure, with the button text added at
        // the end.
        val param = mutableMapOf<String, Any?>()
        // 事件属性
        param["scence_name"] = scence
        param["ab_test"] = abTest
        param["ab_test_name"] = abTestName
        param["layer_strategy"] = layerStrategy
        param["user_stratification_name"] = userStratificationName
        param["type_name"] = type_name

        if (isContentPage) {
            // 书籍公共
            param.putAll(buildBookSource(true))

            // 固定属性
            val manager = BookManager.instance

            val chapterNumber =
                if (manager.isControlGroup()) {
                    manager.chapterNumber
                } else {
                    manager.resolveChapterNumber(manager.chapterNumber)
                }
            var chapterTitle = manager.chapterMap?.get(chapterNumber)?.title
            if (TextUtils.isEmpty(chapterTitle)) {
                chapterTitle = manager.findChapter(chapterNumber)?.title
            }
            param["content_sku_id"] = manager.currentBookSkuId
            param["chapter_num"] = chapterNumber
            param["chapter_name"] = if (manager.isControlGroup()) {
                chapterTitle
            } else {
                manager.getChapterOriginTitle(chapterTitle, manager.chapterNumber)
            }
            if (!manager.isControlGroup()) {
                param["chapter_num_split"] = manager.chapterNumber
                param["chapter_name_split"] = manager.findCurrentChapter()?.title
            }
            var chapterWords = manager.chapterMap?.get(chapterNumber)?.words ?: 0
            if (0 == chapterWords) {
                chapterWords = manager.findChapter(chapterNumber)?.words ?: 0
            }
            param["book_chapter_words"] = chapterWords
            param["is_last_chapter"] = manager.isCurrentChapterLast()

            if (scence != "阅读器_解锁额度用完弹窗") {
                val adProgressText = ActivityStack.instance.getBookActivity()?.rewardAdvertManager?.getAdProgressText(
                    "广告解锁_广告播放完成" == scence
                ) ?: ""
                param["progress"] = adProgressText
            }
        }

        // Set after the content-page branch, which never writes this key, so the caller's value is
        // always what is sent.
        param["button_content"] = buttonContent

        trackEvent("ads_popup_click", param)
    }

    @JvmStatic
    fun rechargePageMap(
        fromReader: Boolean = false,
        unlimitedBook: Boolean = false,
        fromAudio: Boolean = false,
        fromShort: Boolean = false,
        scene: Int = 0,
        popupType: Int = 0,
        productIndex: Int = 0
    ): Map<String, Any?> {
        // Book context for recharge events. fromShort wins over fromAudio, which wins over
        // fromReader; with no flag only the recharge sources and optional codes are added.
        val param = mutableMapOf<String, Any?>()

        when {
            fromShort -> {
                param.putAll(buildCtrShortBookInfo())
                param["isUnlimitedBook"] = unlimitedBook
                param["is_more_page"] = isMorePage()

// 书籍公共
                param.putAll(buildShortSource())
            }

            fromAudio -> {
                val audioBookManager = ShortAudioManager.getInstance()
                param.putAll(buildCtrShortAudioBookInfo())
                param["isUnlimitedBook"] = unlimitedBook
                // Raw values from the manager's extras map. A missing key gives null and the field
                // is dropped.
                param["unlockChapterPrice"] = audioBookManager.extras.get("unlockChapterPrice")
                param["unlockChapterCountTip"] = audioBookManager.extras.get("unlockChapterCountTip")
                param["is_more_page"] = isMorePage()

// 书籍公共
                param.putAll(buildAudioSource())
            }

            fromReader -> {
                // 书籍公共
                val manager = BookManager.instance

                param.putAll(buildCtrBookInfo())
                param["isUnlimitedBook"] = unlimitedBook
                param["unlockChapterPrice"] = manager.extras.get("unlockChapterPrice")
                param["unlockChapterCountTip"] = manager.extras.get("unlockChapterCountTip")
                param["is_more_page"] = isMorePage()

                param.putAll(buildBookSource(isReaderSource = true))
            }
        }

        // Only the first four recharge sources become exposure_level1 to 4; later entries are
        // ignored.
        RechargeSourceNode.getRechargeSources().forEachIndexed { index, source ->
            when (index) {
                0 -> param["exposure_level1"] = source
                1 -> param["exposure_level2"] = source
                2 -> param["exposure_level3"] = source
                3 -> param["exposure_level4"] = source
            }
        }

        // Zero means absent for scene, popupType and productIndex, so a real value of 0 can never
        // be sent.
        if (scene != 0) {
            param["scene"] = scene
        }

        if (popupType != 0) {
            param["popupType"] = popupType
        }

        if (productIndex != 0) {
            param["productIndex"] = productIndex
        }

        return param
    }

    @JvmStatic
    fun searchCarouselExposure(behavior: SearchCarouselBehavior?) {
        // Search carousel exposure with keywords and page name only.
        val param = mutableMapOf<String, Any?>()
        // 事件属性
        param["key_words"] = behavior?.keyWords
        param["page_name"] = behavior?.pageName
        trackEvent("search_carousel_exposure", param)
    }

    @JvmStatic
    fun searchPageExposure(behavior: SearchPageExposureBehavior?) {
        // Search page exposure with the entry source.
        val param = mutableMapOf<String, Any?>()
        // 入口来源
        param["key_words"] = behavior?.keyWords
        param["source_from"] = behavior?.sourceFrom
        trackEvent("search_page_exposure", param)
    }

    @JvmStatic
    fun searchResultClick(behavior: SearchResultClickBehavior?) {
        // Clicked search result. source_index comes from the behavior here, not from
        // bookSourceIndex.
        val param = mutableMapOf<String, Any?>()
        // 事件属性
        param["content_sku_id"] = behavior?.contentSkuId
        param["source_index"] = behavior?.sourceIndex
        param["search_result_count"] = behavior?.searchResultCount
        param["is_success"] = behavior?.isSuccess
        param["error_reason"] = behavior?.errorReason
        trackEvent("search_result_click", param)
    }

    @JvmStatic
    fun searchResultExposure(behavior: SearchResultExposureBehavior?) {
        // Search result exposure, passed through from the behavior.
        val param = mutableMapOf<String, Any?>()
        // 事件属性
        param["key_words"] = behavior?.keyWords
        param["search_type"] = behavior?.searchType
        param["search_has_result"] = behavior?.searchHasResult
        param["search_result_count"] = behavior?.searchResultCount
        param["is_success"] = behavior?.isSuccess
        param["error_reason"] = behavior?.errorReason
        trackEvent("search_result_exposure", param)
    }

    @JvmStatic
    fun audioBookContinue(behavior: BookBehavior?) {

        // Audio-player duration event, seeded with the audio sources.
        val param = buildAudioSource()
        // 事件属性
        param.putAll(buildAudioInfo())
        param["is_first_day"] = isFirstDay()
        param["view_duration"] = behavior?.bookReadTime
        param["player_type"] = "听书模式"

        param["content_access_mode"] = getContentAccessMode(AudioBookManager.getInstance().findCurrentChapter())
        trackEvent("content_view_duration", param)
    }

    @JvmStatic
    fun shortAudioBookContinue(behavior: BookBehavior?) {

        // Short-audio duration event. The source and info builders share no key.
        val param = buildShortAudioSource()
        // 事件属性
        param.putAll(buildShortAudioInfo())
        param["is_first_day"] = isFirstDay()
        param["view_duration"] = behavior?.bookReadTime
        param["player_type"] = "听书模式"
        param["content_access_mode"] = getContentAccessMode(ShortAudioManager.getInstance().currentChapterEntity)
        trackEvent("content_view_duration", param)
    }

    @JvmStatic
    fun audioReadSettingChange(behavior: ReadSettingChangeBehavior?) {
        // Audio setting change, covering voice and speed only.
        val param = buildAudioSource()
        val manager = AudioBookManager.getInstance()
        param.putAll(buildAudioInfo())
        param["player_type"] = "听书模式"
        param["read_mode"] = getReadMode()
        param["is_first_day"] = isFirstDay()
        param["source_index"] = bookSourceIndex()

        val adjustTypes = behavior?.adjustType ?: emptyList()
        val adjustTypeSet = adjustTypes.toHashSet()
        param["adjust_type"] = adjustTypes

        // Voice preferences are keyed by the book's language code, so each language keeps its own
        // current and previous voice.
        val currentVoice = PrefsManager.getString2("current_voice_name_${manager.book?.languageCode}")
        // Speed defaults to 1 and is sent as a string, for example 1.5 becomes "1.5".
        val currentSpeed = PrefsManager.getFloatWithDefault("audio_speed", 1f).toString()
        val beforeVoice = PrefsManager.getString2("previous_voice_name_${manager.book?.languageCode}")
        val beforeSpeed = PrefsManager.getFloatWithDefault("pre_audio_speed", 1f).toString()
        // The behavior's before value is preferred; the stored previous preference is used only
        // when it is null.
        putBeforeIfChanged(
            data = param,
            changed = adjustTypeSet.contains("音色"),
            primaryKey = "playback_voice",
            beforeKey = "playback_voice_before",
            primaryValue = currentVoice,
            beforeValue = behavior?.playbackVoiceBefore ?: beforeVoice
        )
        putBeforeIfChanged(
            data = param,
            changed = adjustTypeSet.contains("速度"),
            primaryKey = "playback_speed",
            beforeKey = "playback_speed_before",
            primaryValue = currentSpeed,
            beforeValue = behavior?.playbackSpeedBefore ?: beforeSpeed
        )

        param["content_access_mode"] = getContentAccessMode(manager.findCurrentChapter())
        trackEvent("read_setting_change", param)
    }

    @JvmStatic
    fun shortAudioReadSettingChange(behavior: ReadSettingChangeBehavior?) {
        // Short-audio copy of audioReadSettingChange, using ShortAudioManager's book and chapter
        // entity.
        val param = buildShortAudioSource()
        val manager = ShortAudioManager.getInstance()
        param.putAll(buildShortAudioInfo())
        param["player_type"] = "听书模式"
        param["read_mode"] = getReadMode()
        param["is_first_day"] = isFirstDay()
        param["source_index"] = bookSourceIndex()

        val adjustTypes = behavior?.adjustType ?: emptyList()
        val adjustTypeSet = adjustTypes.toHashSet()
        param["adjust_type"] = adjustTypes

        val currentVoice = PrefsManager.getString2("current_voice_name_${manager.book?.languageCode}")
        val currentSpeed = PrefsManager.getFloatWithDefault("audio_speed", 1f).toString()
        val beforeVoice = PrefsManager.getString2("previous_voice_name_${manager.book?.languageCode}")
        val beforeSpeed = PrefsManager.getFloatWithDefault("pre_audio_speed", 1f).toString()
        putBeforeIfChanged(
            data = param,
            changed = adjustTypeSet.contains("音色"),
            primaryKey = "playback_voice",
            beforeKey = "playback_voice_before",
            primaryValue = currentVoice,
            beforeValue = behavior?.playbackVoiceBefore ?: beforeVoice
        )
        putBeforeIfChanged(
            data = param,
            changed = adjustTypeSet.contains("速度"),
            primaryKey = "playback_speed",
            beforeKey = "playback_speed_before",
            primaryValue = currentSpeed,
            beforeValue = behavior?.playbackSpeedBefore ?: beforeSpeed
        )

        param["content_access_mode"] = getContentAccessMode(manager.currentChapterEntity)
        trackEvent("read_setting_change", param)
    }

    @JvmStatic
    fun audioChapterChange(behavior: BookBehavior?) {
        // Audio chapter change, with the previous chapter's fields and the current voice and
        // speed.
        val param = buildAudioSource()
        val manager = AudioBookManager.getInstance()

        param.putAll(buildAudioInfo())
        param["action_type"] = behavior?.action_type_?.let { ACTION_TYPE[it] }

        // isSingleChapterMode chooses between the raw and resolved previous number, mirroring the
        // control-group rule of the reader.
        val fromChapterNumber = if (manager.isSingleChapterMode()) {
            manager.previousChapterNumber
        } else {
            manager.resolveChapterNumber(manager.previousChapterNumber)
        }
        var fromChapterTitle = manager.chapterMap?.get(fromChapterNumber)?.title
        if (TextUtils.isEmpty(fromChapterTitle)) {
            fromChapterTitle = manager.findChapter(fromChapterNumber)?.title
        }
        val displayFromChapterTitle = if (manager.isSingleChapterMode()) {
            fromChapterTitle
        } else {
            manager.getOriginTitleOr(fromChapterTitle, manager.previousChapterNumber)
        }

        param["from_chapter_num"] = fromChapterNumber
        param["from_chapter_name"] = displayFromChapterTitle
        if (!manager.isSingleChapterMode()) {
            param["from_chapter_num_split"] = manager.previousChapterNumber
            param["from_chapter_name_split"] = manager.findChapter(manager.previousChapterNumber)?.title
        }
        param["player_type"] = "听书模式"
        param["read_mode"] = getReadMode()
        param["is_success"] = behavior?.isSuccess
        param["error_reason"] = behavior?.errorReason
        param["source_index"] = bookSourceIndex()

        val book = manager.book
        val currentVoice: String? = PrefsManager.getString2("current_voice_name_${book?.languageCode}")
        // Sent as a Float here, while the setting-change events send speed as a string.
        val currentSpeed = PrefsManager.getFloatWithDefault("audio_speed", 1f)
        param["playback_voice"] = currentVoice
        param["playback_speed"] = currentSpeed
        param["content_access_mode"] = getContentAccessMode(manager.findCurrentChapter())

        trackEvent("chapter_change", param)
    }

    @JvmStatic
    fun shortAudioReadExit(behavior: BookBehavior?) {
        // Short-audio exit. buildShortAudioInfo is merged second, so its values win on keys it
        // shares with buildCtrBookInfo.
        val param = mutableMapOf<String, Any?>()

        // 事件属性
        param.putAll(buildCtrBookInfo())
        // Keys only buildCtrBookInfo sets, such as total_chapters, keep their BookManager values.
        param.putAll(buildShortAudioInfo())
        param["is_first_day"] = isFirstDay()

        param["action_type"] = behavior?.action_type
        param["content_access_mode"] = getContentAccessMode(ShortAudioManager.getInstance().currentChapterEntity)

        trackEvent("content_view_exit", param)
    }

    @JvmStatic
    fun audioReadChapter(behavior: BookBehavior?) {
        // Audio content_view. The unlock flag or a readable current chapter counts as success.
        val param = buildAudioSource()

        // 书籍固定参数
        val audioBookManager = AudioBookManager.getInstance()

        // 事件属性
        val isSuccess =
            if (behavior?.unlockSuccess == true) {
                true
            } else {
                audioBookManager.findCurrentChapter()?.canRead() == true
            }
        param.putAll(buildAudioInfo())
        param["player_type"] = "听书模式"
        param["read_mode"] = getReadMode()
        param["is_success"] = isSuccess
        param["error_reason"] = behavior?.errorReason
        param["is_first_day"] = isFirstDay()
        param["source_index"] = bookSourceIndex()
        param["content_access_mode"] = getContentAccessMode(audioBookManager.findCurrentChapter())

        trackEvent("content_view", param)
    }

    @JvmStatic
    fun audioReadChapterCompleted(behavior: BookBehavior?) {
        // Completion is sent only for a readable current audio chapter.
        val audioBookManager = AudioBookManager.getInstance()
        val currentChapter = audioBookManager.findCurrentChapter()
        if (currentChapter != null && currentChapter.canRead()) {
            val param = buildAudioSource()

            // 事件属性
            val isSuccess = TextUtils.isEmpty(behavior?.errorReason)

            param.putAll(buildAudioInfo())
            param["read_mode"] = getReadMode()
            param["is_success"] = isSuccess
            param["error_reason"] = behavior?.errorReason
            param["is_first_day"] = isFirstDay()
            param["content_access_mode"] = getContentAccessMode(currentChapter)

            trackEvent("content_view_completed", param)
        }
    }

    @JvmStatic
    fun audioReadExit(behavior: BookBehavior?) {
        // Audio exit. buildAudioInfo is merged after buildCtrBookInfo, so the audio values win on
        // shared keys.
        val param = mutableMapOf<String, Any?>()

        // 事件属性
        param.putAll(buildCtrBookInfo())
        param.putAll(buildAudioInfo())
        param["is_first_day"] = isFirstDay()

        param["action_type"] = behavior?.action_type
        param["content_access_mode"] = getContentAccessMode(AudioBookManager.getInstance().findCurrentChapter())

        trackEvent("content_view_exit", param)
    }

    private fun buildAudioSplitInfo(
        type: Int,
        splitVer: String? = null
    ): MutableMap<String, Any?> {
        val manager = AudioBookManager.getInstance()
        val param = mutableMapOf<String, Any?>()
        manager.isSingleChapterMode()

        param["book_chapter_words"] = manager.getChapterWords()

        return param
    }

    private fun buildShortSplitInfo(
        type: Int,
        splitVer: String? = null,
        chapterEntity: Chapter? = null
    ): MutableMap<String, Any?> {
        val param = mutableMapOf<String, Any?>()

        param["book_chapter_words"] = chapterEntity?.words ?: 0

        return param
    }

    @JvmStatic
    fun loadPerformance(loadPerformanceBehavior: LoadPerformanceBehavior) {
        // Load timing event, copied from the behavior one to one.
        val param = mutableMapOf<String, Any?>()

        // 事件属性
        param["type_name"] = loadPerformanceBehavior.typeName
        param["view_duration"] = loadPerformanceBehavior.viewDuration
        param["is_success"] = loadPerformanceBehavior.isSuccess
        param["url"] = loadPerformanceBehavior.url
        param["content_sku_id"] = loadPerformanceBehavior.skuId
        param["chapter_num"] = loadPerformanceBehavior.chapterNum
        param["chapter_num_split"] = loadPerformanceBehavior.chapterNumSplit
        param["is_cache"] = loadPerformanceBehavior.isCache
        param["is_first"] = loadPerformanceBehavior.isFirst
        param["open_app_page"] = loadPerformanceBehavior.openAppPage
        param["is_splash"] = loadPerformanceBehavior.isSplash

        trackEvent("load_performance", param)
    }

    /**
     * AudioBookManager chapter snapshot, built like buildCtrBookInfo with single-chapter mode in
     * place of the control group.
     */
    private fun buildAudioInfo(): MutableMap<String, Any?> {
        val param = mutableMapOf<String, Any?>()

        val manager = AudioBookManager.getInstance()

        // 事件属性
        param["content_sku_id"] = manager.bookSkuId
        param["source_parameter"] = manager.sourceName

        // Outside single-chapter mode, the resolved number is sent as chapter_num and the raw
        // number as chapter_num_split.
        val chapterNumber = if (manager.isSingleChapterMode()) {
            manager.currentChapterNumber
        } else {
            manager.resolveChapterNumber(manager.currentChapterNumber)
        }
        var chapterTitle = manager.chapterMap?.get(chapterNumber)?.title
        if (TextUtils.isEmpty(chapterTitle)) {
            chapterTitle = manager.findChapter(chapterNumber)?.title
        }
        val displayChapterTitle = if (manager.isSingleChapterMode()) {
            chapterTitle
        } else {
            manager.getOriginTitleOr(chapterTitle, manager.currentChapterNumber)
        }

        param["chapter_num"] = chapterNumber
        param["chapter_name"] = displayChapterTitle
        if (!manager.isSingleChapterMode()) {
            param["chapter_num_split"] = manager.currentChapterNumber
            param["chapter_name_split"] = manager.findCurrentChapter()?.title
        }

        param["is_last_chapter"] = manager.isLastChapter()
        param["chapter_state"] = getAudioChapterState(manager.currentChapterNumber)
        // Null or zero words from chapterMap fall back to findChapter, and then to 0.
        var chapterWords = manager.chapterMap?.get(chapterNumber)?.words
        if (chapterWords == 0 || chapterWords == null) {
            chapterWords = manager.findChapter(chapterNumber)?.words
        }
        param["book_chapter_words"] = chapterWords ?: 0

        val book = manager.book
        val totalChapters: Int? = if ((book?.chapterCount ?: 0) != 0) {
            book?.chapterCount
        } else {
            book?.count
        }
        param["total_chapters"] = totalChapters

        val totalChaptersSplit: Int? = if ((book?.splitChapterCount ?: 0) != 0) {
            book?.splitChapterCount
        } else {
            book?.count
        }
        param["total_chapters_split"] = totalChaptersSplit

        param["content_access_mode"] = getContentAccessMode(manager.findCurrentChapter())
        return param
    }

    /**
     * Minimal short-audio snapshot: no split keys and no chapter totals.
     */
    private fun buildShortAudioInfo(): MutableMap<String, Any?> {
        val param = mutableMapOf<String, Any?>()

        val audioBookManager = ShortAudioManager.getInstance()

        // 事件属性
        param["content_sku_id"] = audioBookManager.currentBookSkuId
        param["source_parameter"] = audioBookManager.pageSource

        val chapterNumber = audioBookManager.currentChapter
        val chapterTitle = audioBookManager.getChapterTitle(chapterNumber)
        param["chapter_num"] = chapterNumber
        param["chapter_name"] = chapterTitle

        param["is_last_chapter"] = audioBookManager.isCompatible()
        param["chapter_state"] = getShortAudioChapterState(audioBookManager.currentChapter)
        param["book_chapter_words"] = audioBookManager.getChapterWords(chapterNumber)

        return param
    }

    @JvmStatic
    fun audioContentViewStart(behavior: BookBehavior?) {
        // Audio content_view_start, including the current voice and speed.
        val param = buildAudioSource()

        // 书籍固定参数
        val manager = AudioBookManager.getInstance()

        // 事件属性
        param.putAll(buildAudioInfo())
        param["player_type"] = "听书模式"
        param["read_mode"] = getReadMode()
        param["is_success"] = behavior?.isSuccess
        param["error_reason"] = behavior?.errorReason
        param["is_first_day"] = isFirstDay()
        param["source_index"] = bookSourceIndex()

        // The voice preference key depends on the book's language code, as in the setting-change
        // event.
        param["playback_voice"] = PrefsManager.getString2("current_voice_name_${manager.book?.languageCode}")
        param["playback_speed"] = PrefsManager.getFloatWithDefault("audio_speed", 1f)
        param["content_access_mode"] = getContentAccessMode(manager.findCurrentChapter())

        trackEvent("content_view_start", param)
    }

    @JvmStatic
    fun shortAudioContentViewStart(behavior: BookBehavior?) {
        // Short-audio content_view_start, built the same way with ShortAudioManager.
        val param = buildShortAudioSource()

        // 书籍固定参数
        val manager = ShortAudioManager.getInstance()

        // 事件属性
        param.putAll(buildShortAudioInfo())
        param["player_type"] = "听书模式"
        param["read_mode"] = getReadMode()
        param["is_success"] = behavior?.isSuccess
        param["error_reason"] = behavior?.errorReason
        param["is_first_day"] = isFirstDay()
        param["source_index"] = bookSourceIndex()

        param["playback_voice"] = PrefsManager.getString2("current_voice_name_${manager.book?.languageCode}")
        param["playback_speed"] = PrefsManager.getFloatWithDefault("audio_speed", 1f)
        param["content_access_mode"] = getContentAccessMode(manager.currentChapterEntity)

        trackEvent("content_view_start", param)
    }

    @JvmStatic
    fun contentAudioInteraction(behavior: BookBehavior?) {
        // Audio interaction. It follows the comment and scene rules of contentInteraction, with
        // chapter data from AudioBookManager.
        val param = mutableMapOf<String, Any?>()
        if (behavior == null || behavior.action_type_ != ACTION_TYPE_COMMENT) {
            param.putAll(buildAudioSource())
        }
// 事件属性
        param["content_sku_id"] = behavior?.skuId
        if (behavior?.scene_type == SCENE_TYPE_READER) {
            val audioBookManager = AudioBookManager.getInstance()
            // Single-chapter mode keeps the raw number; otherwise it is resolved and the split
            // keys are added.
            val chapterNumber =
                if (audioBookManager.isSingleChapterMode()) {
                    audioBookManager.currentChapterNumber
                } else {
                    audioBookManager.resolveChapterNumber(audioBookManager.currentChapterNumber)
                }
            var chapterTitle = audioBookManager.chapterMap?.get(chapterNumber)?.title
            if (TextUtils.isEmpty(chapterTitle)) {
                chapterTitle = audioBookManager.findChapter(chapterNumber)?.title
            }
            val displayChapterTitle = if (audioBookManager.isSingleChapterMode()) {
                chapterTitle
            } else {
                audioBookManager.getOriginTitleOr(chapterTitle, audioBookManager.currentChapterNumber)
            }
            param["chapter_num"] = chapterNumber
            param["chapter_name"] = displayChapterTitle
            if (!audioBookManager.isSingleChapterMode()) {
                param["chapter_num_split"] = audioBookManager.currentChapterNumber
                param["chapter_name_split"] = audioBookManager.findCurrentChapter()?.title
            }
            param["source_parameter"] = audioBookManager.sourceName
            param["is_last_chapter"] = audioBookManager.isLastChapter()
        }
        param["action_type"] = behavior?.action_type_?.let { ACTION_TYPE[it] }
        param["trigger_type"] = behavior?.trigger_type?.let { ADDTYPE[it] }
        if (!behavior?.clickLocation.isNullOrEmpty()) {
            param["click_location"] = behavior?.clickLocation
        } else {
            param["scence_name"] = behavior?.scene_type?.let { SCENE_TYPE[it] }
        }
        param["comment_location"] = behavior?.commentLocation
        param["interaction_id"] = behavior?.interactionId
        param["replied_interaction_id"] = behavior?.replied_interaction_id

        trackEvent("content_interaction", param)
    }
}

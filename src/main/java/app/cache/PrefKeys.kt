/*
 * Holds the string keys that callers pass to PrefsManager, and the text of each key decides where
 * its value is stored. PrefsManager takes the text before the first colon as the SharedPreferences
 * file name, falling back to brirevik_sp when there is no colon. It stores the value under the
 * text after that colon. Markers anywhere in a key (_b_lan, _b_u_, _b_u_id) make PrefsManager add
 * the current language or a UserSession value to the stored name. Two constants with equal text
 * read and write one entry, and adding a colon or marker to a key moves its value to another file
 * or name.
 */
package app.cache

/**
 * SharedPreferences 使用的 key 常量。
 */
object PrefKeys {

    /**
     * 本地 user 缓存key
     */
    const val brirevikUser: String = "brirevik_user"

    /**
     * user 缓存key名称前缀
     */
    const val brirevikUserPrefix: String = brirevikUser + ":"

    /**
     * Only together with brirevikUserNPrefix does this name a separate file; passed alone it has
     * no colon, so it is an ordinary entry called brirevik_user_n inside brirevik_sp.
     */
    const val brirevikUserN: String = "brirevik_user_n"

    /**
     * The text before the first colon picks the SharedPreferences file, so "brirevik_user_n:x" is
     * stored as "x" in the brirevik_user_n file, apart from brirevik_user.
     */
    const val brirevikUserNPrefix: String = brirevikUserN + ":"

    /**
     * The fallback file name: getPrefsForKey uses it for every key without a colon and also when
     * splitting the key throws, and PrefsManager.defaultPrefs opens this file.
     */
    const val brirevikSp: String = "brirevik_sp"

    /**
     * The '#' is not a namespace separator, so keys built on this prefix stay in brirevik_sp with
     * the prefix kept in the stored name.
     */
    const val appFlagPrefix: String = "APP_FLAG#"

    const val appVersion: String = "app_version"

    const val config: String = "config"

    const val brirevikCacheData = "brirevik_cache_data"

    /**
     * This prefix is used by PrefsManager.getObject and putCacheObject, which keep JSON strings in
     * the brirevik_cache_data file.
     */
    const val brirevikCacheDataPrefix: String = brirevikCacheData + ":"

    /**
     * Stored in brirevik_sp under exactly this name, with nothing added for the user, because the
     * text has no per-user marker; userVipStatePerUserId is the variant that carries one.
     */
    const val userVipState: String = "user_vip_state"

    /**
     * The _b_u_ marker inside this text makes buildStorageKey add a UserSession value to the
     * stored name. This entry is therefore distinct from userVipState, and its stored name depends
     * on what UserSession returns at call time.
     */
    const val userVipStatePerUserId: String = "user_vip_state_b_u_id"

    const val currency = "currency"//货币单位

    const val enableZh = "enable_zh"

    const val convertType = "convert_type"

    /**
     * Carries the same marker as userVipStatePerUserId, so its stored name also gets a UserSession
     * value added.
     */
    const val userVipExpiredToastPerUser: String = "user_vip_expired_toast_b_u_id"

    /**
     * Declared with val rather than const val, so Java code reaches it through a getter on the
     * PrefKeys instance instead of an inlined constant; the stored text is the same either way.
     */
    val promotionBook: String = "PROMOTION_BOOK"
    val bookAdvertConfig = "book_advert_config"

    /**
     * A key built as this prefix plus a name is stored in the book_advert_config file under that
     * name. The bare bookAdvertConfig key has no colon, so it is a separate brirevik_sp entry.
     */
    val bookAdvertConfigPrefix: String = bookAdvertConfig + ":"

    val splashConfig: String = "splash_config"


    /*普通默认sp文件*/
    /**
     * 普通默认sp文件 normal
     */
    val normal = "normal"

    /**
     * 普通默认sp文件 normal
     */
    val normalPrefix = normal + ":"

    /**
     * 存放书籍配置信息
     */
    val bookSetting = "book_setting"

    /**
     * Prefix shared by every book reader setting further down. PrefsManager.bookSettingPrefs
     * passes this prefix alone, which opens the same book_setting file those settings are written
     * to.
     */
    val bookSettingPrefix: String = bookSetting + ":"

    /*h5侧配置信息*/
    /**
     * h5侧配置信息
     */
    const val brirevikH5 = "brirevik_h5"

    /**
     * h5侧配置信息
     */
    val brirevikH5Prefix: String = brirevikH5 + ":"


    /**
     * 当前语言版本
     */
    const val languageSuffix = "_b_lan"

    /**
     * cid信息
     */
    const val cid = "cid"

    /**
     * 拼在key后面，会用用户 key 当做一部分key存储数据
     */
    const val perUserSuffix = "_b_u_"

    //拼在key后面，会用uid当做一部分key存储数据
    const val perUserIdSuffix = "_b_u_id"


    /**
     * This has no namespace and no _b_lan marker, so it is one shared entry in brirevik_sp, not
     * suffixed by language.
     */
    const val language: String = "language"

    const val bindReceipt: String = "bind_receipt"

    const val fcmId: String = "fcm_id"

    val hostSwitch = "host_switch"

    val teenMode: String = "teen_mode"

    val openTeenMode: String = "is_open_teen_mode"

    val lastLogin: String = "last_login"

    val loginType: String = "login_type"

    /**
     * The colon routes this to the brirevik_user file, where it is stored as "user_id".
     */
    val brirevikUserId: String = "brirevik_user:user_id"

    /**
     * This is stored as "user_name" in the brirevik_user file.
     */
    const val brirevikUserName: String = "brirevik_user:user_name"

    const val currentUserKey: String = "current_user_key"

    const val tokenExpiredTime: String = "token_expiredTime"

    const val isNewUser: String = "is_new_user"

    val splitBookWhiteList: String = "split_book_white_list"

    val markBookCache: String = "mark_book_cache"

    /*自媒体深度归因用*/
    val selfAdName: String = "self_ad_name"

    val selfAdId: String = "self_ad_id"

    val selfAdsetName: String = "self_adset_name"

    val selfAdsetId: String = "self_adset_id"

    val selfCampaignName: String = "self_campaign_name"

    val selfCampaignId: String = "self_campaign_id"

    val selfMediaSource: String = "self_media_source"

    val adsPlatformStrategyCache: String = "ads_platform_strategy_cache"

    val selfAccountId: String = "self_account_id"

    val attributionType: String = "attribution_type"

    val attributionContentSkuId: String = "attribution_content_sku_id"

    /*(自媒体)第一次归因信息*/
    val firstSelfAdName: String = "first_self_ad_name"

    /**
     * Each first_ key is its own brirevik_sp entry, separate from the matching self_ key above, so
     * writing one of them never changes the other.
     */
    val firstSelfAdId: String = "first_self_ad_id"

    val firstSelfAdsetName: String = "first_self_adset_name"

    val firstSelfAdsetId: String = "first_self_adset_id"

    val firstSelfCampaignName: String = "first_self_campaign_name"

    val firstSelfCampaignId: String = "first_self_campaign_id"

    val firstSelfMediaSource: String = "first_self_media_source"

    val firstSelfAccountId: String = "first_self_account_id"

    val firstSelfAttributionTime: String = "first_self_attribution_time"

    const val firstInstallTime: String = "first_install_time"

    /*自媒体归因时间*/
    val selfAttributionTime: String = "self_attribution_time"

    const val appsflyerConversionData: String = "appsflyerConversionData"

    val countryCode = "country_code"

    val deviceUa = "device_ua"

    val country = "country"

    val countryCodeFirst = "first_country_code"

    val appCountry  = "app_country"

    val countryFirst = "first_country"

    const val requestedGoogleUmp: String = "is_requested_google_ump"

    val dailyBonusNotification: String = "dailyBonusNotification"

    //Deeplink收口的key
    val deeplink2ReaderEventPostTime: String = "deeplink_2_reader_event_post_time"

    val deeplink2DetailEventPostTime: String = "deeplink_2_detail_event_post_time"

    val offlineBadge = "offline_badge"

    /**
     * These last_success_ keys and payHost contain no colon and no marker. Each is therefore a
     * single brirevik_sp entry, the same for every user and language.
     */
    const val lastSuccessTaskDomain: String = "last_success_task_domain"

    const val lastSuccessApiDomain: String = "last_success_api_domain"

    const val lastSuccessPayDomain: String = "last_success_pay_domain"

    const val lastSuccessAttrDomain: String = "last_success_attr_domain"

    const val payHost: String = "pay_host"

    val bookshelfLastTimestamp: String = "bookshelf_lastTimestamp"

    const val lastColdStartTime: String = "last_cold_start_time"

    const val lastColdStartTimestamp: String = "last_cold_start_timestamp"

    const val statusBarHeight: String = "status_bar_height"

    const val leastReadingBookId: String = "least_reading_book_id"

    const val leastReadingBookType: String = "least_reading_book_type"

    val readerPullBook = "reader_pull_book"

    val autoPullRechargeDate: String = "auto_pull_recharge_date"

    //首次引导弹窗 是否展示过
    val readerGuideMenu: String = "reader_guide_meun"

    val shortGuideMenu: String = "short_guide_meun"

    val readerGuideAutoSet: String = "reader_guide_auto_set"

    val firstReadBook: String = "first_book_read"

    val autoShowAdUnlockDialogDate: String = "auto_show_ad_unlock_dialog_date"

    //新用户挽留弹窗key
    val retainExposureDate: String = "retain_exposure_date"
    val retainExposureCount: String = "retain_exposure_count"
    val lastRetainSource: String = "last_retain_source"
    val retainCountdownRemaining: String = "retain_countdown_remaining"
    val retainCountdownSavedAt: String = "retain_countdown_saved_at"

    val showVoiceToneDialog: String = "is_show_voice_tone_dialog"
    val showVoiceToneDownloadedDialog: String = "is_show_voice_tone_downloaded_dialog"
    val voiceToneUsedVoiceId: String = "voice_tone_used_voice_id"
    val currentSelectVoice: String = "current_select_voice" //当前选择的音色
    val timbreList: String = "timbre_list"//音色列表缓存
    val currentVoiceName: String = "current_voice_name"//当前选中的音色
    val previousVoiceName: String = "previous_voice_name"//切换音色前 的音色
    val audioSpeed: String = "audio_speed"//配音播放速度
    val preAudioSpeed: String = "pre_audio_speed"

    const val widgetRecommendLastShowTime = "widget_recommend_last_show_time"
    const val widgetRecommendUsed = "widget_recommend_used"


    /*书籍设置*/
    /*字体颜色*/
    val bookFontColor: String = bookSettingPrefix + "font_color"

    /**
     * Like every bookSettingPrefix key in this group, this is stored in the book_setting file
     * under the text after the colon, here is_night_mode, not in brirevik_sp.
     */
    val bookNightMode: String = bookSettingPrefix + "is_night_mode"

    /*背景色*/
    val bookReaderBackgroundColor: String = bookSettingPrefix + "reader_background_color"

    /*字体名称*/
    val bookFontName: String = bookSettingPrefix + "font_name"

    /*字号*/
    val bookFontSize: String = bookSettingPrefix + "font_size"

    /*字体*/
    val bookFontTypeface: String = bookSettingPrefix + "font_typeface"

    /*翻页模式*/
    val bookFlipMode: String = bookSettingPrefix + "flip_mode"

    /*是否开启左翻页*/
    val bookLeftFlipMode: String = bookSettingPrefix + "is_left_flip_mode"

    /**
     * Stored as theme_type inside book_setting, so it cannot clash with an entry of the same name
     * kept in brirevik_sp.
     */
    val bookThemeType: String = bookSettingPrefix + "theme_type"

    /*是否使用系统亮度*/
    val bookUseSystemBrightness: String = bookSettingPrefix + "is_use_system_brightness"

    /*亮度*/
    val bookBrightness: String = bookSettingPrefix + "brightness"

    /*行间距*/
    val bookLineSpace: String = bookSettingPrefix + "line_space"

    /*页边距*/
    val bookPageMargin: String = bookSettingPrefix + "page_margin"

    /*自动翻页速度*/
    val bookAutoScrollSpeed: String = bookSettingPrefix + "auto_scroll_speed"

    /**
     * A separate entry from bookAutoScrollSpeed in the same book_setting file, so a value saved
     * under one is never seen through the other.
     */
    val bookNewAutoScrollSpeed: String = bookSettingPrefix + "new_auto_scroll_speed"

    /*护眼模式*/
    val bookOpenEyeProtectionMode: String = bookSettingPrefix + "open_eye_protection_mode"

    /*音量键翻页*/
    val bookFlipWithVolumeKey: String = bookSettingPrefix + "is_flip_with_volume_key"

    /*书籍阅读 显示状态栏*/
    val bookShowStatusBar: String = bookSettingPrefix + "is_show_status_bar"

    /*书籍常亮*/
    val bookScreenOnTime: String = bookSettingPrefix + "screen_on_time"

    /*TTS速度*/
    val bookSpeechSpeed: String = bookSettingPrefix + "speech_speed"
    val bookSpeechType = bookSettingPrefix + "speech_type"

    //显示段评书评
    val bookShowParagraphCommentBubbleQuick: String = bookSettingPrefix + "show_book_paragraph_comment_bubble_quick"

    val bookShowParagraphCommentBubble: String = bookSettingPrefix + "show_book_paragraph_comment_bubble"

    val bookShowParagraphCommentExplicit: String = bookSettingPrefix + "show_book_paragraph_comment_explicit"

    /**
     * This has the same name as bookShowParagraphCommentExplicit but without the prefix, so it is
     * a separate entry in brirevik_sp and the two never share a value.
     */
    val showBookParagraphCommentExplicit: String = "show_book_paragraph_comment_explicit"

    /**
     * Stored in book_setting as show_book_chapter_long_comment; the stored name keeps its case, so
     * the upper-case IS_WIFI_CACHE_CHAPTERS below is a distinct name as well.
     */
    val bookShowChapterLongComment: String = bookSettingPrefix + "show_book_chapter_long_comment"

    /*是否全书缓存 wifi下*/
    val bookWifiCacheChapters: String = bookSettingPrefix + "IS_WIFI_CACHE_CHAPTERS"

    /*缓存章节数量*/
    val bookCacheChaptersNumber: String = bookSettingPrefix + "cache_chapters_number"


    val activeTime = "active_time"

    val updateTime = "update_time"

    val installTime = "install_time"

    /**
     * The go2 and deeplinkGo2 keys have no colon or marker, so any of them written through
     * PrefsManager lands in brirevik_sp under exactly this text.
     */
    val deeplinkGo2Reader: String = "deeplinkGo2Reader"

    val deeplinkGo2BookDetail: String = "deeplinkGo2BookDetail"

    const val deeplinkGo2AudioPlayer: String = "deeplinkGo2AudioPlayer"

    const val go2Bookshelf: String = "go2Bookshelf"

    const val go2Bookstore: String = "go2Bookstore"

    const val go2TaskCenter: String = "go2TaskCenter"

    const val go2Me: String = "go2Me"

    const val go2Search: String = "go2Search"

    const val go2InboxNotifications: String = "go2InboxNotifications"

    const val go2InboxComments: String = "go2InboxComments"

    const val go2NotifySetting: String = "go2NotifySetting"

    /**
     * The stored text starts with go2fb in lower case, unlike the constant's name. Key matching is
     * case-sensitive, so compare against this constant, not a retyped string.
     */
    const val go2FbEmailCollection: String = "go2fbEmailCollection"

    const val go2RedeemCode: String = "go2RedeemCode"

    const val go2AddLibrary: String = "go2AddLibrary"

    /**
     * As with go2FbEmailCollection, the stored text go2webView differs in case from the constant's
     * name, and only this exact text matches.
     */
    const val go2WebView: String = "go2webView"

    const val go2OpenLink: String = "go2OpenLink"

    const val go2Recharge: String = "go2Recharge"

    const val go2DirectRecharge: String = "go2DirectRecharge"

    const val go2GoodReview: String = "go2GoodReview"

    const val go2Rank: String = "go2Rank"

    const val go2Genres: String = "go2Genres"

    const val go2Comment: String = "go2Comment"

    const val go2CommentList: String = "go2CommentList"

    const val rechargePageClose: String = "rechargePageClose"

    //ABtest 行为分组
    val abtestBehavior: String = "abtest_behavior"
    val abtestOfflineDownloadEntry: String = "abtest_offline_download_entry"
    val abtestOfflineDownloadMemberProduct: String = "abtest_offline_download_member_product"
    val abtestShortCoinUnlock: String = "abtest_short_coin_unlock"
    val abtestShortRechargeOpz: String = "abtest_short_recharge_opz"
    val abtestBehaviorShowReaderMenu: String = "abtest_behavior_show_reader_menu"
    val abtestBehaviorRechargeMode: String = "abtest_behavior_recharge_mode"
    /**
     * Its text contains the _b_u_ marker, so unlike the other abtest_ keys its stored name gets a
     * UserSession value added.
     */
    val abtestBehaviorSplitUserId: String = "abtest_behavior_split_b_u_id"
    val abtestBehaviorShowTaskVipCenter: String = "abtest_behavior_show_task_vip_center"
    /**
     * Carries the same marker as abtestBehaviorSplitUserId, so it is also stored under a name
     * extended with a UserSession value.
     */
    val abtestBehaviorMainTabUserId: String = "abtest_behavior_main_tab_b_u_id"
    val abtestBehaviorPayUrl: String = "abtest_behavior_pay_url"

    /*广告初始化*/
    val adSdkInitialized: String = "ad_sdk_initialized"

    val osLocal: String = "os_local"

    /**
     * Unlike bookShowStatusBar, this has no namespace, so it is a different entry, kept in
     * brirevik_sp.
     */
    const val showStatusBar: String = "is_show_status_bar"

    const val prepareUrl: String = "prepare_url"

    const val sensorsPushDeeplink: String = "sensors_push_deeplink"

    val destroyPreWebview: String = "destroy_pre_webview"

    /**
     * 是否判断接口是https
     */
    const val debugIsHttpsHostVerify = "debug_is_https_host_verify"

    val debugLog: String = "debug_log"

    const val isFirstAdEndExposure = "is_first_ad_end_exposure"

    const val isFirstAdExposure = "is_first_ad_exposure"

    const val isFirstAdClick = "is_first_ad_click"

    const val isFirstTimeChapterAdExposure = "is_first_time_chapter_ad_exposure"

    const val isFirstTimeChapterAdClick = "is_first_time_chapter_ad_click"

    const val isFirstTimeStartRead = "is_first_time_start_read"


    const val isFirstTimePurchasePageExposure = "is_first_time_purchase_page_exposure"

    const val isFirstLaunch = "is_first_launch"

    const val isFirstClick = "is_first_click"

    const val isFirstTimeBookExit = "is_first_time_book_exit"

    const val isFirstTimeDetailExposure = "is_first_time_exposure"

    const val isFirstTimeBookDetail = "is_first_time_book_detail"

    const val isFirstTimeChapterEnd = "is_first_time_chapter_end"

    const val communityPrivacy = "community_privacy"

    const val bookstoreTopTapCache: String = "bookstore_top_tap_cache"

    const val shortTopTapCache: String = "short_top_tap_cache"

    const val firstActiveTime = "first_active_time"

    const val genresFilterRule: String = "genres_filter_rule"

    const val rechargeTemplateId: String = "recharge_template_id"

    const val forceDeleteBook: String = "force_delete_book"

    /**
     * H5放置在SP内的配置key的前缀！
     * <namespace>:<key>_b_u_
     */
    @JvmStatic
    fun buildH5Key(key: String): String {
        // For "theme" this gives "brirevik_h5:theme_b_u_", stored in the brirevik_h5 file as
        // "theme_b_u_" followed by UserSession.getUserKey(). A key such as "a:b" is cut at its
        // colon and stored as "a" plus that user key.
        return brirevikH5Prefix + key + perUserSuffix
    }

}

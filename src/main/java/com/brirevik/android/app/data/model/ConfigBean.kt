package com.brirevik.android.app.data.model

/**
 * The app's startup configuration (config/initial): page URLs, ad spaces, domains, languages and
 * switches, under the upper-case keys the backend sends.
 */
class ConfigBean {
    @JvmField var APP_URL: AppUrlBean = AppUrlBean()
    @JvmField var HELP_CENTER: HelpCenterBean? = null
    @JvmField var ANDROID_APP_CONFIG: AndroidAppConfigBean? = null
    @JvmField var AD_INITIALIZE_TIME: AdInitializeTimeBean? = null
    @JvmField var READER_PULL_BOOK_TIME: ReaderPullBookTimeBean? = null
    @JvmField var PULL_DAILY_BONUS: PullDailyBonusBean? = null
    @JvmField var SPLIT_DIFF: SplitDiffBean? = null
    @JvmField var APP_LANGUAGES: List<String>? = null
    @JvmField var SHORT_LANGUAGES: List<String>? = null
    @JvmField var ANDROID_ADMOB_CONFIG: List<AdvertiseSpaceBean>? = null
    @JvmField var ADVERTISE_SPACE: List<AdvertiseSpaceBean>? = null
    @JvmField var ADVERTISE_BLANKET_RULE: List<AdvertiseBlanketRuleBean>? = null
    @JvmField var AD_CONFIG: AdConfigBean? = null
    @JvmField var BACKUP_DOMAINS: BackupDomainsBean? = null
    @JvmField var SHORT_RETAIN: ShortRetainBean? = null

    fun getSHORT_RETAIN(): ShortRetainBean? = SHORT_RETAIN

    /** Page URLs; "{languageCode}"-style placeholders are filled in by the caller. */
    class AppUrlBean {
        @JvmField var deeplink: String = ""
        @JvmField var faqs: String = ""
        @JvmField var mysubscribe: String = ""
        @JvmField var reader: String = ""
        @JvmField var reader_B: String = ""
        @JvmField var userCenter: String = ""
        @JvmField var usercenter_B: String = ""
        @JvmField var rewards: String = ""
        @JvmField var share: String = ""
        @JvmField var vipcenter: String = ""
        @JvmField var vipcenter_B: String = ""
    }

    class HelpCenterBean {
        @JvmField var url: String? = null
        @JvmField var email: String? = null
    }

    class AndroidAppConfigBean {
        @JvmField var isCheckAdGdprRegion: Boolean = false
        /** Seconds in the background after which the hot-start splash shows. */
        @JvmField var intervals_splah_screen: Int = 600
        @JvmField var isOpenScreen: Boolean = false
        @JvmField var releaseVersion: String? = null
        /** Whether the Me tab offers the redeem-code entry. */
        @JvmField var isOpenExchange: Boolean = false
    }

    class AdInitializeTimeBean {
        @JvmField var reader_less_balance: Int = 0
    }

    class ReaderPullBookTimeBean {
        @JvmField var pull_book_time: Int = 0
    }

    class PullDailyBonusBean {
        @JvmField var isPull_enable: Boolean = false
    }

    class SplitDiffBean {
        @JvmField var diffCount: Int = 1
    }

    /** One ad space: where (space type), what kind of ad (ad type) and its unit id. */
    class AdvertiseSpaceBean {
        @JvmField var advertiseSpaceId: String? = null
        @JvmField var advertiseSpaceType: Int = 0
        @JvmField var advertiseType: Int = 0
    }

    class AdMobSpaceBean {
        @JvmField var advertiseSpaceId: String? = null
        @JvmField var advertiseSpaceType: Int = 0
        @JvmField var advertiseType: Int = 0
    }

    class AdvertiseBlanketRuleBean {
        @JvmField var advertiseSpaceType: Int = 0
        @JvmField var advertiseType: Int = 0
        @JvmField var advertisePlatform: String? = null
    }

    class AdConfigBean {
        @JvmField var admob: List<AdMobSpaceBean>? = null
    }

    /** Backup domains: the api group and named other groups. */
    class BackupDomainsBean {
        @JvmField var api: List<String>? = null
        @JvmField var others: Map<String, List<String?>?>? = null
    }

    class ShortRetainBean {
        @JvmField var dailyShowCount: Int = 0
    }
}

/*
 * An application-wide view model keeps server config, wallet, unread messages, reward and help
 * badges, voices and book conversion results as shared flows, and answers synchronous questions by
 * reading the latest replayed value of each flow. Requests go through ApiFactory in coroutines,
 * mostly on viewModelScope, and their results are emitted into the matching flow. Screens then
 * collect the flows or call the getters. The init block ties config emissions to the pay host and
 * hands recharge retention and pay board values to their collectors. At start, initNetwork
 * publishes the saved config before requestStartupConfig fetches a fresh one; until a config is
 * emitted, most url getters return an empty string and most switches return their defaults.
 */
package com.brirevik.android.app.application.viewmodel

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.anythink.debug.util.compareVersions
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.data.model.AudioBookBundle
import com.brirevik.android.app.data.model.BookConvertBean
import com.brirevik.android.app.data.model.ConfigBean
import com.brirevik.android.app.data.model.InboxMessageTotalBean
import com.brirevik.android.app.data.model.PaymentBoardBean
import com.brirevik.android.app.data.model.RechargeRetentionBean
import com.brirevik.android.app.data.model.TaskCenterTaskInfo
import com.brirevik.android.app.data.model.TimbreBean
import com.brirevik.android.app.data.model.UserBean
import com.brirevik.android.app.data.model.WalletInfoBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.config.ApiConfig
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import com.brirevik.android.app.ui.page.widget.WebViewPreloader
import app.analytics.event.OpenBookEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.common.constant.GlobalConstant
import app.common.constant.LanguageConstant
import logging.Logger
import app.cache.PrefsManager
import app.user.UserManager
import app.user.UserSession

/**
 * Takes MyApp rather than a plain Application so getApplication<MyApp>() can serve both the Glide
 * context and shortAudioSceneViewModel.
 */
class MyAppViewModel(application: MyApp) : AndroidViewModel(application) {

    /** 钱包状态 */
    var walletInfoState =
        MutableSharedFlow<WalletInfoBean>(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        ) // 1缓存，丢弃旧数据
    /**
     * With replay 1 and DROP_OLDEST the replay cache holds at most the latest value, so
     * getWalletInfo reads replayCache[0]. updateFlowUser, getWalletBalance and outside callers
     * using getWalletInfoFlow emit into it, and a new collector gets the last balance at once.
     */
    val walletInfoFlow: SharedFlow<WalletInfoBean> = walletInfoState

    /** 配置状态 */
    internal var configState =
        MutableSharedFlow<ConfigBean>(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        ) // 1缓存，丢弃旧数据
    /**
     * Both fromCache and getConfig emit here, and each emission reaches the init collector that
     * recomputes the pay host. The getters below read firstOrNull() of its replay cache.
     */
    val configFlow: SharedFlow<ConfigBean> = configState

    /** 书籍转换信息状态 */
    internal var bookConvertState =
        MutableSharedFlow<BookConvertBean>(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        ) // 1缓存，丢弃旧数据
    /**
     * Only covertBookSkuId emits here, and only when isFromReader is true. A success carries the
     * resolved bookSkuId and a failure carries the server code.
     */
    val bookConvertFlow: SharedFlow<BookConvertBean> = bookConvertState

    private var rewardState =
        MutableSharedFlow<Boolean>(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        ) // 1缓存，丢弃旧数据
    /**
     * Reward badge: buildRewardEmit and setRewardBadge write it, and isRewardFlagSet reads it,
     * giving false before the first emission.
     */
    val rewardFlow: SharedFlow<Boolean> = rewardState

    var rechargeRetentionState =
        MutableSharedFlow<RechargeRetentionBean>()
    /**
     * No replay and no buffer: emit suspends until every collector has taken the value, and a
     * value emitted while nobody collects is dropped. The init block keeps
     * RechargeRetentionCollector subscribed for the view model's life.
     */
    val rechargeRetentionFlow: SharedFlow<RechargeRetentionBean> = rechargeRetentionState

    private val payBoardState =
        MutableSharedFlow<Boolean>()
    /**
     * Carries true when the last user update raised the balance or the user is unlimited. Like the
     * recharge flow it has no replay, and FloatRechargeCollector collects it from init.
     */
    val payBoardFlow: SharedFlow<Boolean> = payBoardState

    private var inboxMessageState =
        MutableSharedFlow<InboxMessageTotalBean>(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        ) // 1缓存，丢弃旧数据
    /**
     * getInboxMessageTotal fills it through buildInboxMessageTotalEmit, and getInboxMessageTotal2
     * returns an empty InboxMessageTotalBean until then.
     */
    val inboxMessageFlow: SharedFlow<InboxMessageTotalBean> = inboxMessageState

    private var timbreState =
        MutableSharedFlow<List<TimbreBean>?>(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        ) // 1缓存，丢弃旧数据
    /**
     * The element type is nullable because getTimbreList emits whatever a successful response
     * holds; a null list makes getTimbreListByLanguage return null.
     */
    val timbreFlow: SharedFlow<List<TimbreBean>?> = timbreState

    /**
     * Backs helpBadgeFlow below: buildHelpEmit writes into it, getInboxMessageTotal supplies the
     * bean's isHasRead, and isRewardFlagEnabled reads its replay.
     */
    private var walletBalanceState =
        MutableSharedFlow<Boolean>(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        ) // 1缓存，丢弃旧数据

    /** 帮助状态 */
    val helpBadgeFlow: SharedFlow<Boolean> = walletBalanceState

    /**
     * Each collect suspends for as long as its flow lives, so each needs its own launch; all three
     * end only when viewModelScope is cancelled.
     */
    init {
        viewModelScope.launch {
            // Runs on every config, cached or fresh, so the pay host always follows the newest
            // config.
            configFlow.collect { setPayHost() }
        }
        viewModelScope.launch {
            // this is the launching coroutine's scope, handed to the collector.
            rechargeRetentionFlow.collect(RechargeRetentionCollector(this))
        }
        viewModelScope.launch {
            payBoardFlow.collect(FloatRechargeCollector)
        }
    }

    /**
     * Does nothing for a null profile. Otherwise it updates the wallet, the saved countries and
     * UserManager. The balance is read before and after updateUserInfo, so the pay board gets true
     * only for a rise or an unlimited user: 10 then 30 gives true, 30 then 30 gives false.
     */
    fun updateFlowUser(userInfo: UserBean?, isCache: Boolean = false) {
        userInfo?.let {
            val beforeBalance = UserSession.balance()
            // The cached wallet object is changed in place as well as replaced by the emission
            // below, so code still holding the old instance also sees the new bonus and coins.
            getWalletInfo()?.let { walletInfo ->
                walletInfo.bonus = it.balanceVouchers
                walletInfo.coins = it.balanceCoins
            }
            // 发送到通知
            viewModelScope.launch(Dispatchers.Main) {
                // The new bean carries only bonus and coins from the profile; other wallet fields
                // start from the bean's defaults.
                walletInfoState.emit(WalletInfoBean().apply {
                    bonus = userInfo.balanceVouchers
                    coins = userInfo.balanceCoins
                })
            }
            // A profile read from cache must not write its countries back over the values saved
            // from the network.
            if (!isCache) {
                Logger.info("updateFlowUser from net.")
                PrefsManager.putValue("first_country", it.firstCountry)
                PrefsManager.putValue("first_country_code", it.firstCountryCode)
                PrefsManager.putValue("country", it.country)
                PrefsManager.putValue("country_code", it.countryCode)
            }
            // 先更新再通知
            UserManager.getInstance().updateUserInfo(it)
            // Read after updateUserInfo, so it reflects the new profile.
            val afterBalance = UserSession.balance()
            viewModelScope.launch {
                // The launch lets emit wait for FloatRechargeCollector without blocking the
                // caller.
                payBoardState.emit(afterBalance > beforeBalance || UserSession.isUnlimited())
            }
        }
    }

    companion object {
        /**
         * Token in config urls, replaced by GlobalConstant.getLanguage() each time a url is built.
         */
        const val LANGUAGE_CODE_PLACEHOLDER = "{language_code}"
    }

    fun getConfigBean(): ConfigBean? {
        // null until fromCache or getConfig has emitted a config.
        return if (configFlow.replayCache.isEmpty()) null else configFlow.replayCache[0]
    }

    fun getTimbreListByLanguage(languageCode: String?): List<TimbreBean>? {
        // Returns null for a null or empty code, or before any voice list has been emitted.
        // Otherwise it returns the voices whose languageCode equals the code, which may be an
        // empty list.
        if (languageCode.isNullOrEmpty() || timbreFlow.replayCache.isEmpty()) return null
        return timbreFlow.replayCache[0]?.filter { it.languageCode == languageCode }
    }

    /** 更新配置 */
    fun getConfig() {
        // The request runs on IO and the emission moves to Main. A failed request emits nothing,
        // so the previous config stays current.
        viewModelScope.launch(Dispatchers.IO) {
            val config = ApiFactory.getInstance().execute { ConfigRequest().execute(it) }
            config.getOrNull()?.let { configBean ->
                viewModelScope.launch(Dispatchers.Main) {
                    configState.emit(configBean)
                }
            }
        }
    }

    fun isCheckAdGdprRegion(): Boolean {
        // false while no config, or no ANDROID_APP_CONFIG, is loaded.
        return configFlow.replayCache.firstOrNull()?.ANDROID_APP_CONFIG?.isCheckAdGdprRegion
            ?: false
    }

    fun getDailyBonus() {
        // The switch is read from the config at call time, so before any config arrives no fetch
        // happens.
        if (isDailyBonusEnabled()) {
            viewModelScope.launch {
                DailyBonusFetcher().fetchDailyBonus()
            }
        }
    }

    /**
     * context is not read. A null or non-numeric chapterType string becomes 0. With isFromReader
     * false nothing is emitted, but the bundle still gets setShort from the merge result.
     */
    fun verifyAudioBookType(context: Context, audioBookBundle: AudioBookBundle) {
        viewModelScope.launch {
            covertBookSkuId(
                audioBookBundle.bookId,
                audioBookBundle.skuId,
                audioBookBundle.chapterNumber,
                audioBookBundle.chapterType?.toIntOrNull() ?: 0,
                isFromReader = false,
                audioBookBundle = audioBookBundle
            )
        }
    }

    /**
     * Returns an empty string when no config is loaded or building the url throws.
     */
    fun getDeeplink(): String {
        return try {
            val config = configFlow.replayCache.firstOrNull() ?: return ""
            config.APP_URL.deeplink.replace(LANGUAGE_CODE_PLACEHOLDER, GlobalConstant.getLanguage())
        } catch (t: Throwable) {
            t.printStackTrace()
            ""
        }
    }

    /**
     * A null or empty bookId returns before any request. Otherwise the merge runs in
     * viewModelScope and its Boolean result is dropped.
     */
    fun verifyBookId(
        bookId: String?,
        bookSkuId: String? = "",
        chapterNum: Int,
        isFromReader: Boolean = false,
        chapterType: Int,
        isLocalConvert: Boolean = true,
        isShort: Boolean = false
    ) {
        if (TextUtils.isEmpty(bookId)) {
            Logger.info("BookIdFlow verifyBookId bookId is empty.")
            return
        }
        Logger.info("BookIdFlow verifyBookId, bookId: $bookId, bookSkuId: $bookSkuId")
        viewModelScope.launch {
            covertBookSkuId(
                bookId,
                bookSkuId,
                chapterNum,
                chapterType,
                isLocalConvert,
                isShort
            )
        }
    }

    /**
     * Same pattern as getDeeplink, for the faqs url.
     */
    fun getFaqsUrl(): String {
        return try {
            val config = configFlow.replayCache.firstOrNull() ?: return ""
            config.APP_URL.faqs.replace(LANGUAGE_CODE_PLACEHOLDER, GlobalConstant.getLanguage())
        } catch (t: Throwable) {
            t.printStackTrace()
            ""
        }
    }

    fun getHelpCenter(): ConfigBean.HelpCenterBean {
        // Never null: a default HelpCenterBean stands in when the config or HELP_CENTER is
        // missing.
        return configFlow.replayCache.firstOrNull()?.HELP_CENTER ?: ConfigBean.HelpCenterBean()
    }

    /**
     * The chapter type passed on is the experiment bucket index of bookSkuId, or of bookId when
     * bookSkuId is null. The event's hasPreview is then set from whether the merged book is short.
     */
    fun verifyBookType(context: Context, openBookEvent: OpenBookEvent) {
        viewModelScope.launch {
            covertBookSkuId(
                openBookEvent.bookId,
                openBookEvent.bookSkuId,
                openBookEvent.chapterIndex,
                Initializer.getExperimentBucketIndex(openBookEvent.bookSkuId ?: openBookEvent.bookId),
                isFromReader = false,
                openBookEvent = openBookEvent
            )
        }
    }

    /**
     * Compares against the type 0 url, which depends on the backup-domain switch and the current
     * language; returns false with no config.
     */
    fun isReaderUrlMatch(url: String?): Boolean {
        val config = configFlow.replayCache.firstOrNull() ?: return false
        return getReaderUrl(0) == url
    }

    /**
     * The login check comes after the 500 ms wait, so a logout during the wait stops the request.
     * One response feeds both the inbox totals and the help badge.
     */
    fun getInboxMessageTotal() {
        viewModelScope.launch {
            delay(500L)
            if (!UserManager.getInstance().isLoggedIn) return@launch
            ApiFactory.getInstance()
                .execute { InboxMessageTotalRequest().execute(it) }
                .getOrNull()?.let { bean ->
                    buildInboxMessageTotalEmit(bean)
                    buildHelpEmit(bean.isHasRead)
                }
        }
    }

    /**
     * Returns true when the config's releaseVersion is 1.6.3 or later, and false before a config
     * arrives.
     */
    fun isVersionSupported(): Boolean {
        return try {
            // The dotted parts are compared one by one as integers, missing parts counting as 0.
            // For example, "1.7.0" is at least "1.6.3". An empty version gives false, and a
            // non-numeric one throws and yields false.
            val version = getReleaseVersion()
            version.isNotEmpty() && compareVersions(version, "1.6.3") >= 0
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * null until a wallet value has been emitted.
     */
    fun getWalletInfo(): WalletInfoBean? {
        return if (walletInfoFlow.replayCache.isEmpty()) null else walletInfoFlow.replayCache[0]
    }

    /**
     * Same pattern as getDeeplink, for the subscription page url.
     */
    fun getMySubscribeUrl(): String {
        return try {
            val config = configFlow.replayCache.firstOrNull() ?: return ""
            config.APP_URL.mysubscribe.replace(
                LANGUAGE_CODE_PLACEHOLDER,
                GlobalConstant.getLanguage()
            )
        } catch (t: Throwable) {
            t.printStackTrace()
            ""
        }
    }

    /**
     * urlType 0 gives the reader url and any other value gives the user centre url; for example, 2
     * also yields the user centre url. Each has a backup variant chosen by
     * Initializer.isReaderBackupDomain(). With no config it starts getConfig and returns empty, so
     * only a later call gets a url.
     */
    fun getReaderUrl(urlType: Int): String {
        val config = configFlow.replayCache.firstOrNull()
        if (config == null) {
            getConfig()
            return ""
        }
        return try {
            if (urlType == 0) {
                if (Initializer.isReaderBackupDomain()) {
                    config.APP_URL.reader_B.replace(
                        LANGUAGE_CODE_PLACEHOLDER,
                        GlobalConstant.getLanguage()
                    )
                } else {
                    config.APP_URL.reader.replace(
                        LANGUAGE_CODE_PLACEHOLDER,
                        GlobalConstant.getLanguage()
                    )
                }
            } else {
                if (Initializer.isReaderBackupDomain()) {
                    config.APP_URL.usercenter_B.replace(
                        LANGUAGE_CODE_PLACEHOLDER,
                        GlobalConstant.getLanguage()
                    )
                } else {
                    config.APP_URL.userCenter.replace(
                        LANGUAGE_CODE_PLACEHOLDER,
                        GlobalConstant.getLanguage()
                    )
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            ""
        }
    }

    /**
     * Logged-out users get nothing. Otherwise the payment board result sets the stored user's
     * isShowSubscribe and republishes that user through updateFlowUser, which ignores a null user.
     */
    fun getPaymentBoardEnable() {
        if (UserManager.getInstance().isLoggedIn) {
            viewModelScope.launch {
                ApiFactory.getInstance()
                    .execute { it.requestPaymentBoardEnable() }
                    .getOrNull()?.let { payment ->
                        val user = UserManager.getInstance().getUser()
                        user?.isShowSubscribe = payment.isUnlimited
                        updateFlowUser(user)
                    }
            }
        }
    }

    /**
     * mainUITouch runs inside viewModelScope after loadReachPopList returns, including when no
     * list was loaded.
     */
    fun getReachPopList(mainUITouch: (() -> Unit)? = null) {
        viewModelScope.launch {
            loadReachPopList()
            mainUITouch?.invoke()
        }
    }

    fun getReaderLessBalance(): Int {
        // Defaults to 0, which makes isBalanceLow mean a balance of 0 or less.
        return configFlow.replayCache.firstOrNull()?.AD_INITIALIZE_TIME?.reader_less_balance ?: 0
    }

    fun getPullBookTime(): Int {
        // Int.MAX_VALUE when the config or the field is missing.
        return configFlow.replayCache.firstOrNull()?.READER_PULL_BOOK_TIME?.pull_book_time
            ?: Int.MAX_VALUE
    }

    /**
     * Only fromFloatPop is passed on, as showFloatView.
     */
    fun getRechargeRetention(
        isGetData: Boolean = true,
        fromMain: Boolean = false,
        fromFloatPop: Boolean = false
    ) {
        viewModelScope.launch {
            loadRechargeRetention(showFloatView = fromFloatPop)
        }
    }

    /**
     * Logged-in users only: after 500 ms the reward status sets the reward badge, and a failed
     * request leaves it unchanged.
     */
    fun getRewardStatus() {
        if (UserSession.isLoggedIn()) {
            viewModelScope.launch {
                delay(500L)
                ApiFactory.getInstance()
                    .execute { it.getRewardStatusBlock() }
                    .getOrNull()?.let { bean ->
                        buildRewardEmit(bean.isReward)
                    }
            }
        }
    }

    fun getRewardsUrl(): String {
        return try {
            val config = configFlow.replayCache.firstOrNull() ?: return ""
            config.APP_URL.rewards.replace(LANGUAGE_CODE_PLACEHOLDER, GlobalConstant.getLanguage())
        } catch (t: Throwable) {
            t.printStackTrace()
            ""
        }
    }

    /**
     * The share url is returned as stored; the language token is not replaced.
     */
    fun getShareUrl(): String {
        return try {
            val config = configFlow.replayCache.firstOrNull() ?: return ""
            config.APP_URL.share
        } catch (t: Throwable) {
            t.printStackTrace()
            ""
        }
    }

    /**
     * Logged-out users get nothing. isForce true passes false to loadSplashConfig, and the default
     * passes true.
     */
    fun getSplashConfig(isForce: Boolean = false) {
        if (!UserSession.isLoggedIn()) return
        viewModelScope.launch(Dispatchers.IO) {
            // Fetched, cached for the hot start splash (SplashConfigHelper reads the cache) and
            // its image preloaded.
            loadSplashConfig(!isForce)
        }
    }

    fun getSplashIntervalSeconds(): Int {
        // 600 seconds when the config or the field is missing.
        return configFlow.replayCache.firstOrNull()?.ANDROID_APP_CONFIG?.intervals_splah_screen ?: 600
    }

    fun isOpenScreen(): Boolean {
        return configFlow.replayCache.firstOrNull()?.ANDROID_APP_CONFIG?.isOpenScreen ?: false
    }

    /**
     * Runs the loader on Main, while requestStartupConfig runs the same loader on IO.
     */
    fun getSplitBookWhiteList() {
        viewModelScope.launch (Dispatchers.Main){
            loadSplitBookWhiteList()
        }
    }

    /**
     * 获取拆章差值（从接口返回的 SPLIT_DIFF.diffCount 字段获取）
     * @return 拆章差值，默认为 1
     */
    fun getSplitDiffCount(): Int {
        try {
            val configBean = getConfigBean()
            val splitDiff = configBean?.SPLIT_DIFF
            // Example: a missing SPLIT_DIFF gives 1, a diffCount of 0 or -3 gives 1 after maxOf,
            // and 4 gives 4.
            val diffCount = splitDiff?.diffCount ?: 1
            // 确保返回值至少为1
            return maxOf(1, diffCount)
        } catch (e: Exception) {
            Logger.error("MyAppViewModel", "获取拆章差值失败", e)
            return 1 // 异常情况下返回默认值
        }
    }

    /**
     * Takes the first server entry whose space type and ad type both match and whose unit id is
     * not empty. For example, entries (1,2,"") and (1,2,"x") asked for 1 and 2 give "x"; no
     * rewardsAdUnitIds gives defaultId.
     */
    fun getRewardAdUnitId(
        spaceType: Int,
        adType: Int,
        defaultId: String
    ): String {
        // 从服务器数据中查找匹配的广告单元ID
        val found =
            Initializer.rewardsAdUnitIds?.ad?.firstOrNull { ad ->
                ad.adSpaceType == spaceType && ad.adType == adType && !TextUtils.isEmpty(ad.adUnitid)
            }?.adUnitid
        // 找到则使用服务器返回的ID，否则使用传入的ID
        return if (!TextUtils.isEmpty(found)) found!! else defaultId
    }

    fun getAppLanguages(): List<String> {
        // Falls back to the bundled language list when there is no config or the field is null;
        // getShortLanguages does the same for shorts.
        return configFlow.replayCache.firstOrNull()?.APP_LANGUAGES ?: LanguageConstant.loadDefaultLanguages()
    }

    fun getShortLanguages(): List<String> {
        return configFlow.replayCache.firstOrNull()?.SHORT_LANGUAGES ?: LanguageConstant.loadDefaultShortsLanguages()
    }

    /** 用户信息接口请求 */
    suspend fun getSusUserInfo() {
        if (!UserManager.getInstance().isLoggedIn) return
        // The two requests run together on Dispatchers.Default in scopes of their own, not in
        // viewModelScope, so cancelling the caller does not cancel them. Both are awaited before
        // the user is updated.
        val paymentBeanWait =
            CoroutineScope(Dispatchers.Default).async {
                ApiFactory.getInstance().execute { it.requestPaymentBoardEnable() }.getOrNull()
            }
        val userInfoWait =
            CoroutineScope(Dispatchers.Default).async {
                ApiFactory.getInstance().execute { it.requestUserInfo() }.getOrNull()
            }
        val paymentBean: PaymentBoardBean? = paymentBeanWait.await()
        val userInfo: UserBean? = userInfoWait.await()
        userInfo?.let {
            // A failed payment request counts as not unlimited.
            userInfo.isShowSubscribe = paymentBean?.isUnlimited == true
            updateFlowUser(userInfo)
        }
    }

    /**
     * Fetches the full profile through getUserInfo, which launches on IO in viewModelScope, so the
     * outer Main coroutine finishes at once.
     */
    fun asyncGetWalletBalance() {
        CoroutineScope(Dispatchers.Main).launch {
            getUserInfo()
        }
    }

    /** 获取任务列表 */
    fun getTaskCenterTaskList(taskCallback: ((MutableList<TaskCenterTaskInfo>?) -> Unit)? = null) {
        // Logged out, the callback gets null at once. Logged in, it gets null for a failed request
        // or a mutable copy of the list, on viewModelScope's dispatcher.
        if (UserSession.isLoggedIn()) {
            viewModelScope.launch {
                val list = ApiFactory.getInstance().execute { it.requestTaskCenterTaskList() }.getOrNull()
                taskCallback?.invoke(list?.toMutableList())
            }
        } else {
            taskCallback?.invoke(null)
        }
    }

    /**
     * Emits in a coroutine so callers need not suspend; the replay keeps the value for
     * isRewardFlagEnabled.
     */
    fun buildHelpEmit(showBadge: Boolean) {
        viewModelScope.launch {
            walletBalanceState.emit(showBadge)
        }
    }

    fun buildInboxMessageTotalEmit(bean: InboxMessageTotalBean) {
        viewModelScope.launch {
            inboxMessageState.emit(bean)
        }
    }

    /**
     * Can emit twice: first the list saved by the last success, then the fresh one, which also
     * replaces the saved json. An unparsable saved json is skipped and the request still runs. A
     * failed request leaves the cached list current.
     */
    fun getTimbreList() {
        viewModelScope.launch(Dispatchers.IO) {
            val timbreJson = PrefsManager.getString2("timbre_list")
            if (!timbreJson.isNullOrEmpty()) {
                try {
                    JsonUtils.parseList(timbreJson, TimbreBean::class.java)?.let {
                        timbreState.emit(it)
                    }
                } catch (t: Exception) {
                    t.printStackTrace()
                }
            }
            val response = ApiFactory.getInstance().execute { it.requestTimbreList() }
            if (response.isSuccess) {
                val list = response.getOrNull()
                timbreState.emit(list)
                PrefsManager.putValue("timbre_list", JsonUtils.toJson2(list))
            }
        }
    }

    fun buildRewardEmit(showBadge: Boolean) {
        viewModelScope.launch {
            rewardState.emit(showBadge)
        }
    }

    /** Runs on every config emission (see ConfigCollector): the pay host follows the config. */
    internal fun applyConfigChange() = setPayHost()

    /**
     * Stores the reader url's host as pay_host and passes it to WebViewPreloader. An empty reader
     * url, or one without a host, leaves the stored pay_host unchanged but still sends an empty
     * host to the preloader.
     */
    private fun setPayHost() {
        // Without this guard, getReaderUrl would start another config request from inside the
        // config collector.
        if (configFlow.replayCache.isEmpty()) return
        try {
            val readerUrl = getReaderUrl(0)
            var host = ""
            if (!TextUtils.isEmpty(readerUrl)) {
                host = Uri.parse(readerUrl).host ?: ""
                PrefsManager.putValue("pay_host", host)
            }
            // 更新预加载器中的支付域名
            WebViewPreloader.get().updatePayHost(host)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun getUserInfo() {
        viewModelScope.launch(Dispatchers.IO) { getSusUserInfo() }
    }

    /**
     * Resolves a book through the merge request, stores the book and chapter through ReaderWorker,
     * and returns true on success. When isFromReader is true, success and failure are both also
     * emitted on bookConvertFlow. A failure is reported through BDBehaviorUtils as API_ERROR 10022
     * with the request parameters and returns false.
     */
    internal suspend fun covertBookSkuId(
        bookId: String?,
        bookSkuId: String?,
        chapterNum: Int,
        chapterType: Int,
        isFromReader: Boolean = true,
        isShort: Boolean = false,
        openBookEvent: OpenBookEvent? = null,
        audioBookBundle: AudioBookBundle? = null
    ): Boolean {
        var newChapterNum = chapterNum
        // originType is what Initializer.getGroupNameByIndex gives for the chapter type, and it
        // decides below whether the server index may replace the chapter number.
        val originType = Initializer.getGroupNameByIndex(chapterType)

        // Always bypasses the cache. A null bookId or sku id is sent as an empty string.
        val bookMerge = ApiFactory.getInstance().execute(isForceRefresh = true) {
            BookMergeRequest(bookId ?: "", bookSkuId ?: "", newChapterNum, chapterType).execute(it)
        }
        if (bookMerge.isSuccess) {
            val merge = bookMerge.getOrNull()
            val finalBookSkuId = merge?.book?.bookSkuId
            val index = merge?.chapterContent?.index ?: 0
            // Example: chapterNum 5 with server index 3 and originType false becomes 3. An index
            // of 1 or 0, or originType true, keeps 5.
            if (!originType && index > 1) {
                newChapterNum = index
            }
            openBookEvent?.hasPreview = merge?.book?.isShort == true
            audioBookBundle?.setShort(merge?.book?.isShort == true)
            // Passes both the possibly replaced chapter number and the raw server index, 0 when
            // absent.
            ReaderWorker.saveBookInfo(
                merge?.book,
                newChapterNum,
                merge?.chapterContent?.index ?: 0,
                chapterType
            )
            ReaderWorker.saveChapterModel(
                finalBookSkuId,
                newChapterNum,
                merge?.chapterContent
            )
            if (isFromReader) {
                val fromMerge = BookConvertBean()
                fromMerge.bookId = bookId
                fromMerge.bookSkuId = finalBookSkuId
                fromMerge.isFromReader = isFromReader
                fromMerge.isShort = isShort
                bookConvertState.emit(fromMerge)
            }
            return true
        }

        // getCode gives -1 when there is no server code, and the message below then leaves out
        // serverCode.
        val code = getCode(bookMerge)
        val baseUrl = ApiConfig.getBaseUrl()
        val message = bookMerge.exceptionOrNull()?.message ?: "接口调用失败"
        // 构建更详细的错误消息
        val detail = "bookId=$bookId,bookSkuId=${bookSkuId ?: ""},chapterNum=$newChapterNum" +
            ",chapterType=$chapterType,isShort=$isShort"
        BDBehaviorUtils.appError(
            AppErrorBehavior(
                "API_ERROR",
                "10022",
                if (code != -1) "$message, serverCode=$code, $detail" else "$message, $detail",
                baseUrl,
                "bookId=$bookId&bookSkuId=$bookSkuId&order=$newChapterNum&chapterType=$chapterType",
                "api/v3/bookapp/book/getbookmerge",
                baseUrl + "api/v3/bookapp/book/getbookmerge"
            )
        )
        if (isFromReader) {
            val fromMerge = BookConvertBean()
            fromMerge.bookId = bookId
            // On failure an empty sku id falls back to bookId, so readers always get an id.
            fromMerge.bookSkuId = if (!TextUtils.isEmpty(bookSkuId)) bookSkuId else bookId
            fromMerge.code = code
            fromMerge.isFromReader = isFromReader
            fromMerge.isShort = isShort
            bookConvertState.emit(fromMerge)
        }
        return false
    }

    /**
     * Like the type 0 and 1 branches of getReaderUrl: with no config it starts getConfig and
     * returns empty, and the backup switch picks vipcenter_B.
     */
    fun getVipCenterUrl(): String {
        return try {
            val config = configFlow.replayCache.firstOrNull() ?: run {
                getConfig()
                return ""
            }
            if (Initializer.isReaderBackupDomain()) {
                config.APP_URL.vipcenter_B.replace(
                    LANGUAGE_CODE_PLACEHOLDER,
                    GlobalConstant.getLanguage()
                )
            } else {
                config.APP_URL.vipcenter.replace(
                    LANGUAGE_CODE_PLACEHOLDER,
                    GlobalConstant.getLanguage()
                )
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            ""
        }
    }

    fun isDailyBonusEnabled(): Boolean {
        return configFlow.replayCache.firstOrNull()?.PULL_DAILY_BONUS?.isPull_enable ?: false
    }

    /**
     * Suspends for the request itself. Logged out, or on a failed request, nothing is emitted.
     */
    suspend fun getWalletBalance() {
        if (!UserManager.getInstance().isLoggedIn) return
        val walletBalance = ApiFactory.getInstance().execute { it.requestWalletBalance() }
        walletBalance.getOrNull()?.let {
            walletInfoState.emit(it)
        }
    }

    @Deprecated("使用 getAdmobConfigList() 替代", ReplaceWith("getAdmobConfigList()"))
    fun getAdmobConfigList2(): List<ConfigBean.AdvertiseSpaceBean> {
        return configFlow.replayCache.firstOrNull()?.ANDROID_ADMOB_CONFIG ?: emptyList()
    }

    fun getBlanketRules(): List<ConfigBean.AdvertiseBlanketRuleBean> {
        return configFlow.replayCache.firstOrNull()?.ADVERTISE_BLANKET_RULE ?: emptyList()
    }

    /**
     * Uses the application context so the preload holds no activity; a null url is passed to Glide
     * as is, inside the try.
     */
    internal fun preloadSplashImage(imageUrl: String?) {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                Glide.with(getApplication<MyApp>()).load(imageUrl).preload()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getAdvertiseSpaces(): List<ConfigBean.AdvertiseSpaceBean> {
        return configFlow.replayCache.firstOrNull()?.ADVERTISE_SPACE ?: emptyList()
    }

    fun getReleaseVersion(): String {
        val i = configFlow.replayCache.firstOrNull()?.ANDROID_APP_CONFIG?.releaseVersion
        return i ?: ""
    }

    /**
     * A missing wallet counts as a balance of 0. Example: with a threshold of 5, a balance of 5
     * gives true and 6 gives false.
     */
    fun isBalanceLow(): Boolean {
        val walletInfo = getWalletInfo()
        val balance = walletInfo?.balance ?: 0
        return balance <= getReaderLessBalance()
    }

    /**
     * Publishes the config saved under config. A missing value, an unparsable value or any throw
     * is ignored, and the config flow stays as it was.
     */
    fun fromCache() {
        try {
            val configBean =
                JsonUtils.fromJsonObject(PrefsManager.getString2("config"), ConfigBean::class.java)
            if (configBean is ConfigBean) {
                viewModelScope.launch {
                    configState.emit(configBean)
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun isRewardFlagEnabled(): Boolean {
        // Reads the help badge, not the reward flow; false before buildHelpEmit runs.
        return if (helpBadgeFlow.replayCache.isEmpty()) false else helpBadgeFlow.replayCache[0]
    }

    fun getInboxMessageTotal2(): InboxMessageTotalBean {
        return if (inboxMessageFlow.replayCache.isEmpty()) InboxMessageTotalBean() else inboxMessageFlow.replayCache[0]
    }

    fun isRewardFlagSet(): Boolean {
        return if (rewardFlow.replayCache.isEmpty()) false else rewardFlow.replayCache[0]
    }

    /**
     * Returns the first AdMob entry that matches both types and has a non-empty space id, or null.
     */
    fun getAdMobSpace(spaceType: Int, adType: Int): ConfigBean.AdMobSpaceBean? {
        return getAdmobConfigList().firstOrNull {
            it.advertiseSpaceType == spaceType && it.advertiseType == adType && !TextUtils.isEmpty(
                it.advertiseSpaceId
            )
        }
    }

    fun getAdmobConfigList(): List<ConfigBean.AdMobSpaceBean> {
        // A missing list and an empty list both give emptyList().
        return configFlow.replayCache.firstOrNull()?.AD_CONFIG?.admob?.takeIf { it.isNotEmpty() }
            ?: emptyList()
    }

    /** Asks MainActivity to show the task centre tab; no replay, so only live screens react. */
    private val homeTabState = MutableSharedFlow<Boolean>()
    val homeTabFlow: SharedFlow<Boolean> = homeTabState

    /** Asks MainActivity to show the messages tab; no replay, so only live screens react. */
    private val inboxTotalState = MutableSharedFlow<InboxMessageTotalBean>()
    val inboxTotalFlow: SharedFlow<InboxMessageTotalBean> = inboxTotalState

    /**
     * First start-up step of the network module: the config saved by the last run is published
     * at once, so screens have urls and switches before the fresh config arrives.
     */
    fun initNetwork() {
        // The saved config is emitted before any request, so the init collector sets the pay host
        // from it early.
        fromCache()
        ApiFactory.getInstance()
    }

    /**
     * Fetches what the app needs from the server at start: the config centre, the split chapter
     * white list and the splash config.
     */
    fun requestStartupConfig() {
        // getConfig launches separately, so the white list and splash loads run alongside the
        // config request, one after the other on IO.
        getConfig()
        viewModelScope.launch(Dispatchers.IO) {
            loadSplitBookWhiteList()
            // true here, the same value getSplashConfig passes when not forced.
            loadSplashConfig(true)
        }
    }

    /** Refreshes the cached splash config (the hot start splash reads it). */
    fun loadSplashConfig() {
        // Passes false, as getSplashConfig(isForce = true) does.
        viewModelScope.launch(Dispatchers.IO) {
            loadSplashConfig(false)
        }
    }

    fun getHotStartSplashIntervalSeconds(): Int = getSplashIntervalSeconds()

    fun isHotStartSplashEnabled(): Boolean = isOpenScreen()

    /** After the splash: the daily bonus is asked for when enabled, then onDone runs. */
    fun getDailyBonusOnSplash(onDone: () -> Unit) {
        // onDone runs after the fetch whether it succeeds, throws or is skipped because the switch
        // is off.
        viewModelScope.launch {
            try {
                if (isDailyBonusEnabled()) {
                    DailyBonusFetcher().fetchDailyBonus()
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            onDone()
        }
    }

    /**
     * Type 1: the user centre url, backup or main.
     */
    fun getDirectRechargeUrl(): String = getReaderUrl(1)

    fun getDeeplink2(): String = getDeeplink()

    /** MainActivity resumed: balance and unread messages may have changed elsewhere. */
    fun refreshOnResume() {
        // Logged-out users skip both refreshes.
        if (!UserSession.isLoggedIn()) return
        asyncGetWalletBalance()
        getInboxMessageTotal()
    }

    /** MainActivity resumed: a config that failed at start is fetched again. */
    fun checkOnResume() {
        // A config loaded from cache counts as present, so a new request is made only when no
        // config was ever emitted.
        if (getConfigBean() == null) {
            getConfig()
        }
    }

    /** The redeem-code entry is shown only when the config turns it on. */
    val exchangeEnabled: Boolean
        get() = configFlow.replayCache.firstOrNull()?.ANDROID_APP_CONFIG?.isOpenExchange == true

    /** A login finished: the new account's profile, balance and unread messages are fetched. */
    fun onLoginSuccess() {
        // Three separate launches, so their results can arrive in any order.
        getUserInfo()
        asyncGetWalletBalance()
        getInboxMessageTotal()
    }

    /** What a page left to do until the user logs in; a login clears it. */
    var pendingData: Any? = null

    /** Whether the app is waiting for the user to log in; a login clears it. */
    var loginRequired: Boolean = false
    // ---- the names the screens and ad managers call ----
    /** The last wallet balance (see getWalletInfo). */
    @get:JvmName("walletInfoValue")
    val walletInfo: WalletInfoBean?
        get() = getWalletInfo()
    /** The wallet stream; callers that change the balance locally emit into it. */
    @JvmName("walletInfoStateFlow")
    fun getWalletInfoFlow(): MutableSharedFlow<WalletInfoBean> = walletInfoState
    @get:JvmName("advertiseSpacesValue")
    val advertiseSpaces: List<ConfigBean.AdvertiseSpaceBean>
        get() = getAdvertiseSpaces()
    /**
     * Without the JVM name, this getter would clash with the getAdvertiseSpaceList function below.
     */
    @get:JvmName("advertiseSpaceListValue")
    val advertiseSpaceList: List<ConfigBean.AdvertiseSpaceBean>
        get() = getAdvertiseSpaces()
    fun getAdvertiseSpaceList(): List<ConfigBean.AdvertiseSpaceBean> = getAdvertiseSpaces()
    @get:JvmName("blanketRulesValue")
    val blanketRules: List<ConfigBean.AdvertiseBlanketRuleBean>
        get() = getBlanketRules()
    /** The ad unit of a space and ad type from the server's list, else defaultId. */
    fun getAdUnitId(spaceType: Int, adType: Int, defaultId: String): String =
        getRewardAdUnitId(spaceType, adType, defaultId)
    /**
     * Same lookup as getRewardAdUnitId; resolveAdUnitId below is a third name for it.
     */
    fun getPlacementId(spaceType: Int, adType: Int, defaultId: String): String =
        getRewardAdUnitId(spaceType, adType, defaultId)
    fun resolveAdUnitId(spaceType: Int, adType: Int, defaultId: String): String =
        getRewardAdUnitId(spaceType, adType, defaultId)
    fun releaseVersion(): String = getReleaseVersion()
    fun setRewardBadge(showBadge: Boolean) = buildRewardEmit(showBadge)
    /**
     * Reads the config each time, so the value follows the newest config.
     */
    @get:JvmName("splitDiffCountValue")
    val splitDiffCount: Int
        get() = getSplitDiffCount()
    /**
     * Named apart from getPullBookThreshold, which this getter would otherwise clash with.
     */
    @get:JvmName("pullBookThresholdValue")
    val pullBookThreshold: Int
        get() = getPullBookTime()
    fun getPullBookThreshold(): Int = getPullBookTime()
    /** Recharge page url: 0 the reader's, 1 the personal centre's (see getReaderUrl). */
    fun getRechargeUrl(urlType: Int): String = getReaderUrl(urlType)
    fun getPayUrl(urlType: Int): String = getReaderUrl(urlType)
    /**
     * Named apart from the rechargeRetentionFlow property getter, which has the same Kotlin name.
     */
    @JvmName("rechargeRetentionStream")
    fun getRechargeRetentionFlow(): SharedFlow<RechargeRetentionBean> = rechargeRetentionFlow
    /**
     * Empty string when the help center has no url.
     */
    val helpCenterUrl: String
        get() = getHelpCenter().url ?: ""
    fun getReachPopListWithDefaults() = getReachPopList()
    /**
     * Read from MyApp on each access, not stored here.
     */
    val shortAudioSceneViewModel
        get() = getApplication<MyApp>().shortAudioSceneViewModel

    /**
     * The reader's member popup state as the popups last reported it: shown, bought through,
     * closed by the user. The next popup decision reads it.
     */
    val memberPopupState = kotlinx.coroutines.flow.MutableStateFlow(Triple(false, false, false))

    /**
     * Replaces the whole triple at once, so collectors see one update. A StateFlow skips a value
     * equal to the current one, so repeating the same triple notifies nobody.
     */
    fun updatePopupState(showing: Boolean, purchased: Boolean, closed: Boolean) {
        memberPopupState.value = Triple(showing, purchased, closed)
    }

    /** Fetches the price of the short reader's current chapter into the short price cache. */
    suspend fun preloadChapterPrices() {
        val shortManager = com.brirevik.android.app.ui.page.shorts.manager.ShortManager.getInstance()
        val bookSkuId = shortManager.getBookSkuId()
        // With no current sku id in ShortManager no request is made.
        if (bookSkuId.isEmpty()) return
        // Asks for the price of ShortManager's current chapter with its chapter type and the AB
        // test user group.
        val result = com.brirevik.android.app.data.network.execute(ApiFactory.getInstance()) {
            it.create(com.brirevik.android.app.data.network.api.ChapterService::class.java).getChapterPrice(
                bookSkuId, shortManager.chapterNumber, 0, shortManager.getChapterType(), 1, true,
                Initializer.getAbTestUserGroup()
            )
        }
        // A failed request leaves the price cache unchanged.
        val price = result.getOrNull() ?: return
        // The price cache is written on Main, and the call suspends until that is done.
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
            com.brirevik.android.app.ui.page.shorts.manager.ShortChapterPriceManager.getInstance()
                .putPrice(bookSkuId, price)
        }
    }
}

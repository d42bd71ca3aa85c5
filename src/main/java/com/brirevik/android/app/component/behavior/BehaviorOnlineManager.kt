/*
 * Records user behavior events such as ad eCPM, reading time, book browsing and views, shelf adds,
 * comments and a snapshot of shared public properties, and uploads them in batches. Each save
 * method builds an Info with a private builder and hands it to reportCollectInfoEvents. That
 * method counts the event in behaviorList, stores it through BehaviorDataSource, and then on an IO
 * coroutine decides whether to upload. An upload reads up to NUMBER_MAX stored rows, posts them,
 * and deletes those rows by id only when the request succeeds. The A/B test, ad and H5 reports are
 * separate: they post right away and apply or log the response without using the local store.
 */
package com.brirevik.android.app.component.behavior

import app.cache.PrefsManager
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.data.model.ABTestBehaviorRequestBean
import com.brirevik.android.app.data.model.CommonBehaviorPropertyBean
import com.brirevik.android.app.data.model.UserEventSyncRequestBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.BehaviorEventService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.room.entity.Behavior
import com.brirevik.android.app.data.room.repository.BehaviorDataSource
import app.common.constant.GlobalConstant
import app.di.component.BookPageComponent
import app.state.entryPointFromContext
import java.util.Collections
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import splitties.init.appCtx
import app.user.UserSession

/**
 * Singleton scope means every caller in the component shares one behaviorList, so its size counts
 * events from all callers.
 */
@Singleton
class BehaviorOnlineManager @Inject constructor() {

    companion object {
        const val TAG = "BehaviorEventManager"
        /**
         * Used twice: as the in-memory count that triggers an upload when one is not forced, and
         * as the row limit passed when reading a batch. With 14 events counted, saving a 15th with
         * forceUpload=false triggers an upload.
         */
        const val NUMBER_MAX = 15
        /**
         * Gets the injected instance through the entry point on the application context, for
         * callers that cannot use constructor injection.
         */
        fun singleton(): BehaviorOnlineManager =
            appCtx.entryPointFromContext(BookPageComponent::class.java).behaviorOnlineManager
    }

    /**
     * Builds the public_property event, which carries its data in propertyBean and has no payload.
     * If converting the properties map throws, the error is printed and the event is still
     * returned with propertyBean unset.
     */
    private fun buildCommonBehaviorCollectInfo(): UserEventSyncRequestBean.Info = UserEventSyncRequestBean.Info().apply {
        eventCode = "public_property"
        ctime = DateUtils2.formatUtcNow()
        try {
            propertyBean =
                ConvertUtils.mapToBean(EventReporter.buildEventProperties(), CommonBehaviorPropertyBean::class.java)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    /**
     * A null ecpm is sent as 0.0, and out-of-range platform and ad types are normalized before
     * they are stored in the payload.
     */
    private fun buildAdEcpmCollectInfo(
        adId: String?,
        ecpm: Double?,
        adPlatformType: Int,
        adType: Int,
        adPlatform: String?
    ): UserEventSyncRequestBean.Info = UserEventSyncRequestBean.Info().apply {
        eventCode = "user_ecpm"
        ctime = DateUtils2.formatUtcNow()
        payload = UserEventSyncRequestBean.Info.PayLoad().also { payLoad ->
            payLoad.adId = adId
            payLoad.ecpm = ecpm ?: 0.0
            payLoad.adPlatformType = normalizeAdPlatformType(adPlatformType)
            payLoad.adType = normalizeAdType(adType)
            // Only logs a warning on mismatch. The payload keeps the normalized adPlatformType
            // whether or not it matches the platform name.
            validateAdPlatformMapping(payLoad.adPlatformType, adPlatform)
        }
        // Logs the Info through its toString, because this inside apply is the Info being built.
        Logger.info(TAG, toString())
    }

    /**
     * Keeps values 1 to 3. Any other value is replaced by the type of the current reward platform,
     * so 0 under TOPON becomes 2.
     */
    private fun normalizeAdPlatformType(adPlatformType: Int): Int {
        if (adPlatformType in 1..3) return adPlatformType
        return currentAdPlatformType()
    }

    /**
     * Any value outside 1 to 3 falls back to 1, so 0 or 5 is reported as 1.
     */
    private fun normalizeAdType(adType: Int): Int {
        if (adType in 1..3) return adType
        return 1
    }

    /**
     * ADMOB maps to 1, TOPON to 2, and any other platform to 3, which are the same codes that
     * validateAdPlatformMapping expects.
     */
    private fun currentAdPlatformType(): Int = when (Initializer.rewardAdPlatform) {
        Initializer.Companion.RewardAdPlatform.ADMOB -> 1
        Initializer.Companion.RewardAdPlatform.TOPON -> 2
        else -> 3
    }

    /**
     * Takes the platform name from the argument, or from the stored ad_platform preference when
     * the argument is null or blank. The name is trimmed and lowercased, so " AdMob " becomes
     * admob, which expects 1. An unknown name or no name skips the check.
     */
    private fun validateAdPlatformMapping(adPlatformType: Int, adPlatform: String?) {
        val normalizedPlatform = adPlatform?.trim()?.lowercase(Locale.ROOT)?.takeIf { it.isNotEmpty() }
            ?: PrefsManager.getStringWithDefault("ad_platform", "")?.trim()?.lowercase(Locale.ROOT)?.takeIf { it.isNotEmpty() }
        val expectedPlatformType = when (normalizedPlatform) {
            "admob" -> 1
            "topon" -> 2
            "max", "applovin" -> 3
            else -> null
        }
        if (normalizedPlatform != null && expectedPlatformType != null && expectedPlatformType != adPlatformType) {
            Logger.warn(
                TAG,
                "ad_platform mapping mismatch: ad_platform=$normalizedPlatform, adPlatformType=$adPlatformType, expected=$expectedPlatformType"
            )
        }
    }

    /**
     * Builds user_read_time with the book, sku, chapter order and seconds read.
     */
    private fun buildReadTimeCollectInfo(
        bookId: String?,
        bookSkuId: String?,
        order: Int,
        second: Int
    ): UserEventSyncRequestBean.Info = UserEventSyncRequestBean.Info().apply {
        eventCode = "user_read_time"
        ctime = DateUtils2.formatUtcNow()
        payload = UserEventSyncRequestBean.Info.PayLoad().also { payLoad ->
            payLoad.bookId = bookId
            payLoad.bookSkuId = bookSkuId
            payLoad.order = order
            payLoad.second = second
        }
        Logger.info(TAG, toString())
    }

    /**
     * The source goes into source_1. The order argument is accepted but is not written to the
     * payload.
     */
    private fun buildBookBrowsingCollectInfo(
        bookId: String?,
        bookSkuId: String?,
        order: Int,
        source: String?
    ): UserEventSyncRequestBean.Info = UserEventSyncRequestBean.Info().apply {
        eventCode = "book_browsing"
        ctime = DateUtils2.formatUtcNow()
        payload = UserEventSyncRequestBean.Info.PayLoad().also { payLoad ->
            payLoad.bookId = bookId
            payLoad.bookSkuId = bookSkuId
            payLoad.source_1 = source
        }
        Logger.info(TAG, toString())
    }

    /**
     * Only the book and sku ids reach the payload. order is not stored.
     */
    private fun buildBookViewCollectInfo(
        bookId: String?,
        bookSkuId: String?,
        order: Int
    ): UserEventSyncRequestBean.Info = UserEventSyncRequestBean.Info().apply {
        eventCode = "book_view"
        ctime = DateUtils2.formatUtcNow()
        payload = UserEventSyncRequestBean.Info.PayLoad().also { payLoad ->
            payLoad.bookId = bookId
            payLoad.bookSkuId = bookSkuId
        }
        Logger.info(TAG, toString())
    }

    /**
     * Builds add_book_shelf with only the book and sku ids.
     */
    private fun buildAddBookShelfCollectInfo(
        bookId: String?,
        bookSkuId: String?
    ): UserEventSyncRequestBean.Info = UserEventSyncRequestBean.Info().apply {
        eventCode = "add_book_shelf"
        ctime = DateUtils2.formatUtcNow()
        payload = UserEventSyncRequestBean.Info.PayLoad().also { payLoad ->
            payLoad.bookId = bookId
            payLoad.bookSkuId = bookSkuId
        }
        Logger.info(TAG, toString())
    }

    /**
     * Builds post_comment with only the book and sku ids.
     */
    private fun buildPostCommentCollectInfo(
        bookId: String?,
        bookSkuId: String?
    ): UserEventSyncRequestBean.Info = UserEventSyncRequestBean.Info().apply {
        eventCode = "post_comment"
        ctime = DateUtils2.formatUtcNow()
        payload = UserEventSyncRequestBean.Info.PayLoad().also { payLoad ->
            payLoad.bookId = bookId
            payLoad.bookSkuId = bookSkuId
        }
        Logger.info(TAG, toString())
    }

    /**
     * Each call starts its own CoroutineScope that no lifecycle owns, so the work is
     * fire-and-forget and errors are only printed. A null collect skips counting and storing but
     * still runs the upload check, so calling this with no arguments forces an upload of whatever
     * is stored.
     */
    fun reportCollectInfoEvents(
        collect: UserEventSyncRequestBean.Info? = null,
        forceUpload: Boolean = true
    ) {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                collect?.let {
                    // The count rises before the database insert. The child launch below starts
                    // only after the insert statement returns, so a forced upload can see the new
                    // row.
                    behaviorList.add(it)
                    Logger.info(
                        TAG,
                        "save report event size: ${behaviorList.size}, forceUpload: $forceUpload"
                    )
                    BehaviorDataSource.getInstance().insertBehavior(buildBehavior(it))
                }
                launch(Dispatchers.IO) {
                    try {
                        // The trigger uses the in-memory count, not the number of stored rows.
                        // Rows left from a failed upload therefore wait until a later forced call
                        // or until 15 new events arrive.
                        if (forceUpload || behaviorList.size >= NUMBER_MAX) {
                            // The batch is read from the database, so stored events from earlier
                            // runs are sent together with the new ones.
                            val launchEventRequestBean = buildBookViewEventBean()
                            reportEvents(launchEventRequestBean)
                        }
                    } catch (th: Throwable) {
                        th.printStackTrace()
                    }
                }
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
    }

    /**
     * By default this uploads right away unless MyApp.delayBehaviorUpload is set, in which case
     * the event is only stored and counted.
     */
    fun saveCommonBehaviorCollectInfo(needReport: Boolean = !MyApp.delayBehaviorUpload) {
        reportCollectInfoEvents(buildCommonBehaviorCollectInfo(), needReport)
    }

    /**
     * Ad eCPM events do not force an upload by default. The platform type defaults to the current
     * reward platform and the ad type defaults to 1.
     */
    fun saveAdEcpmCollectInfo(
        adId: String?,
        ecpm: Double?,
        adPlatformType: Int = currentAdPlatformType(),
        adType: Int = 1,
        needReport: Boolean = false,
        adPlatform: String? = null
    ) {
        reportCollectInfoEvents(
            buildAdEcpmCollectInfo(adId, ecpm, adPlatformType, adType, adPlatform),
            needReport
        )
    }

    fun saveReadTimeCollectInfo(
        bookId: String?,
        bookSkuId: String?,
        order: Int = 1,
        second: Int
    ) {
        // Read time never forces an upload. It goes out only when the count reaches NUMBER_MAX or
        // another event forces a batch.
        reportCollectInfoEvents(buildReadTimeCollectInfo(bookId, bookSkuId, order, second), forceUpload = false)
    }

    fun saveBookBrowsingCollectInfo(
        bookId: String?,
        bookSkuId: String?,
        order: Int = 1,
        source: String?
    ) {
        // Uses the default forceUpload=true, so each browsing event triggers an upload.
        reportCollectInfoEvents(buildBookBrowsingCollectInfo(bookId, bookSkuId, order, source))
    }

    fun saveBookViewCollectInfo(bookId: String?, bookSkuId: String?, order: Int = 1) {
        // Book views are batched like read time and never force an upload.
        reportCollectInfoEvents(buildBookViewCollectInfo(bookId, bookSkuId, order), forceUpload = false)
    }

    fun saveAddBookShelfCollectInfo(bookId: String?, bookSkuId: String?) {
        // Shelf adds force an upload through the default forceUpload=true.
        reportCollectInfoEvents(buildAddBookShelfCollectInfo(bookId, bookSkuId))
    }

    fun savePostCommentCollectInfo(bookId: String?, bookSkuId: String?) {
        // Comments force an upload through the default forceUpload=true.
        reportCollectInfoEvents(buildPostCommentCollectInfo(bookId, bookSkuId))
    }

    /**
     * A synchronized list, because it is appended to on Default coroutines and cleared on IO
     * coroutines. Only its size is read, and its items are never sent.
     */
    private val behaviorList: MutableList<UserEventSyncRequestBean.Info> =
        Collections.synchronizedList(mutableListOf())

    /**
     * Wraps the Info in a Behavior row stamped with the current time in milliseconds.
     */
    private fun buildBehavior(collectInfo: UserEventSyncRequestBean.Info) = Behavior().apply {
        behaviorInfo = collectInfo
        time = AppUtils2.currentTimeMillis()
    }

    /**
     * Each stored row adds its _id to ids and a report to collectInfo. ids is what reportEvents
     * later deletes on success. A row that throws is printed and the loop goes on to the next row.
     */
    private fun buildBookViewEventBean(): UserEventSyncRequestBean<UserEventSyncRequestBean.UserEventReport> =
        UserEventSyncRequestBean<UserEventSyncRequestBean.UserEventReport>().apply {
            collectInfo = mutableListOf()
            ids = mutableListOf()
            (BehaviorDataSource.getInstance().getBehaviorsByType(NUMBER_MAX))?.forEach {
                try {
                    ids?.add(it._id)
                    UserEventSyncRequestBean.UserEventReport().apply {
                        ctime = it.behaviorInfo.ctime
                        eventCode = it.behaviorInfo.eventCode
                        // public_property rows have no payload, so their propertyBean is sent in
                        // the payload slot instead.
                        payload = if (it.behaviorInfo.payload == null) {
                            it.behaviorInfo.propertyBean
                        } else {
                            it.behaviorInfo.payload
                        }
                        collectInfo?.add(this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    private suspend fun reportEvents(behaviorEventBean: UserEventSyncRequestBean<UserEventSyncRequestBean.UserEventReport>) {
        // An empty batch returns before the count is cleared or any request is made.
        if ((behaviorEventBean.collectInfo?.size ?: 0) <= 0) return
        Logger.info(TAG, "report behavior event, size: ${behaviorEventBean.collectInfo?.size ?: 0}")
        // The count resets before the request whatever its outcome. After a failure the rows stay
        // in the database and are resent by a later batch.
        behaviorList.clear()
        ApiFactory.getInstance().execute {
            create(BehaviorEventService::class.java).postBehaviorEvent(behaviorEventBean)
        }.apply {
            if (isSuccess) {
                Logger.info(TAG, "report behavior event success.")
                // Deletes only the ids in this batch. Rows stored while the request was running
                // stay for the next upload.
                behaviorEventBean.ids?.forEach {
                    BehaviorDataSource.getInstance().deleteBehavior(it)
                }
            } else {
                Logger.info(TAG, "report behavior event failed.")
            }
        }
    }

    /**
     * Posts ten fixed experiment and scene pairs with the client, product, platform, user id and
     * ccid. The response is read as a map keyed by experiment id, and each entry's exp_grp_name is
     * applied to Initializer and stored in PrefsManager.
     */
    fun reportABTestBehavior() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                ApiFactory.getInstance().execute {

                    create(BehaviorEventService::class.java).postABTestBehavior(
                        ABTestBehaviorRequestBean().also {
                            it.project_id = GlobalConstant.clientType
                            it.product_line = GlobalConstant.appCode
                            it.platform = GlobalConstant.platform
                            it.user_id = UserSession.userId()
                            it.ccid = UserSession.ccid
                            it.ablist = mutableListOf<ABTestBehaviorRequestBean.ABGroup>().apply {
                                add(ABTestBehaviorRequestBean.ABGroup().also {
                                    it.exp_id = "2bbdecbe"
                                    it.scene_id = "split_chapter"
                                })
                                add(ABTestBehaviorRequestBean.ABGroup().also {
                                    it.exp_id = "b181bc02"
                                    it.scene_id = "main_tab"
                                })
                                add(ABTestBehaviorRequestBean.ABGroup().also {
                                    it.exp_id = "92a60420"
                                    it.scene_id = "pay_url"
                                })
                                add(ABTestBehaviorRequestBean.ABGroup().also {
                                    it.exp_id = "0f9ac627"
                                    it.scene_id = "reader"
                                })
                                add(ABTestBehaviorRequestBean.ABGroup().also {
                                    it.exp_id = "e619852b"
                                    it.scene_id = "Task_Center_Member_Entrance"
                                })
                                add(ABTestBehaviorRequestBean.ABGroup().also {
                                    it.exp_id = "ff130de9"
                                    it.scene_id = "reader"
                                })
                                add(ABTestBehaviorRequestBean.ABGroup().also {
                                    it.exp_id = "b8cd9299"
                                    it.scene_id = "offline_download_entry"
                                })
                                add(ABTestBehaviorRequestBean.ABGroup().also {
                                    it.exp_id = "e05dd006"
                                    it.scene_id = "offline_download_member_product"
                                })
                                add(ABTestBehaviorRequestBean.ABGroup().also {
                                    it.exp_id = "7af2e969"
                                    it.scene_id = "short_coin_unlock"
                                })
                                add(ABTestBehaviorRequestBean.ABGroup().also {
                                    it.exp_id = "ca576481"
                                    it.scene_id = "short_recharge_opz"
                                })
                            }
                        }
                    )
                }.apply {
                    // When getOrNull gives null, nothing is applied and not even the failure
                    // message is logged.
                    this.getOrNull()?.let { responses ->
                        if (isSuccess) {
                            // Extract A/B test results

                            responses["2bbdecbe"]?.let { expData ->
                                val groupName = expData["exp_grp_name"]?.toString()
                                // A present entry without exp_grp_name keeps the current
                                // splitGroupName. The whole entry is stored as JSON, while an
                                // absent entry sets Control-Group and stores an empty string.
                                Initializer.setSplitGroupInternal(groupName ?: Initializer.splitGroupName)

                                PrefsManager.putValue(
                                    "abtest_behavior_split_b_u_id",
                                    JsonUtils.toJson2(expData)
                                )
                            } ?: run {
                                Initializer.setSplitGroupInternal("Control-Group")
                                PrefsManager.putValue(
                                    "abtest_behavior_split_b_u_id",
                                    ""
                                )
                            }

                            // Like the other experiments below, a missing entry sets Control-Group
                            // and a missing group name keeps the current value.
                            responses["b181bc02"]?.let { expData ->
                                Initializer.setMainTabGroupInternal(
                                    expData["exp_grp_name"]?.toString()
                                        ?: Initializer.mainTabGroupName
                                )
                            } ?: run {
                                Initializer.setMainTabGroupInternal("Control-Group")
                            }

                            // Stores the value read back from Initializer after the setter call,
                            // not the raw response string.
                            PrefsManager.putValue(
                                "abtest_behavior_main_tab_b_u_id",
                                Initializer.mainTabGroupName
                            )

                            // The pay_url experiment is paired with strategyNameCompanion, both as
                            // the fallback and as the stored value.
                            responses["92a60420"]?.let { expData ->
                                Initializer.setPayUrlInternal(
                                    expData["exp_grp_name"]?.toString()
                                        ?: Initializer.strategyNameCompanion
                                )
                            } ?: run {
                                Initializer.setPayUrlInternal("Control-Group")
                            }
                            PrefsManager.putValue(
                                "abtest_behavior_pay_url",
                                Initializer.strategyNameCompanion
                            )

                            responses["0f9ac627"]?.let { expData ->
                                Initializer.setReaderMenuInternal(
                                    expData["exp_grp_name"]?.toString()
                                        ?: Initializer.showReaderMenuGroupName
                                )
                            } ?: run {
                                // The reader menu experiment falls back to its own fixed label
                                // instead of Control-Group.
                                Initializer.setReaderMenuInternal("不展示")
                            }
                            PrefsManager.putValue(
                                "abtest_behavior_show_reader_menu",
                                Initializer.showReaderMenuGroupName
                            )

                            responses["e619852b"]?.let { expData ->
                                Initializer.setVipCenterInternal(
                                    expData["exp_grp_name"]?.toString() ?: Initializer.showTaskVipCenterGroupName
                                )
                            } ?: run {
                                Initializer.setVipCenterInternal("Control-Group")
                            }
                            PrefsManager.putValue(
                                "abtest_behavior_show_task_vip_center",
                                Initializer.showTaskVipCenterGroupName
                            )

                            // This second reader-scene experiment drives the recharge mode through
                            // splitGroupCompanion.
                            responses["ff130de9"]?.let { expData ->
                                Initializer.setRechargeModeInternal(
                                    expData["exp_grp_name"]?.toString()
                                        ?: Initializer.splitGroupCompanion
                                )
                            } ?: run {
                                Initializer.setRechargeModeInternal("Control-Group")
                            }
                            PrefsManager.putValue(
                                "abtest_behavior_recharge_mode",
                                Initializer.splitGroupCompanion
                            )

                            // The offline entry group is read from and stored as
                            // topOnInitStateValue.
                            responses["b8cd9299"]?.let { expData ->
                                Initializer.setOfflineEntryInternal(
                                    expData["exp_grp_name"]?.toString()
                                        ?: Initializer.topOnInitStateValue
                                )
                            } ?: run {
                                Initializer.setOfflineEntryInternal("Control-Group")
                            }
                            PrefsManager.putValue(
                                "abtest_offline_download_entry",
                                Initializer.topOnInitStateValue
                            )

                            // The offline member product group uses expNameValueCompanion for its
                            // fallback and its stored value.
                            responses["e05dd006"]?.let { expData ->
                                Initializer.setOfflineMemberInternal(
                                    expData["exp_grp_name"]?.toString()
                                        ?: Initializer.expNameValueCompanion
                                )
                            } ?: run {
                                Initializer.setOfflineMemberInternal("Control-Group")
                            }
                            PrefsManager.putValue(
                                "abtest_offline_download_member_product",
                                Initializer.expNameValueCompanion
                            )

                            // The short coin unlock group uses expIdCompanion for its fallback and
                            // its stored value.
                            responses["7af2e969"]?.let { expData ->
                                Initializer.setShortCoinInternal(
                                    expData["exp_grp_name"]?.toString() ?: Initializer.expIdCompanion
                                )
                            } ?: run {
                                Initializer.setShortCoinInternal("Control-Group")
                            }
                            PrefsManager.putValue(
                                "abtest_short_coin_unlock",
                                Initializer.expIdCompanion
                            )

                            // The short recharge group uses abTestPayUrlGroup for its fallback and
                            // its stored value.
                            responses["ca576481"]?.let { expData ->
                                Initializer.setShortOpzInternal(
                                    expData["exp_grp_name"]?.toString() ?: Initializer.abTestPayUrlGroup
                                )
                            } ?: run {
                                Initializer.setShortOpzInternal("Control-Group")
                            }
                            PrefsManager.putValue(
                                "abtest_short_recharge_opz",
                                Initializer.abTestPayUrlGroup
                            )

                            Logger.info(TAG, "report abtest behavior success.")
                        } else {
                            Logger.info(TAG, "report abtest behavior failed.")
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends one user_ad_behavior event straight away, without storing it or touching behaviorList.
     * If the request fails, the result is only logged and the event is not kept.
     */
    fun reportAdBehavior(adType: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val behaviorEventBean = UserEventSyncRequestBean<UserEventSyncRequestBean.UserEventReport>()
                behaviorEventBean.collectInfo = mutableListOf()
                behaviorEventBean.ids = mutableListOf()

                UserEventSyncRequestBean.UserEventReport().apply {
                    eventCode = "user_ad_behavior"
                    ctime = DateUtils2.formatUtcNow()
                    payload = UserEventSyncRequestBean.Info.PayLoad().also {
                        it.adType = adType
                    }
                    behaviorEventBean.collectInfo?.add(this)
                }

                ApiFactory.getInstance().execute {
                    create(BehaviorEventService::class.java).postBehaviorEvent(behaviorEventBean)
                }.apply {
                    if (isSuccess) {
                        Logger.info(TAG, "report ad behavior success.")
                    } else {
                        Logger.info(TAG, "report ad behavior failed.")
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 上报H5广告行为
     */
    fun reportH5AdBehavior(h5UrlId: String?) {
        // Works like reportAdBehavior but sends user_h5play with the H5 url id. It is not stored
        // either, so a failed send is only logged.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val behaviorEventBean = UserEventSyncRequestBean<UserEventSyncRequestBean.UserEventReport>()
                behaviorEventBean.collectInfo = mutableListOf()
                behaviorEventBean.ids = mutableListOf()

                UserEventSyncRequestBean.UserEventReport().apply {
                    eventCode = "user_h5play"
                    ctime = DateUtils2.formatUtcNow()
                    payload = UserEventSyncRequestBean.Info.PayLoad().also {
                        it.h5UrlId = h5UrlId
                    }
                    behaviorEventBean.collectInfo?.add(this)
                }

                ApiFactory.getInstance().execute {
                    create(BehaviorEventService::class.java).postBehaviorEvent(behaviorEventBean)
                }.apply {
                    if (isSuccess) {
                        Logger.info(TAG, "report h5 ad behavior success.")
                    } else {
                        Logger.info(TAG, "report h5 ad behavior failed.")
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}

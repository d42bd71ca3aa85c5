/*
 * Keeps the local record of chapter exposures and sends the analytics events tied to them. The
 * count and the observed Flow look back one day from getTimestamp(), while recordCurrentExposure
 * stamps rows with AppUtils2.currentTimeMillis(). saveExposure uses BookManager state
 * (isTestGroup, isFirstRead) and the previous latest row to decide whether to insert. Outside the
 * test group it calls reportChapterExposure after the insert. Both report methods read
 * BookChapterPriceManager and the current advert unlock from BookManager, then send events to both
 * BehaviorLocalManager and BDBehaviorUtils.
 */
package com.brirevik.android.app.data.room.repository

import activity.stack.ActivityStack
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.dao.ChapterExposureDao
import com.brirevik.android.app.data.room.entity.ChapterExposure
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import logging.Logger

/**
 * 章节曝光数据源
 */
@Singleton
class ChapterExposureSource @Inject constructor(private val dao: ChapterExposureDao) : SystemInfoProvider() {

    /**
     * 获取最近24小时内的曝光次数
     * 
     * @return 最近24小时内的曝光次数
     */
    fun countExposuresLastDay(): Int {
        // The cutoff is one day (86,400,000 ms) before getTimestamp(), and a null result from the
        // DAO counts as 0.
        val time = getTimestamp() - TimeUnit.DAYS.toMillis(1)
        return dao.getExposuresSince(time)?.size ?: 0
    }

    /**
     * 检查最近24小时内的曝光次数是否达到指定值
     * 
     * @param number 曝光次数阈值
     * @return 如果曝光次数达到指定值，返回true；否则返回false
     */
    fun isExposureLimitReached(number: Int): Boolean {
        // The comparison is inclusive, so 3 exposures with number 3 gives true, and number 0 gives
        // true even with no exposures.
        return countExposuresLastDay() >= number
    }

    /**
     * 上报章节购买页曝光行为
     * 
     * @param chapterNum 章节编号
     * @param price 章节价格
     */
    fun reportPurchasePageExposure(chapterNum: Int, price: Double) {
        // 当前策略是否可以使用广告解锁
        val priceManager = BookChapterPriceManager.getInstance()
        // This one result sets the ad-unlock flag in the local event and also decides whether the
        // progress string is filled.
        val canUnlockWithAd = priceManager.canUnlockWithAd(price)
        val bookManager = BookManager.getInstance()
        BehaviorLocalManager.singleton().chapterPurchasePageExposure(
            chapterNum, bookManager.getChapterLabel(), 1, canUnlockWithAd
        )
        var adProgress = ""
        // The progress string stays empty unless ad unlock is allowed and an advert unlock exists;
        // with aucn 5 it becomes 0/5.
        val advertUnlock = if (canUnlockWithAd) bookManager.getAdvertUnlock() else null
        if (canUnlockWithAd && advertUnlock != null) {
            adProgress = "0/" + advertUnlock.aucn
        }
        val behavior = BookBehavior()
        // This method takes the ad-chapter flag from canUnlockWithAdOrUsable rather than from the
        // canUnlockWithAd result above.
        behavior.isAdChapter = priceManager.canUnlockWithAdOrUsable(price)
        behavior.progressAdStr = adProgress
        // Each of the four test and strategy fields is set to null when no advert unlock is
        // present, instead of failing.
        var advertUnlock2 = bookManager.getAdvertUnlock()
        behavior.ab_test = if (advertUnlock2 == null) null else advertUnlock2.abTest
        advertUnlock2 = bookManager.getAdvertUnlock()
        behavior.ab_test_name =
            if (advertUnlock2 == null) null else advertUnlock2.abGroupTest
        advertUnlock2 = bookManager.getAdvertUnlock()
        behavior.layer_strategy =
            if (advertUnlock2 == null) null else advertUnlock2.layerStrategy
        advertUnlock2 = bookManager.getAdvertUnlock()
        behavior.user_stratification_name =
            if (advertUnlock2 == null) null else advertUnlock2.userStratificationName
        BDBehaviorUtils.chapterPurchasePageExposure(behavior)
    }

    /**
     * 上报章节曝光行为
     * 
     * @param chapterNum 章节编号
     * @param price 章节价格
     */
    fun reportChapterExposure(chapterNum: Int, price: Double) {
        // 当前策略是否可以使用广告解锁
        val canUnlockWithAd = BookChapterPriceManager.getInstance().canUnlockWithAd(price)
        val behaviorLocalManager = BehaviorLocalManager.singleton()
        val bookManager = BookManager.getInstance()
        behaviorLocalManager.chapterPurchasePageExposure(
            chapterNum, bookManager.getChapterLabel(), 1, canUnlockWithAd
        )
        var adProgress = ""
        val advertUnlock = if (canUnlockWithAd) bookManager.getAdvertUnlock() else null
        if (canUnlockWithAd && advertUnlock != null) {
            adProgress = "0/" + advertUnlock.aucn
        }
        val behavior = BookBehavior()
        // Here the ad-chapter flag is the plain canUnlockWithAd result.
        behavior.isAdChapter = canUnlockWithAd
        behavior.progressAdStr = adProgress
        var advertUnlock2 = bookManager.getAdvertUnlock()
        behavior.ab_test = if (advertUnlock2 == null) null else advertUnlock2.abTest
        advertUnlock2 = bookManager.getAdvertUnlock()
        behavior.ab_test_name =
            if (advertUnlock2 == null) null else advertUnlock2.abGroupTest
        advertUnlock2 = bookManager.getAdvertUnlock()
        behavior.layer_strategy =
            if (advertUnlock2 == null) null else advertUnlock2.layerStrategy
        advertUnlock2 = bookManager.getAdvertUnlock()
        behavior.user_stratification_name =
            if (advertUnlock2 == null) null else advertUnlock2.userStratificationName
        BDBehaviorUtils.chapterPurchasePageExposure(behavior)
        // After the shared purchase-page events, the ad-unlock case logs an ad view with progress
        // 0/aucn. The other case looks for a shown unlock-quota popup.
        if (canUnlockWithAd) {
            val advertUnlock2 = bookManager.getAdvertUnlock()
            if (advertUnlock2 != null) {
                // Nothing is logged when ad unlock is allowed but no advert unlock is set.
                BehaviorLocalManager.singleton().chapterAdView(
                    "0/" + advertUnlock2.aucn,
                    advertUnlock2.si,
                    advertUnlock2.sn
                )
            }
        } else {
            val advertUnlock2 = bookManager.getAdvertUnlock()
            val bookActivity = ActivityStack.getInstance().getBookActivity()
            // 查找类型为4的弹窗
            val popUp =
                bookActivity?.getRewardAdvertManager()?.popups?.find { it?.popupType == 4 }
            // All four checks must hold: the popup was found, it is showing, and an advert unlock
            // exists and is usable. If any check fails, the method ends without further events.
            if (popUp != null && popUp.isShow &&
                advertUnlock2 != null && advertUnlock2.isUsable
            ) {
                BehaviorLocalManager.singleton().adsPopupExposure(
                    "阅读器_解锁额度用完弹窗",
                    popUp.abTest, popUp.abGroupTest,
                    popUp.layerStrategy,
                    popUp.userStratificationName, true
                )
                // Ends the ad view locally, then reports the same end to BDBehaviorUtils with the
                // advert unlock's test and strategy fields.
                BehaviorLocalManager.singleton().chapterAdViewEnd()
                val behavior = BookBehavior()
                var advertUnlock2 = bookManager.getAdvertUnlock()
                behavior.ab_test = if (advertUnlock2 == null) null else advertUnlock2.abTest
                advertUnlock2 = bookManager.getAdvertUnlock()
                behavior.ab_test_name =
                    if (advertUnlock2 == null) null else advertUnlock2.abGroupTest
                advertUnlock2 = bookManager.getAdvertUnlock()
                behavior.layer_strategy =
                    if (advertUnlock2 == null) null else advertUnlock2.layerStrategy
                advertUnlock2 = bookManager.getAdvertUnlock()
                behavior.user_stratification_name =
                    if (advertUnlock2 == null) null else advertUnlock2.userStratificationName
                BDBehaviorUtils.contentAdViewEnd(behavior)
                // Only the test group also records the recharge source and a recharge page
                // exposure built from the popup's config. When that config is null, every field
                // copied from it is null.
                if (BookManager.getInstance().isTestGroup) {
                    RechargeSourceNode.rechargeSources(
                        "阅读器",
                        "广告弹窗",
                        "广告次数用完"
                    )
                    val r = RechargeBehavior().apply {
                        chargeCategory1 = "阅读器"
                        chargeCategory2 = "广告弹窗"
                        chargeCategory3 = "广告次数用完"
                        pageName = popUp.popUpConfigs?.pageName
                        pageId = popUp.popUpConfigs?.pageId
                        productId = popUp.popUpConfigs?.productId
                        channelList = arrayListOf()
                        extName = popUp.popUpConfigs?.abTest
                        extGrpName = popUp.popUpConfigs?.abGroupTest
                        userPolicyName = popUp.popUpConfigs?.layerStrategy
                        userStratificationName = popUp.popUpConfigs?.userStratificationName
                        productName = popUp.popUpConfigs?.productName
                        fromReader = true
                    }
                    BehaviorLocalManager.singleton().chargePageExposure(r)

                    BDBehaviorUtils.rechargePageExposure(r)
                }
            }
        }
    }

    fun clearAll() {
        dao.trimExposures()
    }

    /** Drops the stored exposures that no longer count (see clearAll). */
    fun cleanExpired() = clearAll()

    fun getLatestExposure(): ChapterExposure? {
        return dao.getLatestExposure()
    }

    fun saveExposure(chapterExposure: ChapterExposure, isAfterScrolling: Boolean = false): Boolean {
        // This row is read before any insert below, so the chapter comparison is made against the
        // previous latest row, not the one being saved.
        val old = getLatestExposure()
        val manager = BookManager.getInstance()
        val isRechargeMode = manager.isTestGroup;
        // In the test group, an exposure after scrolling is stored here whatever its chapter, and
        // this path never calls reportChapterExposure.
        if (isAfterScrolling && isRechargeMode) {
            Logger.log(TAG, "Chapter exposure insert rechargeMode")
            dao.insert(chapterExposure)
        }
        // 是否第一次阅读
        val isFirstRead = manager.isFirstRead
        // 是否同一个章节
        val isSameChapter = old != null && old.chapterNum == chapterExposure.chapterNum

        // Outside the test group, with old chapter 5, new chapter 5 and isFirstRead false, nothing
        // is stored and the result is false. With new chapter 6, the row is stored and reported,
        // and the result is true. In the test group without scrolling, the second clause fails, so
        // the result is false. With scrolling, the result is true only for a first read or a new
        // chapter, and the row was already inserted above even when the result is false.
        if ((isFirstRead || !isSameChapter) && !(isRechargeMode && !isAfterScrolling)) {
            // This flag is cleared on every accepted save, so only the first accepted exposure
            // after isFirstRead is set skips the same-chapter check.
            manager.isFirstRead=false
            Logger.log(TAG, "Chapter exposure insert: $chapterExposure")
            if (!isRechargeMode) {
                Logger.log(TAG, "Chapter exposure insert not rechargeMode")
                dao.insert(chapterExposure)
                // 上报曝光行为，在入库后做
                reportChapterExposure(chapterExposure.chapterNum, chapterExposure.chapterPrice)
            }
            return true
        } else {
            return false
        }
    }

    /**
     * 记录当前短剧章节的曝光，价格记为0
     */
    fun recordCurrentExposure() {
        // Short-drama exposures skip the checks in saveExposure and are always inserted. Their
        // time comes from AppUtils2 rather than getTimestamp().
        val exposure1 = ChapterExposure()
        exposure1.bookId = ShortManager.getInstance().bookId
        exposure1.bookSkuId = ShortManager.getInstance().bookSkuId
        exposure1.chapterNum = ShortManager.getInstance().chapterNumber3
        exposure1.chapterPrice = 0.0
        exposure1.time = AppUtils2.currentTimeMillis()
        dao.insert(exposure1)
    }

    fun observeRecentExposures(): Flow<List<ChapterExposure>> {
        // The cutoff is fixed when this is called, so a long-lived collector keeps the same lower
        // bound and it does not move forward.
        val time = getTimestamp() - TimeUnit.DAYS.toMillis(1)
        return dao.observeExposuresSince(time)
    }

    companion object {
        /**
         * NONE mode adds no locking, so the first getInstance call is expected on one thread. This
         * instance is built directly from AppDatabase and is separate from any injected one.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.NONE) {
            ChapterExposureSource(
                AppDatabase.getInstance().chapterExposureDao(),
            )
        }

        fun getInstance(): ChapterExposureSource {
            return instanceLazy.value
        }

        private const val TAG = "ChapterExposureSource"
    }
}

package com.brirevik.android.app.ui.page.book.manager

import android.content.Context
import android.os.CountDownTimer
import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import app.ads.BookKey
import app.ads.ChapterPriceState
import app.ads.OptionKey
import app.cache2.BookDirCache
import app.di.component.BookPageComponent
import app.state.EntryPointHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.ChapterDiscountOptionBean
import com.brirevik.android.app.data.model.ChapterPriceResponseBean
import com.brirevik.android.app.data.network.NetWorkCacheFactory
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.ChapterExposureSource
import kotlinx.coroutines.Job
import logging.Logger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Caches chapter prices and purchase options, and manages the timed ad-unlock countdown.
 */
@Singleton
class BookChapterPriceManager @Inject constructor() {

    @Inject
    lateinit var bookManager: BookManager

    /**
     * Chapter price call back
     */
    val advertLiveData: MutableLiveData<ChapterPriceResponseBean?> by lazy { MutableLiveData<ChapterPriceResponseBean?>() }

    /**
     * Chapter price load jobs, keyed by chapter number
     */
    val loadJobs = mutableMapOf<Int, Job>()

    /**
     * Option chapter wrappers, keyed by chapter
     */
    val optionWrappers = mutableMapOf<Int, OptionChapterWrapper>()

    /**
     * Recorded chapter numbers
     */
    val chapterNumbers = mutableListOf<Int>()

    /**
     * Data for chapter prices.
     * Key: bookSkuId + chapterNumber
     */
    val chapterPrices = mutableMapOf<String, ChapterPriceResponseBean?>()

    /**
     * Remaining seconds of the timed unlock
     */
    val countdownLiveData: MutableLiveData<Long> by lazy { MutableLiveData<Long>() }
    private var countDownTimer: CountDownTimer? = null
    private var timerActive = false

    /**
     * JSON parser
     */
    private val gson = Gson()

    companion object {
        const val LOG_TAG = "ReaderChapterPriceManager"

        // For callers without injection, this resolves the same component-scoped instance through
        // the BookPageComponent entry point using the application context.
        fun getInstance(): BookChapterPriceManager {
            return EntryPointHelper.entryPointFromContext(
                splitties.init.appCtx,
                BookPageComponent::class.java
            ).getChapterPriceManager()
        }
    }

    /**
     * Get the chapter price.
     * @param key The chapter key
     * @return The chapter price
     */
    fun getChapterPriceOrNull(key: Int): ChapterPriceResponseBean? {
        return chapterPrices[buildChapterKey(key)]
    }

    /**
     * Get the chapter price.
     * @param key The chapter key
     * @return The chapter price
     */
    fun findChapterPrice(key: Int): ChapterPriceResponseBean? {
        return getChapterPriceOrNull(key)
    }

    /**
     * Obtain the true price. -1 = unknown
     */
    fun getChapterRealPrice(key: Int): Double {
        val chapterPrice = findChapterPrice(key)
        // -1.0 stands for no stored price or a null bean.
        return chapterPrice?.realPrice ?: -1.0
    }

    /**
     * Obtain the discount option bean.
     * @return The discount option bean.
     */
    fun getDiscountOptionBean(): ChapterDiscountOptionBean? {
        // Lookup goes memory first, then disk. A disk hit is parsed and promoted into the memory
        // cache. A missing entry, unparseable JSON or a null result returns null.
        val optionKey = OptionKey(bookManager.bookSkuId)
        // Memory cache
        BookDirCache.getInstance().getDiscountOption(optionKey)?.let {
            return it
        }

        // Disk cache
        val cacheModel = NetWorkCacheFactory.getCache(
            1,
            bookManager.bookSkuId
        ).get(BookDirManager.discountPath(bookManager.bookSkuId))
        if (cacheModel != null) {
            val cacheValue = cacheModel.value
            try {
                val type = object : TypeToken<ChapterDiscountOptionBean>() {}.type
                val optionBean: ChapterDiscountOptionBean? = gson.fromJson(cacheValue, type)
                if (optionBean != null) {
                    BookDirCache.getInstance().putDiscountOption(optionKey, optionBean)
                    return optionBean
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Add a load job
     * @param key The chapter key
     * @param job The load job
     */
    fun putLoadJob(key: Int, job: Job) {
        loadJobs[key] = job
    }

    /**
     * Add a chapter number to the cache list
     * @param chapterNumber The chapter number
     */
    fun addChapterNumber(chapterNumber: Int) {
        // Duplicates are not filtered, so the same number can appear more than once.
        chapterNumbers.add(chapterNumber)
    }

    /**
     * Check whether the cache has a load job for the specified chapter number.
     * @param chapterNumber The chapter number
     * @return Whether the cache has a load job for the specified chapter number
     */
    fun hasLoadJob(chapterNumber: Int): Boolean {
        return loadJobs.containsKey(chapterNumber)
    }

    /**
     * Check whether the chapter prices cache has the specified chapter.
     * @param chapterNumber The chapter number
     * @return Whether the chapter prices cache has the specified chapter
     */
    fun hasChapterPrice(chapterNumber: Int): Boolean {
        return chapterPrices.containsKey(buildChapterKey(chapterNumber))
    }

    /**
     * Check whether the option wrappers cache has the specified chapter.
     * @param chapterNumber The chapter number
     * @return Whether the option wrappers cache has the specified chapter
     */
    fun hasOptionWrapper(chapterNumber: Int): Boolean {
        return optionWrappers.containsKey(chapterNumber)
    }

    /**
     * Check whether the chapter list cache has the specified chapter.
     * @param chapterNumber The chapter number
     * @return Whether the chapter list cache has the specified chapter
     */
    fun hasChapterNumber(chapterNumber: Int): Boolean {
        return chapterNumbers.contains(chapterNumber)
    }

    /**
     * Get the packaging of the option chapter.
     * @param key The chapter key
     * @return The packaging of the option chapter
     */
    fun getOptionWrapper(key: Int): OptionChapterWrapper? {
        return optionWrappers[key]
    }

    /**
     * Add option packaging
     * @param key The chapter key
     * @param chapterNumber The chapter number
     * @param chapterPrice The chapter price
     */
    fun putOptionWrapper(key: Int, chapterNumber: Int, chapterPrice: ChapterPriceResponseBean?) {
        // The wrapper's key field holds chapterNumber, not the map key it is stored under.
        optionWrappers[key] = OptionChapterWrapper(chapterNumber, chapterPrice)
    }

    /**
     * Add a chapter price
     * @param chapterNumber The chapter number
     * @param chapterPrice The chapter price
     * @param triggerLiveData Indicates whether to send a value to the live data.
     */
    fun putChapterPrice(chapterNumber: Int, chapterPrice: ChapterPriceResponseBean?, triggerLiveData: Boolean = true) {
        chapterPrice?.chapterNumber = chapterNumber
        // This check must come before the write. LiveData fires only the first time a key is
        // stored, so later updates for the same chapter replace the value silently.
        val exists = chapterPrices.containsKey(buildChapterKey(chapterNumber))
        // A null price is still stored, so hasChapterPrice returns true for a chapter whose lookup
        // gave null.
        chapterPrices[buildChapterKey(chapterNumber)] = chapterPrice
        if (triggerLiveData && !exists) {
            // Setting value on LiveData must happen on the main thread, so callers of
            // putChapterPrice must be on it too.
            advertLiveData.value = chapterPrice
        }
        // Start the timed-unlock countdown if applicable
        startCountdown()
    }

    fun clearPendingUnlocks() {
        val appViewModel = MyApp.instance.getMyAppViewModel()
        MyApp.coldStart = true
    }

    /**
     * Refresh the lock status
     */
    suspend fun refreshUnlockState() {
        val appViewModel = MyApp.instance.getMyAppViewModel()
        appViewModel.preloadChapterPrices()
    }

    // ==================== Countdown timer ====================

    /**
     * Restart the countdown timer.
     */
    fun restartCountdown() {
        if (timerActive) {
            return
        }
        startCountdown()
    }

    /**
     * Build the key for the chapter price map.
     * @param chapterNumber The chapter number
     * @return The key for the chapter price map
     */
    fun buildChapterKey(chapterNumber: Int): String {
        // The book id is part of the key, for example "sku1-12". Entries from an earlier book
        // remain until reset but are never matched after bookSkuId changes.
        return bookManager.bookSkuId + "-" + chapterNumber
    }

    /**
     * Initialize the timed unlocking
     */
    private fun startCountdown() {
        // putChapterPrice calls this on every store, so this guard stops a second timer from
        // stacking on a running one.
        if (timerActive) {
            return
        }

        // The countdown starts only while the current chapter is readable and the ad unlock has a
        // deadline (auws > 0) and no ad unlock count (auct <= 0).
        if (!bookManager.canReadCurrent()) {
            return
        }

        val advermembeUnlock = bookManager.advertUnlock
        if (advermembeUnlock != null
            && advermembeUnlock.auws > 0
            && advermembeUnlock.auct <= 0
        ) {
            // auws is in seconds
            val interval = advermembeUnlock.auws * 1000L - AppUtils2.currentTimeMillis()
            // auws is an absolute deadline in epoch seconds, not a duration. For example, auws =
            // 1_000_100 and a current time of 1_000_040_000 ms give 1_000_100_000 - 1_000_040_000
            // = 60_000 ms, or 60 s left.
            if (interval <= 0) {
                // When the deadline has passed, 0 is published and no timer starts. timerActive
                // stays false, so a later call checks again.
                countdownLiveData.value = 0L
                return
            }
            countDownTimer = PriceCountdownTimer(interval, this)
            countDownTimer?.start()
            timerActive = true
        }
    }

    /**
     * Stops the countdown timer if it is active.
     * It cancels the current countdown timer and resets the timerActive status,
     * without changing the countdownLiveData value.
     */
    fun cancelCountdown() {
        // Unlike stopCountdown, this leaves countdownLiveData at its last value.
        if (!timerActive) {
            return
        }
        countDownTimer?.cancel()
        countDownTimer = null
        timerActive = false
    }

    /**
     * A CountDownTimer subclass that manages a countdown timer.
     * This implementation is used to handle the countdown logic for time-based unlocking in the book reader.
     * @property interval The total time in milliseconds to count down.
     * @property priceManager The BookChapterPriceManager instance.
     */
    class PriceCountdownTimer(interval: Long, private val priceManager: BookChapterPriceManager) : CountDownTimer(interval, 1000L) {
        override fun onTick(millis: Long) {
            // Integer division floors the value: 59_999 ms shows as 59.
            priceManager.countdownLiveData.value = millis / 1000
        }

        override fun onFinish() {
            // This only clears the flag so a later putChapterPrice or restartCountdown can start a
            // new timer. countdownLiveData keeps the last tick value.
            priceManager.timerActive = false
        }
    }

    /**
     * Stop the time unlocking timer.
     */
    fun stopCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
        timerActive = false
        // This publishes 0 even when no timer was running.
        countdownLiveData.value = 0L
    }

    /**
     * Stop all the loaded jobs
     */
    fun cancelAllJobs() {
        for ((_, job) in loadJobs) {
            job.cancel()
        }
        // Jobs are cancelled before clearing, so no job is left running without a map entry.
        loadJobs.clear()
    }

    /**
     * Cancel the loaded job of the specified chapter
     */
    fun cancelJob(key: Int) {
        // The job stays in loadJobs, so hasLoadJob keeps returning true for this chapter.
        loadJobs[key]?.cancel()
    }

    /**
     * Reset the state of the chapter price manager
     */
    fun reset() {
        clearChapterPrices()
        cancelAllJobs()
        clearOptionWrappers()
        clearChapterNumbers()
        // stopCountdown runs last and publishes 0, so observers see the timer cleared after the
        // caches empty.
        stopCountdown()
    }

    /**
     * Clear the option wrappers
     */
    fun clearOptionWrappers() {
        optionWrappers.clear()
    }

    /**
     * Clear the chapter prices
     */
    fun clearChapterPrices() {
        chapterPrices.clear()
    }

    /**
     * Clear the chapter numbers list
     */
    fun clearChapterNumbers() {
        chapterNumbers.clear()
    }

    /**
     *  Check if the price is above the sentinel value
     */
    fun isRealPriceAboveSentinel(key: Int): Boolean {
        val chapterPrice = findChapterPrice(key)
        // An absent price is passed on as -1.0, so isAboveSentinel decides how unknown prices are
        // treated.
        val realPrice = chapterPrice?.realPrice ?: -1.0
        return AppUtils2.isAboveSentinel(realPrice)
    }

    /**
     * Check whether the ad can be unlocked.
     */
    fun canUnlockWithAd(realPrice: Double): Boolean {
        val advermembeUnlock = bookManager.advertUnlock ?: return false
        val currentAppViewModel = MyApp.instance.getMyAppViewModel()
        val balance = currentAppViewModel.getWalletInfo()?.balance ?: 0
        // The balance == 0 clause matters when realPrice is unknown (-1.0) or zero, because
        // balance < realPrice is then false. The result is the exposure-limit check, not a plain
        // true.
        if (advermembeUnlock.auct > 0 && (balance < realPrice || balance == 0)) {
            val exposureSource = ChapterExposureSource.getInstance()
            return exposureSource.isExposureLimitReached(advermembeUnlock.aupt)
        }
        return false
    }

    /**
     * Check whether an ad can be unlocked or a coupon can be used.
     */
    fun canUnlockWithAdOrUsable(realPrice: Double): Boolean {
        val advermembeUnlock = bookManager.advertUnlock ?: return false
        val currentAppViewModel = MyApp.instance.getMyAppViewModel()
        val balance = currentAppViewModel.getWalletInfo()?.balance ?: 0
        // Same rule as canUnlockWithAd, but a usable coupon (isUsable) also qualifies when auct is
        // 0.
        if ((advermembeUnlock.auct > 0 || advermembeUnlock.isUsable) && (balance < realPrice || balance == 0)) {
            val exposureSource = ChapterExposureSource.getInstance()
            return exposureSource.isExposureLimitReached(advermembeUnlock.aupt)
        }
        return false
    }

    /**
     * Check whether the balance is zero or below the chapter price.
     */
    fun needsTopUp(key: Int): Boolean {
        // Without ad-unlock data this returns false whatever the balance is.
        val advermembeUnlock = bookManager.advertUnlock ?: return false
        val currentAppViewModel = MyApp.instance.getMyAppViewModel()
        val balance = currentAppViewModel.getWalletInfo()?.balance ?: 0
        val balanceDouble = balance.toDouble()
        val chapterPrice = findChapterPrice(key)
        // An unknown price counts as 0.0, so only a zero balance triggers a top-up then. For
        // example, balance 5 and price 8 gives true.
        return balanceDouble < (chapterPrice?.realPrice ?: 0.0) || balance == 0
    }

    @Keep
    data class OptionChapterWrapper(
        val key: Int,
        val chapterPrice: ChapterPriceResponseBean?
    )

    /**
     * Purchase options.
     */
    fun getPurchaseChapters(context: Context, chapterNumber: Int): ArrayList<ChapterPriceState> {
        val purchaseItems = ArrayList<ChapterPriceState>()
        val bookSkuId = bookManager.bookSkuId

        // Add discount summary item
        addDiscountSummaryItem(context, purchaseItems)

        // Add fixed discount options
        val discountOptions = getDiscountOptionBean()?.discountOption ?: emptyList()
        /**
         * Single-chapter options (count 1) never appear in the list.
         */
        val filteredDiscounts = discountOptions.filter { it.count != 1 }
        if (filteredDiscounts.isEmpty()) {
            // With no multi-chapter options, the list holds only the summary item, or nothing if
            // building it failed.
            return purchaseItems
        }

        val lockedUpperBound = countLockedChapters(bookSkuId, chapterNumber)

        // Keep the discount options that do not exceed the locked chapters count
        val purchaseOptions = filteredDiscounts.filter { it.count <= lockedUpperBound }
        val addedCounts = mutableSetOf<Int>()
        if (purchaseOptions.isNotEmpty()) {
            // Only the first two options within the locked count are offered, in the order the
            // cache returns them.
            addPurchaseOptions(context, purchaseItems, purchaseOptions.take(2), addedCounts)
        }

        // Add remaining option if there are more chapters to purchase
        val largestDiscount = filteredDiscounts.last()
        addRemainingOption(context, purchaseItems, largestDiscount, lockedUpperBound, addedCounts)

        Logger.log(
            LOG_TAG,
            "getPurchaseChapters: bookSkuId=$bookSkuId, currentNum=$chapterNumber, resultSize=${purchaseItems.size}"
        )
        return purchaseItems
    }

    /**
     * Adds the "all available" item for chapters not yet downloaded at the top of the list.
     * @param ctx The context used for getting resources
     */
    private fun addDiscountSummaryItem(
        ctx: Context,
        purchaseItems: ArrayList<ChapterPriceState>,
    ) {
        // Any failure leaves the list without a summary item and does not stop the option building
        // that follows.
        try {
            val bookSkuId = bookManager.bookSkuId

            // Build set of downloaded chapter numbers
            val chapterDataSource = bookManager.getChapterDataSource()
            val allChapters = bookManager.chapters ?: emptyList()
            val downloadedSet = chapterDataSource.getChapters(bookSkuId)
                .filter { it.isOfflineDownload() }
                .map { it.chapterNumber }
                .toSet()

            // Classify undownloaded chapters into free and readable paid ones
            var notDownloadReward = 0
            var notDownloadFree = 0
            var notDownload = 0
            allChapters.forEach { chapter ->
                if (chapter.chapterNumber in downloadedSet) return@forEach
                when {
                    chapter.isFree -> {
                        notDownloadFree++
                        notDownload++
                    }

                    chapter.canRead() -> {
                        notDownloadReward++
                        notDownload++
                    }
                }
            }

            // Determine balance status: 2=reward+free, 1=reward only, 0=free only, 5=all downloaded
            if (notDownloadFree > 0 && notDownloadReward > 0) {
                // Has both reward and free chapters
                purchaseItems.add(0, createPurchaseItem().apply {
                    // quantity counts free and readable paid chapters together here.
                    balance = 2
                    quantity = notDownload
                    title = ctx.getString(R.string.all_available)
                    priceText = ctx.getString(R.string.chapters, quantity)
                })
            } else if (notDownloadReward > 0) {
                // Only reward chapters remain
                purchaseItems.add(0, createPurchaseItem().apply {
                    balance = 1
                    quantity = notDownloadReward
                    title = ctx.getString(R.string.all_available)
                    priceText = ctx.getString(R.string.chapters, quantity)
                })
            } else if (notDownloadFree > 0) {
                // Only free chapters remain
                purchaseItems.add(0, createPurchaseItem().apply {
                    balance = 0
                    quantity = notDownloadFree
                    title = ctx.getString(R.string.all_available)
                    priceText = ctx.getString(R.string.chapters, quantity)
                })
            } else {
                // All chapters downloaded
                purchaseItems.add(0, createPurchaseItem().apply {
                    balance = 5
                    quantity = 0
                    title = ctx.getString(R.string.all_available)
                    priceText = ctx.getString(R.string.downloaded)
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Add purchase options to the list.
     */
    private fun addPurchaseOptions(
        ctx: Context,
        purchaseItems: ArrayList<ChapterPriceState>,
        options: List<ChapterPriceResponseBean>,
        addedCounts: MutableSet<Int>
    ) {
        options.forEach { option ->
            val count = option.count
            if (count !in addedCounts) {
                purchaseItems.add(createPurchaseItem().apply {
                    balance = 3
                    quantity = count
                    discountPrice = option
                    title = ctx.getString(R.string.reader_chapter_purchase_next)
                    priceText = ctx.getString(R.string.chapters, quantity)
                })
                addedCounts.add(count)
            }
        }
    }

    /**
     * Add the remaining option to the list.
     */
    private fun addRemainingOption(
        ctx: Context,
        purchaseItems: ArrayList<ChapterPriceState>,
        largestDiscount: ChapterPriceResponseBean,
        lockedUpperBound: Int,
        addedCounts: MutableSet<Int>
    ) {
        // The remaining item is added only when chapters are locked and no option already has that
        // exact count. For example, options 5, 10 and 50 with 30 locked give 5, 10, then
        // "remaining 30" priced with the 50 option, preselected.
        if (lockedUpperBound > 0 && lockedUpperBound !in addedCounts) {
            purchaseItems.add(createPurchaseItem(isSelected = true).apply {
                balance = 4
                quantity = lockedUpperBound
                discountPrice = largestDiscount
                title = ctx.getString(R.string.all_remaining)
                priceText = ctx.getString(R.string.chapters, quantity)
            })
        }
    }

    /**
     * Create a ChapterPriceState object.
     */
    private fun createPurchaseItem(
        chapterPrice: ChapterPriceResponseBean? = null,
        isPurchasing: Boolean = false,
        isSelected: Boolean = false
    ): ChapterPriceState {
        return ChapterPriceState().apply {
            this.isPurchasing = isPurchasing
            this.isSelected = isSelected
            this.chapterPrice = chapterPrice
        }
    }

    /**
     * Count locked chapters from the specified chapter.
     */
    private fun countLockedChapters(bookSkuId: String, fromChapter: Int): Int {
        val unlockInfo = BookDirCache.getInstance().getUnlockInfo(BookKey(bookSkuId))
        val unlockList = unlockInfo?.chapters
        val unlockMap = unlockList?.associateBy { it.useChapterNumber }

        val allTocList = BookDirCache.getInstance().getTocList(BookKey(bookSkuId))
        val allChapters = allTocList?.chapters

        // Locked means at or after fromChapter, not readable, and absent from the cached unlock
        // info. A missing table of contents gives 0.
        val lockedUpperBound = allChapters?.filter { chapter ->
            chapter.useChapterNumber >= fromChapter
                    && !chapter.canRead()
                    && unlockMap?.get(chapter.useChapterNumber) == null
        }?.size ?: 0

        return lockedUpperBound
    }

    // ---- the reader's calls ----

    /** The price answers as they come, for the reader to refresh the chapter they are for. */
    val priceData: MutableLiveData<ChapterPriceResponseBean?>
        get() = advertLiveData

    fun getChapterPrice(chapterNumber: Int): ChapterPriceResponseBean? = getChapterPriceOrNull(chapterNumber)

    fun updateChapterPrice(chapterNumber: Int, chapterPrice: ChapterPriceResponseBean?) {
        putChapterPrice(chapterNumber, chapterPrice)
    }

    fun isPriced(chapterNumber: Int): Boolean = hasChapterPrice(chapterNumber)

    fun isChapterUnpriced(chapterNumber: Int): Boolean = !hasChapterPrice(chapterNumber)

    /** A chapter with a known price above 0 is paid. */
    fun isPaidChapter(chapterNumber: Int): Boolean = getChapterRealPrice(chapterNumber) > 0.0
}

/*
 * Tracks a reader's page turns from a start position, decides when an ad page may be inserted, and
 * checks whether an ad is in stock. verifySlideReaderAd handles each turn. It works out an ad page
 * range from BookManager's current section, then routes the turn to onSlideFlip or onBoundaryFlip.
 * Those handlers widen the per-chapter farthest-page ranges and raise contentProgressCount for
 * each first visit to a new farthest page, and shouldShowAd fires when that count is a positive
 * multiple of the configured interval. When an ad is due, the range is written into the
 * AdPageParams and inventory is checked through the bound ReaderAdvertManager. All counters are
 * shared mutable fields reset together by initStartPosition, and the first turn after construction
 * or clearAll only sets the start and returns false.
 */
package advert

import com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import app.ads.AdPageParams
import app.bookcopy.ReaderAdConfig
import app.advert.AdResult
import app.page.buffer.PageBuffer
import logging.Logger
import dagger.hilt.android.scopes.ActivityScoped

import javax.inject.Inject

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * One instance per activity scope under Hilt; every counter below is a plain field with no
 * synchronization.
 */
@ActivityScoped
class AdvertMomentManager @Inject constructor() {

    /**
     * Chapter and page that accumulatedFlipCount and chapterFlipCounts are measured from; it is
     * created only inside initStartPosition.
     */
    data class StartPosition(val chapterNumber: Int, val pageNumber: Int)

    /**
     * Pair of page numbers around an ad slot; resetPosition builds them as page minus one to page
     * plus one, so page 7 gives 6 to 8.
     */
    data class AdvertPageRange(val beforePage: Int, val afterPage: Int)

    /**
     * Lowest and highest page reached in one chapter; isNewFarthestPosition treats any page inside
     * minPage..maxPage as already read, and updateFarthestPosition only ever widens it.
     */
    data class PositionRange(val chapterNumber: Int, val minPage: Int, val maxPage: Int)

    companion object {
        private const val TAG = "AdvertMomentManager"
        /**
         * Returned by isEnabled; the gates in verifySlideReaderAd and shouldRefreshAd consult
         * ReaderAdConfig.isAdEnabled instead.
         */
        private const val ENABLED = true

        /**
         * Only the starting value of adInterval; initStartPosition replaces it with
         * ReaderAdConfig's interval, and the other interval readers call getAdInterval directly.
         */
        const val DEFAULT_PAGE_INTERVAL = 3

        /** 是否启用 */
        fun isEnabled() = ENABLED

        /** 获取日志TAG */
        fun getTag() = TAG
    }

    /**
     * Source of the current chapter number, pageSectionCount, page counts for the current, next
     * and previous chapters, and cached sections; field injection fills it before use.
     */
    @Inject
    lateinit var manger: BookManager

    /**
     * Not injected: bindReaderAdvertManager must run before any inventory check, because
     * fetchAdResult dereferences it and an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var readerAdvertManager: ReaderAdvertManager
    /**
     * Null until initStartPosition runs and again after clearAll; while null, the flip handlers
     * skip all counting, and verifySlideReaderAd uses its next call only to set it.
     */
    private var startPosition: StartPosition? = null

    /**
     * Signed page distance from startPosition to the last recorded position. calculateFlipCount
     * recomputes it in full on every turn rather than incrementing it, so turning back makes it
     * smaller or negative.
     */
    var accumulatedFlipCount = 0
        private set
    /**
     * Raised once per turn that lands outside the chapter's known range; within this class it
     * feeds logs and reports, not the ad decision.
     */
    var actualFlipCount = 0  // 真正的翻页次数：首次到达最远位置的次数
        private set
    /**
     * The count that decides ads in shouldShowAd. recordContentProgress raises it at most once per
     * distinct chapter-page key, so revisiting a page never counts twice.
     */
    private var contentProgressCount = 0
    /**
     * Keys in the chapter-page form already counted toward contentProgressCount. The start page is
     * seeded here, so landing on it again does not count.
     */
    private val visitedPositionKeys = mutableSetOf<String>()
    /**
     * Millisecond time of the last resetPosition that went through, with 0 meaning none since
     * construction or clearAll. resetPosition uses it for a 2000 ms cooldown and
     * createAdvertMoment for a 5000 ms one, and initStartPosition leaves it untouched.
     */
    private var lastResetTime = 0L
    /**
     * Set when shouldShowAd returns true, cleared on the next verifySlideReaderAd call once a
     * start position exists, and shown in the statistics report.
     */
    private var justShowedAd = false
    private var adPageRange: AdvertPageRange? = null
    private var nextAdPageRange: AdvertPageRange? = null

    /**
     * Per chapter, the min-max page range reached. A turn counts as progress only when it lands
     * outside its chapter's range or in a chapter with no range yet.
     */
    private val farthestPositions = mutableMapOf<Int, PositionRange>()
    /**
     * Most recent distinct position keys, oldest first; recordFlipHistory caps the list at
     * maxHistorySize entries.
     */
    private val flipHistory = mutableListOf<String>()
    private val maxHistorySize = 10
    /**
     * Per chapter, the signed offset of the last page recorded there, as computed by
     * recordChapterFlipCount; getChapterFlipCount reads missing chapters as 0.
     */
    private val chapterFlipCounts = mutableMapOf<Int, Int>()

    /**
     * Last params stored by replaceLastAdParams; shouldRefreshAd compares incoming params with it
     * to choose between a fresh inventory lookup and the cached result, and before the first
     * refresh it holds AdPageParams(1).
     */
    private var lastAdPageParams = AdPageParams(1)
    /**
     * Interval cached at initStartPosition and used by resetPosition to place nextAdPageRange;
     * shouldShowAd and the range math read the config again on each call instead.
     */
    private var adInterval = DEFAULT_PAGE_INTERVAL


    // 初始化起始位置并重置翻页计数
    fun initStartPosition(chapter: Int, page: Int) {
        // Every counter, history, map and range is reset here, so calling this mid-chapter
        // discards all progress toward the next ad. lastResetTime is kept, so resetPosition's
        // cooldown still applies afterwards.
        startPosition = StartPosition(chapter, page)
        accumulatedFlipCount = 0
        actualFlipCount = 0  // 重置实际翻页次数
        contentProgressCount = 0
        visitedPositionKeys.clear()
        flipHistory.clear()
        farthestPositions.clear()
        chapterFlipCounts.clear()

        // 重置广告标志 - 因为新的起始位置，之前的广告展示记录应该被清除
        justShowedAd = false

        // 重置广告间隔
        adInterval = getAdInterval()

        // 清除广告页范围记录
        adPageRange = null
        nextAdPageRange = null

        // 初始化最远位置记录（不记录到历史中，因为这是起始位置而不是翻页过程）
        updateFarthestPosition(chapter, page)

        // The start page seeds both visitedPositionKeys and farthestPositions, so only the first
        // turn beyond it counts. For example, a start at page 5 gives range 5-5, and a turn to
        // page 6 raises contentProgressCount to 1.
        visitedPositionKeys.add(positionKey(chapter, page))

        Logger.info(TAG, "初始化起始位置：章节 $chapter，页码 $page，实际翻页次数重置为0，翻页历史已清除，最远位置记录已重置")
        Logger.info(TAG, "广告间隔设置为：$adInterval 页")
        Logger.info(TAG, "起始位置不加入翻页历史，等待用户真正的翻页动作")
    }

    /**
     * Key format shared by visitedPositionKeys and flipHistory; chapter 12 page 3 gives 12-3.
     */
    private fun positionKey(chapter: Int, page: Int) = "$chapter-$page"

    // 检查当前位置是否在最远位置之后（判断是否为新翻页）
    private fun isNewFarthestPosition(chapter: Int, page: Int): Boolean {
        // Returns true for a chapter with no range yet, or for a page outside minPage..maxPage on
        // either side, and false inside it; with range 4-9, pages 3 and 10 are new and page 7 is
        // not. It only reads the map, so callers must call updateFarthestPosition afterwards to
        // widen the range.
        val farthest = farthestPositions[chapter]

        if (farthest == null) {
            // 到达新章节，总是新位置
            Logger.info(TAG, "到达新章节 $chapter，第${page}页 - 新的最远位置")
            return true
        }

        return when {
            // 在已知范围内翻页
            page >= farthest.minPage && page <= farthest.maxPage -> {
                Logger.info(TAG, "在已知范围内翻页：第${chapter}章第${page}页（已知范围：${farthest.minPage}-${farthest.maxPage}页）")
                false
            }
            // 向前超出范围
            page < farthest.minPage -> {
                Logger.info(TAG, "在第${chapter}章向前超出已知范围：第${page}页（已知范围：${farthest.minPage}-${farthest.maxPage}页）")
                true
            }
            // 向后超出范围
            else -> {
                Logger.info(TAG, "在第${chapter}章向后超出已知范围：第${page}页（已知范围：${farthest.minPage}-${farthest.maxPage}页）")
                true
            }
        }
    }

    // 检查是否在重复翻页（来回翻同一页/范围）
    private fun isFlippingBack(chapter: Int, page: Int): Boolean {
        val currentKey = positionKey(chapter, page)

        // 如果历史记录不足2条，不可能是来回翻页
        if (flipHistory.size < 2) {
            return false
        }

        // 检查是否在最近的两条记录中往返
        if (flipHistory.size >= 2) {
            val last = flipHistory.last()
            val secondLast = flipHistory[flipHistory.size - 2]

            // 检测 A→B→A 模式（来回翻页）
            if (currentKey == secondLast && currentKey != last) {
                Logger.info(TAG, "检测到来回翻页：$secondLast → $last → $currentKey")
                return true
            }
        }

        return false
    }

    // 重置位置，添加防重复保护
    fun resetPosition(
        targetChapter: Int? = null,
        targetPage: Int? = null,
        forceReset: Boolean = false
    ) {
        // Omitted arguments fall back to BookManager's current chapter and pageSectionCount.
        val chapter = targetChapter ?: manger.chapterNumber
        val page = targetPage ?: manger.pageSectionCount

        Logger.info(TAG, "重置位置调用：指定章节 $targetChapter，指定页码 $targetPage，强制重置 $forceReset")
        Logger.info(TAG, "重置位置：当前章节 ${manger.chapterNumber}，当前页码 ${manger.pageSectionCount}")

        // A non-forced reset within 2000 ms of the last completed one is dropped without touching
        // any state, so a second call 1500 ms later simply returns. forceReset only bypasses that
        // check and logs it, and a lastResetTime of 0 disables the check entirely.
        val now = System.currentTimeMillis()
        val timeSinceLastReset = now - lastResetTime

        // 防重复保护（除非强制重置）
        if (!forceReset && lastResetTime > 0 && timeSinceLastReset < 2000) {
            Logger.warn(TAG, "重置位置：检测到重复重置调用，距离上次重置仅${timeSinceLastReset}ms，跳过本次重置")
            return
        }

        if (forceReset && lastResetTime > 0 && timeSinceLastReset < 2000) {
            Logger.warn(TAG, "强制重置：忽略冷却时间，距离上次重置${timeSinceLastReset}ms，继续执行重置")
        }

        // 验证页码是否有效，确保页码在 1 到章节总页数之间
        val totalPages = if (chapter == manger.chapterNumber) {
            manger.nonLockedPageCount
        } else {
            getChapterPageCount(chapter)
        }
        // The page is clamped to 1..totalPages, taking totalPages from nonLockedPageCount for the
        // current chapter and from getChapterPageCount otherwise; page 25 in a 20-page chapter
        // becomes 20, and page 0 becomes 1.
        val validPage = if (page > totalPages) {
            Logger.warn(
                TAG,
                "重置位置时发现页码异常：当前页码($page)大于章节总页数($totalPages)，使用章节总页数"
            )
            totalPages
        } else if (page < 1) {
            Logger.warn(TAG, "重置位置时发现页码异常：当前页码($page)小于1，使用1")
            1
        } else {
            page
        }

        Logger.info(TAG, "重置位置：章节 $chapter，页码 $validPage（原始页码：$page）")

        // 在清除之前更新时间
        lastResetTime = now
        Logger.info(TAG, "重置位置：设置lastResetTime=$now")

        // 强制重置时，保存当前页码到广告页范围
        if (forceReset && adPageRange == null) {
            val currentPage = validPage
            adPageRange = AdvertPageRange(currentPage - 1, currentPage + 1)

            // 计算下一个插页的页码范围
            val nextAdPage = currentPage + adInterval
            nextAdPageRange = AdvertPageRange(nextAdPage - 1, nextAdPage + 1)

            Logger.info(TAG, "广告展示后记录页码范围：")
            Logger.info(TAG, "  - 当前页码：$currentPage")
            Logger.info(TAG, "  - 当前广告页范围：${currentPage - 1}-${currentPage + 1}")
            Logger.info(TAG, "  - 下一个广告页位置：$nextAdPage")
            Logger.info(TAG, "  - 下一个广告页范围：${nextAdPage - 1}-${nextAdPage + 1}")
        }

        // 初始化起始位置（会自动重置所有相关数据）
        initStartPosition(chapter, validPage)
    }

    /**
     * 判断是否应该显示广告 - 基于正文步进模型。
     */
    fun shouldShowAd(currentPage: Int): Boolean {
        // An ad is due at each multiple of the interval. With an interval of 3, counts 3, 6 and 9
        // return true, and a count of 0 never does. The interval is read again from ReaderAdConfig on
        // every call, and an interval of 0 would make the modulo throw ArithmeticException. A true
        // result also sets justShowedAd.
        val interval = getAdInterval()
        // 规则：正文步进计数大于0且为广告间隔的整数倍时显示
        val shouldShow =
            (contentProgressCount > 0) && (contentProgressCount % interval == 0)
        Logger.info(TAG, "检查广告显示（正文步进模型）：")
        Logger.info(TAG, "  - 广告间隔：$interval")
        Logger.info(TAG, "  - 正文步进计数：${contentProgressCount}")
        Logger.info(TAG, "  - 是否显示广告：$shouldShow")

        // 如果应该显示广告，设置标志位
        if (shouldShow) {
            justShowedAd = true
            Logger.info(TAG, "广告将要显示，设置justShowedAd=true")
        }

        return shouldShow
    }

    /**
     * 判断当前页是否应该显示广告（无需传参）
     * @return 是否应该显示广告
     */
    fun shouldShowAdNow(): Boolean {
        // 使用累计翻页次数判断
        return shouldShowAd(accumulatedFlipCount)
    }

    /**
     * 创建广告结果
     * @return AdResult 广告结果对象
     */
    fun createAdResult(): AdResult {
        // Every result starts as AdResult(-1); fetchAdResult fills in cacheResult afterwards.
        return AdResult(-1)
    }

    /**
     * 记录章节翻页数 - 这是每个章节的页码相对于起始点的差值
     */
    fun recordChapterFlipCount(chapter: Int, page: Int) {
        // Nothing is recorded before a start position exists. With the start at chapter 5 page 8:
        // chapter 5 page 6 records -2, chapter 6 page 4 records 4, and chapter 4 page 17 of a
        // 20-page chapter records -3. The earlier-chapter total comes from getChapterPageCount,
        // which resolves chapters relative to BookManager's current chapter.
        startPosition?.let { start ->
            if (chapter == start.chapterNumber) {
                // 起始章节：当前页码 - 起始页码（可以为负）
                chapterFlipCounts[chapter] = page - start.pageNumber
            } else if (chapter > start.chapterNumber) {
                // 向后跨章：当前页码
                chapterFlipCounts[chapter] = page
            } else {
                // 向前跨章：-(章节总页数 - 当前页码)
                val totalPages = getChapterPageCount(chapter)
                chapterFlipCounts[chapter] = -(totalPages - page)
            }
        }
    }

    /**
     * 获取指定章节的翻页数，没有记录时返回0
     */
    fun getChapterFlipCount(chapter: Int): Int {
        // Chapters never recorded read as 0, the same value a page equal to the start page would
        // give.
        return chapterFlipCounts[chapter] ?: 0
    }

    /**
     * 更新最远位置记录
     */
    fun updateFarthestPosition(chapter: Int, page: Int) {
        // The range only grows, taking the min and max of the old bounds and the new page; range
        // 4-9 with page 12 becomes 4-12. Pages jumped over between the bounds, here 10 and 11,
        // count as known afterwards.
        val farthest = farthestPositions[chapter]

        if (farthest == null) {
            // 创建新章节的位置范围
            farthestPositions[chapter] = PositionRange(chapter, page, page)
            Logger.info(TAG, "创建新章节范围：第${chapter}章[${page}-${page}页]")
        } else {
            // 扩展位置范围
            val newRange = PositionRange(
                chapter,
                min(farthest.minPage, page),
                max(farthest.maxPage, page)
            )
            farthestPositions[chapter] = newRange
            Logger.info(TAG, "更新章节范围：第${chapter}章[${farthest.minPage}-${farthest.maxPage}页] → [${newRange.minPage}-${newRange.maxPage}页]")
        }
    }

    /**
     * 记录翻页历史 - 避免连续重复记录相同位置
     */
    fun recordFlipHistory(chapter: Int, page: Int) {
        // Only consecutive repeats are dropped, so A, B, A is kept as three entries; once the list
        // exceeds maxHistorySize, the oldest entry is removed from the front.
        val key = positionKey(chapter, page)
        // 避免连续重复记录相同的条目
        if (flipHistory.isEmpty() || flipHistory.last() != key) {
            flipHistory.add(key)
            if (flipHistory.size > maxHistorySize) {
                flipHistory.removeAt(0)
            }
            Logger.debug(TAG, "更新翻页历史：$key，历史记录：${flipHistory.joinToString(" → ")}")
        } else {
            Logger.debug(TAG, "跳过重复位置：$key，历史记录：${flipHistory.joinToString(" → ")}")
        }
    }

    /**
     * Does nothing until a start position exists. The farthest check must run before
     * updateFarthestPosition, because after widening, the page would always test as known. A new
     * farthest page raises actualFlipCount and, if its key is new, contentProgressCount; every
     * turn then updates the history, the absolute accumulatedFlipCount and the chapter offset.
     * flipNext only appears in the logs.
     */
    fun onSlideFlip(chapter: Int, page: Int, flipNext: Boolean) {
        startPosition?.let { _ ->
            val oldCount = accumulatedFlipCount
            val oldActualCount = actualFlipCount

            // 检查是否为新的最远位置
            val isNewFarthest = isNewFarthestPosition(chapter, page)

            // 如果是新的最远位置，增加实际翻页次数
            if (isNewFarthest) {
                actualFlipCount++
                updateFarthestPosition(chapter, page)
                recordContentProgress(chapter, page)
                Logger.info(TAG, "到达新最远位置：实际翻页次数 +1")
            } else {
                // 在已知范围内翻页不增加计数
                Logger.info(TAG, "在已知范围内翻页：不增加实际翻页次数（避免来回翻页累积）")
            }

            // 记录翻页历史
            recordFlipHistory(chapter, page)

            // 更新累积翻页次数：基于当前位置计算
            accumulatedFlipCount = calculateFlipCount(startPosition!!, chapter, page)

            // 记录各章翻页数
            recordChapterFlipCount(chapter, page)

            val change = accumulatedFlipCount - oldCount
            Logger.info(TAG, "翻页数变化详情：")
            Logger.info(TAG, "  - 起始位置：第${startPosition!!.chapterNumber}章第${startPosition!!.pageNumber}页")
            Logger.info(TAG, "  - 当前位置：第${chapter}章第${page}页")
            Logger.info(TAG, "  - 翻页方向：${if (flipNext) "向后" else "向前"}")
            Logger.info(TAG, "  - 是否新最远位置：$isNewFarthest")
            Logger.info(TAG, "  - 上次累积翻页数：$oldCount")
            Logger.info(TAG, "  - 本次累积翻页数：$accumulatedFlipCount")
            Logger.info(TAG, "  - 变化量：$change")
            Logger.info(TAG, "  - 上次实际翻页次数：$oldActualCount")
            Logger.info(TAG, "  - 本次实际翻页次数：$actualFlipCount")
            Logger.info(TAG, "  - 当前章翻页数：${chapterFlipCounts[chapter]}")
            Logger.info(
                TAG,
                "更新翻页数：章节 $chapter，页码 $page，累积翻页数 $accumulatedFlipCount，实际翻页次数 $actualFlipCount，当前章翻页数 ${chapterFlipCounts[chapter]}"
            )
        }
    }

    /**
     * 边界处理方法 - 处理向前/向后翻页超出章节边界的情况
     * @param chapter 新章节编号
     * @param actualPage 用户实际看到的页码（用于最远位置记录）
     * @param basePage 虚拟计算位置页码（用于翻页历史和翻页计数）
     * @param flipNext true表示向后翻页，false表示向前翻页
     */
    fun onBoundaryFlip(chapter: Int, actualPage: Int, basePage: Int, flipNext: Boolean) {
        // Runs the same sequence as onSlideFlip but uses two pages: actualPage decides farthest
        // progress and contentProgressCount, while basePage feeds flipHistory,
        // accumulatedFlipCount and chapterFlipCounts. verifySlideReaderAd passes endPage from
        // calculateAdPageRange as basePage, which is 1 for a turn before the chapter's first page
        // and totalPages for a turn past its last.
        startPosition?.let { _ ->
            val oldCount = accumulatedFlipCount
            val oldActualCount = actualFlipCount

            // 检查是否为新的最远位置（基于用户实际看到的页码）
            val isNewFarthest = isNewFarthestPosition(chapter, actualPage)


            // 如果是新的最远位置，增加实际翻页次数
            if (isNewFarthest) {
                actualFlipCount++
                updateFarthestPosition(chapter, actualPage)
                recordContentProgress(chapter, actualPage)
                Logger.info(TAG, "到达新最远位置（边界处理）：实际翻页次数 +1")
            } else {
                // 在已知范围内翻页不增加计数
                Logger.info(TAG, "在已知范围内翻页（边界处理）：不增加实际翻页次数（避免来回翻页累积）")
            }

            // 记录翻页历史（基于虚拟位置）
            recordFlipHistory(chapter, basePage)

            // 更新累积翻页次数：使用基于章节边界页码的虚拟位置
            accumulatedFlipCount = calculateFlipCount(startPosition!!, chapter, basePage)

            // 记录各章翻页数（基于虚拟位置）
            recordChapterFlipCount(chapter, basePage)

            val change = accumulatedFlipCount - oldCount
            Logger.info(TAG, "翻页数变化详情（边界处理）：")
            Logger.info(TAG, "  - 起始位置：第${startPosition!!.chapterNumber}章第${startPosition!!.pageNumber}页")
            Logger.info(TAG, "  - 实际用户位置：第${chapter}章第${actualPage}页")
            Logger.info(TAG, "  - 虚拟计算位置：第${chapter}章第${basePage}页")
            Logger.info(TAG, "  - 翻页方向：${if (flipNext) "向后" else "向前"}")
            Logger.info(TAG, "  - 是否新最远位置：$isNewFarthest（基于实际位置${actualPage}页）")
            Logger.info(TAG, "  - 上次累积翻页数：$oldCount")
            Logger.info(TAG, "  - 本次累积翻页数：$accumulatedFlipCount（基于虚拟位置${basePage}页）")
            Logger.info(TAG, "  - 变化量：$change")
            Logger.info(TAG, "  - 上次实际翻页次数：$oldActualCount")
            Logger.info(TAG, "  - 本次实际翻页次数：$actualFlipCount")
            Logger.info(TAG, "  - 当前章翻页数：${chapterFlipCounts[chapter]}")
            Logger.info(
                TAG,
                "更新翻页数（边界处理）：章节 $chapter，实际位置 $actualPage，虚拟位置 $basePage，累积翻页数 $accumulatedFlipCount，实际翻页次数 $actualFlipCount"
            )
        }
    }

    // 验证累积翻页数正确性
    fun verifyAccumulatedFlipCount(): Boolean {
        // Recomputes the distance from the start to BookManager's current chapter and
        // pageSectionCount, and on a mismatch overwrites the stored value, so the manager's
        // position wins. It returns true only when the values already agreed, and false both after
        // a correction and when no start position exists.
        startPosition?.let { start ->
            val currentChapter = manger.chapterNumber
            val currentPage = manger.pageSectionCount

            // 重新计算从起始点到当前位置的翻页数
            val recalculatedCount = calculateFlipCount(start, currentChapter, currentPage)

            Logger.info(TAG, "=== 累积翻页数验证 ===")
            Logger.info(TAG, "起始位置：第${start.chapterNumber}章第${start.pageNumber}页")
            Logger.info(TAG, "当前位置：第${currentChapter}章第${currentPage}页")
            Logger.info(TAG, "存储的累积翻页数：$accumulatedFlipCount")
            Logger.info(TAG, "重新计算的累积翻页数：$recalculatedCount")

            val isCorrect = accumulatedFlipCount == recalculatedCount
            if (isCorrect) {
                Logger.info(TAG, "✅ 累积翻页数验证通过")
            } else {
                val difference = accumulatedFlipCount - recalculatedCount
                Logger.warn(TAG, "❌ 累积翻页数验证失败！差值：$difference")

                // 使用重新计算的值
                accumulatedFlipCount = recalculatedCount
                Logger.info(TAG, "已修正累积翻页数为：$recalculatedCount")
            }

            Logger.info(TAG, "=== 验证完成 ===")
            return isCorrect
        }
        return false
    }

    /**
     * 处理屏幕翻页广告 - 整个广告处理流程的入口
     * @param adPageParams 广告页面参数
     */
    fun verifySlideReaderAd(adPageParams: AdPageParams): Boolean {
        // With ads disabled by ReaderAdConfig, nothing is counted, so turns made then never
        // contribute toward the next ad.
        if (!ReaderAdConfig.isAdEnabled()) return false

        val chapterNumber = adPageParams.chapterNumber
        Logger.info(TAG, "=== 开始翻页校验广告 ===")
        Logger.info(TAG, "翻页参数：章节${chapterNumber}，页码${adPageParams.pageNumber}，方向${if (adPageParams.flipNext) "向后" else "向前"}")
        Logger.info(TAG, "当前状态：实际翻页次数 = $actualFlipCount，广告间隔 = ${getAdInterval()}")

        // 显示当前页数计算详情
        val currentPageCount = actualFlipCount + 1
        // Logged distance only: interval minus actualFlipCount modulo interval, so interval 3
        // after 4 flips gives 2; the decision itself uses contentProgressCount.
        val nextAdNeeded = getAdInterval() - (actualFlipCount % getAdInterval())
        Logger.info(TAG, "  - 看过的内容页数：$currentPageCount")
        Logger.info(TAG, "  - 距离广告还需要：$nextAdNeeded 次翻页（${nextAdNeeded + 1} 页内容）")

        // adPageParams.chapterNumber and pageNumber appear only in log lines; both the range math
        // and the recorded turn use the manager's chapter and pageSectionCount.
        val currentChapterNumber = manger.chapterNumber
        val pageNumber = manger.pageSectionCount

        Logger.info(TAG, "位置信息对比：")
        Logger.info(TAG, "  - 广告参数位置：第${chapterNumber}章第${adPageParams.pageNumber}页")
        Logger.info(TAG, "  - 实际当前位置：第${currentChapterNumber}章第${pageNumber}页")

        // The triple holds the start page, the end page and the page treated as the reader's. For
        // out-of-bounds turns the third value is 1 or the chapter's page count rather than
        // pageSectionCount.
        val (startPage, endPage, basePageNumber) = calculateAdPageRange(
            adPageParams,
            currentChapterNumber,
            pageNumber
        )

        Logger.info(TAG, "基于页码区间的广告位置计算：")
        Logger.info(TAG, "  - 开始页码：$startPage")
        Logger.info(TAG, "  - 结束页码：$endPage")
        Logger.info(TAG, "  - 用户实际位置：$basePageNumber")

        // 如果是超出边界情况，使用用户实际位置来更新统计
        if (adPageParams.outOfBounds) {
            Logger.info(TAG, "verifySlideReaderAd: 超出边界处理 - 广告插入位置 ${adPageParams.pageNumber}，翻页方向 ${if (adPageParams.flipNext) "向后" else "向前"}，用户实际位置 ${basePageNumber}")
        }

        // 初始化起始位置（如果尚未初始化）
        startPosition ?: run {
            // The first call after construction or clearAll only sets the start at the reader's
            // page and returns false, so that turn never yields an ad.
            initStartPosition(currentChapterNumber, basePageNumber)
            return false
        }

        // 检查是否需要立即处理justShowedAd标志
        if (justShowedAd) {
            Logger.info(TAG, "检测到justShowedAd标志，但广告展示时已重置位置，清除标志")
            // Cleared on every call that gets this far, so the flag lasts only from a true
            // shouldShowAd result until the next turn.
            justShowedAd = false
        }

        // 根据是否是超出边界情况调用不同的处理方法
        if (adPageParams.outOfBounds) {
            onBoundaryFlip(currentChapterNumber, basePageNumber, endPage, adPageParams.flipNext)
        } else {
            // The flip is recorded at the manager's page, the page actually read.
            // verifyAccumulatedFlipCount below recomputes accumulatedFlipCount from that same page.
            onSlideFlip(currentChapterNumber, basePageNumber, adPageParams.flipNext)
        }

        logTotalFlipCount(currentChapterNumber)

        // 超出边界时累积翻页数基于虚拟位置计算，跳过验证
        if (!adPageParams.outOfBounds) {
            verifyAccumulatedFlipCount()
        } else {
            Logger.info(TAG, "超出边界情况，跳过累积翻页数验证（使用虚拟位置计算）")
        }

        // When an ad is due, the computed range and current interval are written into the caller's
        // params before the inventory check, so the caller sees them even when no ad is in stock
        // and false comes back.
        if (shouldShowAdNow()) {
            Logger.info(TAG, "=== 准备显示广告 ===")
            // Called for its logging; the returned report text is discarded.
            getFlipStatisticsReport()

            // 更新广告参数的页码区间信息
            adPageParams.startPageNumber = startPage
            adPageParams.endPageNumber = endPage
            adPageParams.pageInterval = getAdInterval()

            Logger.info(TAG, "更新广告参数页码区间：$startPage-$endPage")

            // 检查是否有广告可用
            return checkAdInventory(adPageParams)
        }
        return false
    }

    // 将广告结果应用到参数中
    private fun applyAdResultToParams(adPageParams: AdPageParams, adResult: AdResult) {
        // 更新缓存状态
        adPageParams.cacheResult = adResult.cacheResult
    }

    // 获取广告结果
    private fun fetchAdResult(adPageParams: AdPageParams): AdResult {
        val adResult = createAdResult()

        // 首先尝试获取插页广告View
        val insertAdvertView = readerAdvertManager.findInsertAdvertView(adPageParams)

        // If the ReaderAdvertManager finds no insert view for these params, the result keeps
        // whatever cacheResult AdResult(-1) starts with and nothing is preloaded. When the view
        // reports no valid ad, preloadAd is started so a later check may succeed, but this call
        // still reports false.
        if (insertAdvertView != null) {
            // 判定广告库存
            adResult.cacheResult = insertAdvertView.validateAd()
            if (!adResult.cacheResult) {
                // 没有可用广告时启动预加载过程
                insertAdvertView.preloadAd()
            }
        }

        return adResult
    }

    // 判定是否需要刷新广告页
    fun shouldRefreshAd(adPageParams: AdPageParams): Boolean {
        if (!ReaderAdConfig.isAdEnabled()) return false
        // Params unequal to lastAdPageParams trigger a fresh lookup through replaceLastAdParams;
        // equal params return the cacheResult already stored on them without asking the ad view.
        return if (lastAdPageParams != adPageParams) {
            // 广告参数发生变化，执行刷新
            replaceLastAdParams(adPageParams)
        } else {
            adPageParams.cacheResult
        }
    }

    // 替换广告页参数
    private fun replaceLastAdParams(adPageParams: AdPageParams): Boolean {
        // 计数达到2时重置计数
        if (adPageParams.count >= 2) {
            // A count of 2 or more goes back through resetCount before these params become
            // lastAdPageParams.
            adPageParams.resetCount()
        }

        // 应用广告参数
        lastAdPageParams = adPageParams
        // 获取广告结果
        return resolveAdAvailability(lastAdPageParams)
    }

    /**
     * Fetches a result, copies its cacheResult onto the params and returns it, so the params carry
     * the latest availability for later shouldRefreshAd calls with equal params.
     */
    fun resolveAdAvailability(adPageParams: AdPageParams): Boolean {
        val adResult = fetchAdResult(adPageParams)
        applyAdResultToParams(adPageParams, adResult)
        return adPageParams.cacheResult
    }

    /**
     * 计算广告页的页码区间 - 计算广告页面的开始页码、结束页码和用户实际阅读位置
     *
     * @param adPageParams 广告页面参数，包含当前页码、翻页方向和边界标识
     * @param currentChapterNumber 当前章节号
     * @param currentPageNumber 当前页码
     * @return Triple<Int, Int, Int> 返回广告页码区间的开始页码、结束页码和用户实际阅读位置
     */
    private fun calculateAdPageRange(
        adPageParams: AdPageParams,
        currentChapterNumber: Int,
        currentPageNumber: Int
    ): Triple<Int, Int, Int> {
        // Out-of-bounds turns return fixed triples without reading the section: (0, 1, 1) before
        // the first page, and (21, 20, 20) past the last page of a 20-page chapter. Otherwise the
        // range comes from calculatePageRange over the body pages of BookManager's current
        // section, and the third value is the passed page number.
        Logger.info(TAG, "=== 基于页码区间的广告位置计算 ===")
        
        // 步骤1：处理超出边界的情况
        if (adPageParams.outOfBounds) {
            // 使用章节总页数
            val totalPages = manger.nonLockedPageCount
            
            // 处理向前超出边界情况
            if (adPageParams.forwardOutOfBounds) {
                Logger.info(TAG, "向前超出边界处理")
                Logger.info(TAG, "  - 用户实际位置：第1页")
                Logger.info(TAG, "  - 用于计算的虚拟位置：第0页")
                
                // 第0页作为虚拟广告页，区间为0-1，用户实际在第1页
                return Triple(0, 1, 1)
            } else {
                Logger.info(TAG, "向后超出边界处理")
                Logger.info(TAG, "  - 用户实际位置：第${totalPages}页")
                Logger.info(TAG, "  - 用于计算的虚拟位置：第${totalPages + 1}页")
                
                // 虚拟页（totalPages + 1）作为开始页码，totalPages作为结束页码，用户实际在totalPages页
                return Triple(totalPages + 1, totalPages, totalPages)
            }
        }
        
        // 步骤2：获取广告页面信息
        val section = manger.currentSection
        // A missing current section gives an empty list, which with a positive interval sends
        // calculatePageRange into its cross-chapter and fallback branches.
        val allPageProgress = section?.pageList ?: emptyList()
        // 过滤掉广告页，只保留正文页
        val textPageProgress = allPageProgress.filter { it.pageIndex != 3 }
        
        Logger.info(TAG, "章节信息：")
        Logger.info(TAG, "  - 总页数：${allPageProgress.size}")
        Logger.info(TAG, "  - 正文页数：${textPageProgress.size}")
        Logger.info(TAG, "  - 广告页数：${allPageProgress.size - textPageProgress.size}")
        
        val currentPageIndex = manger.pageIndex
        // getOrNull keeps an index past the list from throwing; this page and the body index
        // computed below serve the log lines.
        val currentPage = allPageProgress.getOrNull(currentPageIndex)
        
        Logger.info(TAG, "当前页面信息：")
        Logger.info(TAG, "  - 页面索引：${currentPageIndex}")
        Logger.info(TAG, "  - 页面类型：${currentPage?.pageIndex}")
        Logger.info(TAG, "  - 页面页码：${currentPage?.columnCount}")
        
        // 步骤3：计算当前页面在正文页中的位置
        // 通过计算当前页面之前的正文页数来确定在正文页中的索引
        val textPageSlideIndex = countBodyPagesBefore(allPageProgress, currentPageIndex)
        val currentTextPage = textPageProgress.getOrNull(textPageSlideIndex)
        
        Logger.info(TAG, "正文页位置计算：")
        Logger.info(TAG, "  - 在正文页中的索引：$textPageSlideIndex")
        Logger.info(TAG, "  - 对应的正文页码：${currentTextPage?.columnCount}")
        
        // 步骤4：基于页码区间计算广告页的页码区间
        val adInterval = getAdInterval()
        
        val pageRange = calculatePageRange(
            pageNumber = currentPageNumber,
            flipNext = adPageParams.flipNext,
            adInterval = adInterval,
            textPageProgress = textPageProgress
        )
        
        Logger.info(TAG, "页码区间计算：")
        Logger.info(TAG, "  - 当前页码：$currentPageNumber")
        Logger.info(TAG, "  - 翻页方向：${if (adPageParams.flipNext) "向后" else "向前"}")
        Logger.info(TAG, "  - 广告间隔：$adInterval")
        Logger.info(TAG, "  - 页码区间：${pageRange.first}-${pageRange.second}")
        
        // 返回：开始页码、结束页码、用户实际阅读位置
        return Triple(pageRange.first, pageRange.second, currentPageNumber)
    }


    /**
     * 计算正文页中的位置
     */
    private fun countBodyPagesBefore(allPages: List<PageBuffer>, currentIndex: Int): Int {
        // Counts non-ad entries strictly before currentIndex; if the entry at position 1 is an ad
        // page and currentIndex is 3, the result is 2. currentIndex must not exceed the list size,
        // or the list access throws.
        var bodyPageCount = 0
        for (i in 0 until currentIndex) {
            if (allPages[i].pageIndex != 3) { // 不是广告页
                bodyPageCount++
            }
        }
        return bodyPageCount
    }

    /**
     * 计算跨章页码区间
     * 处理章节间翻页的页码区间计算
     */
    private fun calculateCrossChapterRange(
        pageNumber: Int,
        flipNext: Boolean,
        adInterval: Int,
        currentBodyPageSlideIndex: Int
    ): Pair<Int, Int>? {
        // Gives a range in the neighbouring chapter, or null. Forward: remaining is pageCount
        // minus page and the target is interval minus remaining; 10 pages, page 9 and interval 3
        // give (2, 3), accepted only if 2 lies within 1..nextChapterPageCount. Backward: needed is
        // interval minus (page - 1); page 2 and interval 3 give 2, and a 15-page previous chapter
        // gives end 13 and (14, 13), rejected if the start falls below 1.
        val currentChapterNumber = manger.chapterNumber
        Logger.info(TAG, "计算跨章页码区间：当前章节=${currentChapterNumber}，当前页码=$pageNumber，翻页方向=${if (flipNext) "向后" else "向前"}")
        
        if (flipNext) {
            // 向后翻页，获取下一章节的页码区间
            val currentChapterPageCount = manger.nonLockedPageCount
            val nextChapterNumber = currentChapterNumber + 1
            
            // 计算在下一章节中的起始页码
            val remainingPages = currentChapterPageCount - pageNumber
            val nextChapterPageNumber = adInterval - remainingPages
            
            if (nextChapterPageNumber > 0 && nextChapterPageNumber <= manger.nextChapterPageCount) {
                Logger.info(TAG, "向后跨章：从第${currentChapterNumber}章第${pageNumber}页到第${nextChapterNumber}章第${nextChapterPageNumber}页")
                return Pair(nextChapterPageNumber, nextChapterPageNumber + 1)
            }
        } else {
            // 向前翻页，获取上一章节的页码区间
            val previousChapterNumber = currentChapterNumber - 1
            
            // 计算在上一章节中的页码
            val pagesFromStart = pageNumber - 1
            val chapterPageCountNeeded = adInterval - pagesFromStart
            
            if (chapterPageCountNeeded > 0) {
                // 上一章节的总页数
                val previousChapterPageCount = manger.previousPageCount
                val previousChapterEndPage = previousChapterPageCount - chapterPageCountNeeded
                val previousChapterPageNumber = previousChapterEndPage + 1
                
                if (previousChapterPageNumber >= 1) {
                    Logger.info(TAG, "向前跨章：从第${currentChapterNumber}章第${pageNumber}页到第${previousChapterNumber}章第${previousChapterPageNumber}页")
                    return Pair(previousChapterPageNumber, previousChapterEndPage)
                }
            }
        }
        
        Logger.warn(TAG, "无法计算跨章页码区间")
        return null
    }

    /**
     * 计算广告页的页码区间
     * @param pageNumber 当前页码
     * @param flipNext 是否向后翻页
     * @param adInterval 广告间隔
     * @param textPageProgress 正文页面列表
     * @return Pair<Int, Int> 返回页码区间的开始页码和结束页码
     */
    private fun calculatePageRange(
        pageNumber: Int,
        flipNext: Boolean,
        adInterval: Int,
        textPageProgress: List<PageBuffer>
    ): Pair<Int, Int> {
        // Moves interval body pages away from the current one and reads that page's columnCount.
        // With body pages numbered 1 to 10, page 4 and interval 3, index 3 forward gives index 6
        // and range (7, 8), while backward gives index 0 and range (1, 0). Forward ranges end one
        // above the start and backward ones one below, and stepping past either end of the list
        // defers to calculateCrossChapterRange first.
        Logger.info(TAG, "计算页码区间：当前页码=$pageNumber，翻页方向=${if (flipNext) "向后" else "向前"}，间隔=$adInterval")
        
        // 找出当前页码在textPageProgress中的位置
        val currentBodyPageSlideIndex = findBodyPageIndex(pageNumber, textPageProgress)
        Logger.info(TAG, "当前页码 $pageNumber 在正文页中的索引：$currentBodyPageSlideIndex")
        
        if (flipNext) {
            // 向后翻页（显示后面的广告页）：从当前位置+间隔
            val nextAdSlideIndex = currentBodyPageSlideIndex + adInterval
            
            // 检查是否会跨章节
            if (nextAdSlideIndex >= textPageProgress.size) {
                // 会跨到下一章，需要特殊处理
                val crossChapterRange = calculateCrossChapterRange(
                    pageNumber, flipNext, adInterval, currentBodyPageSlideIndex
                )
                if (crossChapterRange != null) {
                    Logger.info(TAG, "跨章向后翻页：$crossChapterRange")
                    return crossChapterRange
                }
                // 如果无法计算跨章区间，使用当前章节最后一页
                val lastPage = textPageProgress.lastOrNull()?.columnCount ?: pageNumber
                val endPage = lastPage + 1
                Logger.info(TAG, "向后翻页页码区间：$lastPage-$endPage")
                return Pair(lastPage, endPage)
            }
            
            // 获取下一个广告页面的页码
            val startPage = textPageProgress[nextAdSlideIndex].columnCount
            val endPage = startPage + 1
            
            Logger.info(TAG, "向后翻页页码区间：$startPage-$endPage")
            return Pair(startPage, endPage)
        } else {
            // 向前翻页（显示前面的广告页）：从当前位置-间隔
            val prevAdSlideIndex = currentBodyPageSlideIndex - adInterval
            
            // 检查是否会跨章节
            if (prevAdSlideIndex < 0) {
                // 会跨到上一章，需要特殊处理
                val crossChapterRange = calculateCrossChapterRange(
                    pageNumber, flipNext, adInterval, currentBodyPageSlideIndex
                )
                if (crossChapterRange != null) {
                    Logger.info(TAG, "跨章向前翻页：$crossChapterRange")
                    return crossChapterRange
                }
                // 如果无法计算跨章区间，使用当前章节第一页
                val firstPage = textPageProgress.firstOrNull()?.columnCount ?: pageNumber
                // Backward fallback pairs the first body page with the page before it, so a first
                // page of 1 gives (1, 0).
                val endPage = firstPage - 1
                Logger.info(TAG, "向前翻页页码区间：$firstPage-$endPage")
                return Pair(firstPage, endPage)
            }

            // 获取前一个广告页面的页码
            val startPage = textPageProgress[prevAdSlideIndex].columnCount
            val endPage = startPage - 1
            
            Logger.info(TAG, "向前翻页页码区间：$startPage-$endPage")
            return Pair(startPage, endPage)
        }
    }

    /**
     * 找到指定页码在正文页列表中的索引
     * @param pageNumber 目标页码
     * @param textPageProgress 正文页面列表
     * @return Int 页码在正文页列表中的索引，如果找不到则返回最后一个索引
     */
    private fun findBodyPageIndex(pageNumber: Int, textPageProgress: List<PageBuffer>): Int {
        // 查找精确匹配的页码
        for (i in textPageProgress.indices) {
            // Linear scan that returns the first body page whose columnCount equals pageNumber.
            if (textPageProgress[i].columnCount == pageNumber) {
                return i
            }
        }
        
        // 如果找不到精确匹配，使用最后一个索引
        Logger.warn(TAG, "未找到页码 $pageNumber 对应的正文页索引，使用最接近的索引")
        
        // Without a match it returns the last index, which is -1 for an empty list;
        // calculatePageRange then lands in its cross-chapter branches.
        val lastIndex = textPageProgress.size - 1
        
        return lastIndex
    }

    /**
     * 输出当前累积的翻页总数
     * @param currentPage 未使用
     * @return Int 累积翻页总数
     */
    fun logTotalFlipCount(currentPage: Int): Int {
        // Returns accumulatedFlipCount as stored, without recomputing it.
        Logger.info(TAG, "计算总翻页数：${accumulatedFlipCount}")
        return accumulatedFlipCount
    }

    /**
     * 判断广告库存 - 判断是否有足够的广告可用
     * @param adPageParams 广告页面参数
     * @return Boolean 是否有可用的广告库存
     */
    fun checkAdInventory(adPageParams: AdPageParams): Boolean {
        // 检查广告库存
        val hasAdInventory = resolveAdAvailability(adPageParams)
        
        // resolveAdAvailability also writes cacheResult onto adPageParams and may start a preload,
        // so this check has side effects on both.
        Logger.info(TAG, "广告库存判定：available=$hasAdInventory")

        return hasAdInventory
    }

    /**
     * 清除所有记录
     * 用于重置所有状态，包括广告标志
     */
    fun clearAll() {

        // Unlike initStartPosition, this also nulls startPosition and zeroes lastResetTime, so the
        // next verifySlideReaderAd only re-seeds the start, and the next resetPosition or
        // createAdvertMoment runs with no cooldown. farthestPositions and visitedPositionKeys are
        // left empty rather than seeded, and lastAdPageParams and adInterval are kept.
        startPosition = null
        accumulatedFlipCount = 0
        actualFlipCount = 0
        contentProgressCount = 0
        visitedPositionKeys.clear()
        flipHistory.clear()
        chapterFlipCounts.clear()
        farthestPositions.clear()
        lastResetTime = 0
        justShowedAd = false

        // 清除广告页范围记录
        adPageRange = null
        nextAdPageRange = null

        Logger.info(TAG, "清除所有记录，包括实际翻页次数、翻页历史、广告标志和广告页范围")
    }

    /**
     * 创建广告时刻记录 - 必要时初始化起始位置
     * @param page 未使用
     * @param force 是否强制重新初始化起始位置
     */
    fun createAdvertMoment(page: Int, force: Boolean = false) {
        // Reads the position from BookManager and checks in this order: with no start yet it
        // initializes; at the same chapter and page as the start it returns; within 5000 ms of the
        // last completed resetPosition it returns; without force it returns. Only a forced call
        // that passes all these checks reinitializes, so a forced call 3000 ms after resetPosition
        // is still skipped.
        val currentChapter = manger.chapterNumber
        val currentPage = manger.pageSectionCount
        
        Logger.info(TAG, "createAdvertMoment: 参数force=$force, 当前位置[第${currentChapter}章第${currentPage}页]")

        if (startPosition == null){
            Logger.info(TAG, "createAdvertMoment: 起始位置为空，初始化起始位置")
            initStartPosition(currentChapter, currentPage)
            actualFlipCount = 0  // 重置实际翻页次数
            Logger.info(TAG, "createAdvertMoment: 第一次进入，当前页计算为一页正文，设置actualFlipCount=0")
        }
        else {//不为空时，检查是否需要重新初始化
            Logger.info(TAG, "createAdvertMoment: 当前起始位置[第${startPosition?.chapterNumber}章第${startPosition?.pageNumber}页]")

            // 检查当前位置是否与起始位置相同，如果相同则跳过初始化
            if (startPosition?.chapterNumber == currentChapter && startPosition?.pageNumber == currentPage) {
                Logger.info(TAG, "createAdvertMoment: 当前位置与起始位置相同，跳过初始化")
                return
            }

            // 检查是否在短时间内重复调用
            val now = System.currentTimeMillis()
            val timeSinceLastReset = now - lastResetTime
            Logger.info(TAG, "createAdvertMoment: 距离上次重置时间: ${timeSinceLastReset}ms, lastResetTime: $lastResetTime")

            if (lastResetTime > 0 && timeSinceLastReset < 5000) { // 5秒内不重复初始化
                Logger.info(TAG, "createAdvertMoment: 距离上次重置时间太短(${timeSinceLastReset}ms)，跳过初始化")
                return
            }

            if (!force) {
                Logger.info(TAG, "createAdvertMoment: 非强制初始化，起始位置已存在，跳过初始化")
                return
            }else {
                Logger.info(TAG, "createAdvertMoment: 强制重新初始化起始位置")
                initStartPosition(currentChapter, currentPage)
            }
        }
    }

    // 调试用的翻页计数诊断
    fun diagnoseFlipCount() {
        // Changes no state: calculateFlipCount and isNewFarthestPosition, called below, only read
        // and log.
        Logger.info(TAG, "=== 翻页计数诊断 ===")

        startPosition?.let { start ->
            val currentChapter = manger.chapterNumber
            val currentPage = manger.pageSectionCount
            val totalViewedPages = actualFlipCount + 1

            Logger.info(TAG, "当前状态：")
            Logger.info(TAG, "  - 起始位置：第${start.chapterNumber}章第${start.pageNumber}页")
            Logger.info(TAG, "  - 当前位置：第${currentChapter}章第${currentPage}页")
            Logger.info(TAG, "  - 实际翻页次数：$actualFlipCount")
            Logger.info(TAG, "  - 看过的内容页数：$totalViewedPages")
            Logger.info(TAG, "  - 累积翻页数：$accumulatedFlipCount")

            // 计算下一个广告的距离
            val nextAdAt = getAdInterval() - (totalViewedPages % getAdInterval())
            // Distances are the interval minus a remainder, so a count already on a multiple
            // reports a full interval; interval 3 with 6 viewed pages gives 3, not 0.
            val nextAdAtFlip = getAdInterval() - (actualFlipCount % getAdInterval())

            Logger.info(TAG, "  - 广告间隔（内容页数）：${getAdInterval()}")
            Logger.info(TAG, "  - 下次广告需要（内容页数）：$nextAdAt 页内容")
            Logger.info(TAG, "  - 下次广告需要（翻页次数）：$nextAdAtFlip 次翻页")

            // 输出最远位置记录
            Logger.info(TAG, "最远位置记录分析：")
            if (farthestPositions.isEmpty()) {
                Logger.info(TAG, "  - 最远位置记录为空")
            } else {
                farthestPositions.entries.sortedBy { it.key }.forEach { (chapter, range) ->
                    Logger.info(TAG, "  - 第${chapter}章：${range.minPage}-${range.maxPage}页")
                    if (chapter == currentChapter) {
                        Logger.info(TAG, "    当前位置第${currentPage}页在此章节范围内：${currentPage in range.minPage..range.maxPage}")
                    }
                }
            }

            // 输出翻页历史
            Logger.info(TAG, "翻页历史分析：")
            if (flipHistory.isEmpty()) {
                Logger.info(TAG, "  - 翻页历史为空")
            } else {
                flipHistory.forEachIndexed { index, pos ->
                    val marker = if (index == 0) "起始" else "第${index}次"
                    Logger.info(TAG, "  - $marker: $pos")
                }
            }

            // 计算验证
            val positionDifference = if (currentChapter == start.chapterNumber) {
                // The same-chapter difference equals what calculateFlipCount returns for that
                // case, so both branches give the signed distance from the start.
                currentPage - start.pageNumber
            } else {
                calculateFlipCount(start, currentChapter, currentPage)
            }

            Logger.info(TAG, "计数对比分析：")
            Logger.info(TAG, "  - 位置差值：$positionDifference")
            Logger.info(TAG, "  - 实际翻页次数（基于最远位置）：$actualFlipCount")
            Logger.info(TAG, "  - 看过的内容页数：$totalViewedPages")
            Logger.info(TAG, "  - 位置差值 == 实际翻页次数：${positionDifference == actualFlipCount}")
            Logger.info(TAG, "  - 位置差值 == 内容页数：${positionDifference == totalViewedPages}")
            Logger.info(TAG, "  - 当前位置是否为新最远位置：${isNewFarthestPosition(currentChapter, currentPage)}")

            if (positionDifference != actualFlipCount) {
                Logger.warn(TAG, "⚠️ 位置差值与实际翻页次数不一致！")
                Logger.warn(TAG, "  这是正常的，因为使用了最远位置逻辑：")
                Logger.warn(TAG, "  1. 在已知范围内来回翻页不会增加翻页次数")
                Logger.warn(TAG, "  2. 只有到达新的最远位置才增加翻页次数")
                Logger.warn(TAG, "  3. 这样避免了无意义的来回翻页累积")
            }
        } ?: run {
            Logger.info(TAG, "尚未初始化起始位置")
        }

        Logger.info(TAG, "=== 诊断完成 ===")
    }

    // 计算从起始页到目标页的翻页数
    fun calculateFlipCount(startPos: StartPosition, targetChapter: Int, targetPage: Int): Int {
        Logger.info(
            TAG,
            "计算页面差值: 起始位置[第${startPos.chapterNumber}章第${startPos.pageNumber}页] -> 当前位置[第${targetChapter}章第${targetPage}页]"
        )

        // Returns the signed number of pages from the start to the target, counting forward across
        // chapters from the pages left after the start page, every full middle chapter and the
        // target page number. Start chapter 5 page 8 of 10, a 12-page chapter 6, and target
        // chapter 7 page 3 give 2 + 12 + 3 = 17. Backward, start chapter 5 page 3 with target
        // chapter 4 page 18 of 20 gives -2 - 0 - 2 = -4. Page counts come from
        // getChapterPageCount, so they depend on BookManager's current chapter.
        return if (targetChapter == startPos.chapterNumber) {
            // 同一章节内的翻页: 当前页码 - 起始页码
            val flips = targetPage - startPos.pageNumber
            Logger.info(TAG, "同章节内翻页: $targetPage - ${startPos.pageNumber} = $flips")
            flips
        } else if (targetChapter > startPos.chapterNumber) {
            // 向后翻页，跨章节
            // 计算起始章节剩余页数: 章节总页数 - 起始页码
            val startChapterTotalPages = getChapterPageCount(startPos.chapterNumber)

            // 处理起始页码大于章节总页数的情况
            val startChapterRemaining = if (startPos.pageNumber > startChapterTotalPages) {
                // A start page beyond the chapter's count, such as page 25 of 20, counts as 0
                // pages remaining instead of a negative number.
                Logger.warn(
                    TAG,
                    "起始页码(${startPos.pageNumber})大于章节总页数($startChapterTotalPages)，使用0"
                )
                0
            } else {
                startChapterTotalPages - startPos.pageNumber
            }
            Logger.info(
                TAG,
                "起始章节${startPos.chapterNumber}剩余页数: $startChapterTotalPages - ${startPos.pageNumber} = $startChapterRemaining"
            )

            // 计算中间章节的页数
            var totalMiddleChapters = 0
            // Empty for adjacent chapters, since until excludes targetChapter; the backward loop
            // below is likewise empty when the chapters are adjacent.
            for (i in startPos.chapterNumber + 1 until targetChapter) {
                val middleChapterPages = getChapterPageCount(i)
                totalMiddleChapters += middleChapterPages
                Logger.info(TAG, "中间章节${i}完整页数: $middleChapterPages")
            }

            // 当前章节的页数 = 当前页码
            val currentChapterPages = targetPage
            Logger.info(TAG, "当前章节${targetChapter}翻页数: $currentChapterPages")

            // 总页数
            val totalFlips = startChapterRemaining + totalMiddleChapters + currentChapterPages
            Logger.info(TAG, "向后跨章节总翻页数: $totalFlips")
            totalFlips
        } else {
            // 向前翻页，跨章节
            // 起始章节已阅读的页数: -(起始页码 - 1)
            var totalFlips = -(startPos.pageNumber - 1)
            Logger.info(
                TAG,
                "起始章节${startPos.chapterNumber}向前翻页数: -(${startPos.pageNumber} - 1) = $totalFlips"
            )

            // 计算中间章节的页数(负数)
            for (i in startPos.chapterNumber - 1 downTo targetChapter + 1) {
                val middleChapterPages = getChapterPageCount(i)
                totalFlips -= middleChapterPages
                Logger.info(TAG, "中间章节${i}完整页数（负数）: -$middleChapterPages")
            }

            // 当前章节的页数(负数): -(章节总页数 - 当前页码)
            val currentChapterTotalPages = getChapterPageCount(targetChapter)
            val currentChapterFlips = -(currentChapterTotalPages - targetPage)
            totalFlips += currentChapterFlips
            Logger.info(
                TAG,
                "当前章节${targetChapter}向前翻页数: -($currentChapterTotalPages - $targetPage) = $currentChapterFlips"
            )

            Logger.info(TAG, "向前跨章节总翻页数: $totalFlips")
            totalFlips
        }
    }

    /**
     * 获取章节总页数 - 根据章节号获取章节总页数
     * @param chapterNumber 章节号
     * @return 章节总页数
     */
    private fun getChapterPageCount(chapterNumber: Int): Int {
        // Resolves chapters relative to BookManager's current chapter: the current one uses
        // nonLockedPageCount, the next and previous ones use their stored counts, and any other
        // chapter uses the cached section's body-page count. Failing that, it estimates wordCount
        // / 500 with a floor of 1, so 2600 words give 5 and 300 words give 1; with no word count
        // it uses 20.
        val pageCount = when {
            // 当前章节
            chapterNumber == manger.chapterNumber -> {
                val totalPages = manger.nonLockedPageCount
                Logger.info(TAG, "获取当前章节 $chapterNumber 总页数: $totalPages")
                totalPages
            }
            // 下一章节
            chapterNumber == manger.chapterNumber + 1 -> {
                val totalPages = manger.nextChapterPageCount
                Logger.info(TAG, "获取下一章节 $chapterNumber 总页数: $totalPages")
                totalPages
            }
            // 上一章节
            chapterNumber == manger.chapterNumber - 1 -> {
                val totalPages = manger.previousPageCount
                Logger.info(TAG, "获取上一章节 $chapterNumber 总页数: $totalPages")
                totalPages
            }
            // 其他章节，从缓存中获取
            else -> {
                val sectionBuffer = manger.getSection(chapterNumber)
                // A chapter missing from the cache gives null and so 0, as does a cached section
                // holding only ad pages; both trigger the estimate below.
                var totalPages = sectionBuffer?.pageList?.filter { it.pageIndex != 3 }?.size ?: 0
                Logger.info(TAG, "通过缓存获取章节 $chapterNumber 总页数: $totalPages")
                // 如果无法获取，使用估算值
                if (totalPages == 0) {
                    Logger.warn(TAG, "无法获取章节 $chapterNumber 的总页数，使用估算值")
                    // 根据字数估算页数
                    val wordCount = manger.getChapterWords(chapterNumber)
                    if (wordCount > 0) {
                        // 平均每页500字
                        val estimatedPages = maxOf(1, wordCount / 500)
                        totalPages = estimatedPages
                        Logger.info(
                            TAG,
                            "根据字数 $wordCount 估算章节 $chapterNumber 页数: $totalPages"
                        )
                    } else {
                        // 使用默认值
                        Logger.warn(TAG, "使用默认页数20")
                        totalPages = 20
                    }
                }
                totalPages
            }
        }
        return pageCount
    }

    /**
     * 获取详细的翻页统计报告
     */
    fun getFlipStatisticsReport(): String {
        // Builds the report from current state and logs it; with no start position it returns
        // fixed text immediately and logs nothing.
        val start = startPosition ?: return "未初始化"
        val currentChapter = manger.chapterNumber
        val currentPage = manger.pageSectionCount
        val totalViewedPages = actualFlipCount + 1

        return buildString {
            appendLine("=== 翻页统计详情 ===")
            appendLine("起始位置：第${start.chapterNumber}章第${start.pageNumber}页")
            appendLine("当前位置：第${currentChapter}章第${currentPage}页")
            appendLine("累积翻页数（位置差值）：$accumulatedFlipCount")
            appendLine("实际翻页次数（动作次数）：$actualFlipCount")
            appendLine("看过的内容页数：$totalViewedPages")
            appendLine("刚显示过广告：$justShowedAd")
            appendLine("各章节翻页数：")
            chapterFlipCounts.entries.sortedBy { it.key }.forEach { (chapter, count) ->
                appendLine("  第${chapter}章：$count 页")
            }
            appendLine("最远位置记录：")
            farthestPositions.entries.sortedBy { it.key }.forEach { (chapter, range) ->
                appendLine("  第${chapter}章：${range.minPage}-${range.maxPage}页")
            }
            appendLine("广告间隔（内容页数）：${getAdInterval()}")
            appendLine("距离下次广告（基于内容页数）：${getAdInterval() - (totalViewedPages % getAdInterval())} 页内容")
            appendLine("距离下次广告（基于翻页次数）：${getAdInterval() - (actualFlipCount % getAdInterval())} 次翻页")
            // The position-based distance uses abs, so a distance reached by turning back counts
            // like one reached turning forward; -4 with interval 3 gives 3 - 1 = 2.
            appendLine("距离下次广告（基于位置差值）：${getAdInterval() - (abs(accumulatedFlipCount) % getAdInterval())} 页位置")
            appendLine("翻页历史：")
            flipHistory.forEach { pos ->
                appendLine("  - $pos")
            }
            appendLine("===================")
        }.also { Logger.info(TAG,it) }
    }

    /**
     * 获取翻页历史记录
     */
    fun getFlipHistory(): List<String> {
        // Returns a copy, so callers cannot change the stored history through it.
        return flipHistory.toList()
    }

    /*********************************************************************************
     ********************************* 广 告 配 置 *********************************
     *********************************************************************************/

    fun getAdInterval(): Int{
        // Read from ReaderAdConfig on every call, so a config change takes effect on the next
        // check; shouldShowAd, the range math and each log line call it separately.
        return ReaderAdConfig.getAdInterval()
    }

    /*********************************************************************************
     ****************************** 广 告 配 置 结 束 ******************************
     *********************************************************************************/


    // 记录“正文步进”的去重进度
    fun recordContentProgress(chapter: Int, page: Int) {
        // Counts each chapter-page key once per start position, since visitedPositionKeys is
        // cleared only by initStartPosition and clearAll. The flip handlers call it only for new
        // farthest pages, so both conditions must hold: from a start at page 5, turns to 6, 7,
        // back to 6 and on to 8 raise the count to 3, and with interval 3 the turn to page 8 makes
        // an ad due.
        val key = positionKey(chapter, page)
        if (visitedPositionKeys.contains(key)) {
            Logger.info(TAG, "正文步进去重：重复游标 $key，不累加 contentProgressCount")
            return
        }
        visitedPositionKeys.add(key)
        contentProgressCount++
        Logger.info(TAG, "正文步进累计：新增游标 $key，contentProgressCount=$contentProgressCount")
    }

    /**
     * Must run before verifySlideReaderAd or shouldRefreshAd reaches an inventory check; binding
     * again replaces the previous manager.
     */
    fun bindReaderAdvertManager(readerAdvertManager: ReaderAdvertManager){
        this.readerAdvertManager = readerAdvertManager
    }

    /** Whether an ad page may go in at these params (the slide reader's check). */
    fun canShowAd(adPageParams: AdPageParams): Boolean = verifySlideReaderAd(adPageParams)

    /** Starts counting page turns from this page of the current chapter. */
    fun setupPosition(page: Int, fromStart: Boolean = false) {
        // fromStart ignores page and starts at page 1 of BookManager's current chapter. Either
        // way, every counter resets through initStartPosition, without resetPosition's page
        // clamping or cooldown.
        initStartPosition(manger.chapterNumber, if (fromStart) 1 else page)
    }
}

package com.brirevik.android.app.ui.page.download

import app.cache2.BookDirCache
import app.ads.BookKey
import logging.Logger
import app.user.UserSession
import activity.stack.ActivityStack
import app.toast.ToastUtils
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.data.model.ChapterUnlockBean
import com.brirevik.android.app.data.model.UnlockList
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.BookRepository
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.book.manager.BookManager
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.f1_2
import kotlinx.coroutines.f3_2
import kotlinx.coroutines.launch

/**
 * 离线下载管理器
 * 负责章节的批量下载
 */
@Singleton
class OfflineDownloadManager {

    @JvmField
    val scope: CoroutineScope = CoroutineScope(f1_2.c() + f3_2.c(null))

    /**
     * 更新解锁章节的缓存信息
     *
     * @param bookSkuId 书籍SKU ID
     * @param unlockList 已解锁的章节列表
     */
    fun updateUnlockedChapters(bookSkuId: String, unlockList: List<ChapterUnlockBean.ChapterOrder>?) {
        // A null or empty list returns before any cache, database or refresh work.
        if (unlockList == null || unlockList.isEmpty()) {
            Logger.info("OfflineDownloadManager", "解锁章节列表为空，无需更新缓存")
            return
        }

        // 获取书籍信息
        val book = BookRepository.getInstance().findBookBySkuId(bookSkuId)
        // A missing book counts as chapterType 0, which selects order numbering.
        val chapterType = book?.chapterType ?: 0

        Logger.info("OfflineDownloadManager", "更新解锁章节缓存: bookSkuId=$bookSkuId, count=${unlockList.size}, chapterType=$chapterType")

        // 根据 chapterType 选择使用 Order 还是 Index
        val useOrder = (chapterType == 0)

        // 遍历解锁列表
        unlockList.forEach { unlockInfo ->
            val chapterNumber = unlockInfo.getOrder(useOrder)
            // A null secret is stored as an empty string in both the cache and the database.
            val secret = unlockInfo.secret ?: ""

            // 1. 更新 BookDirCache
            BookDirCache.getInstance().getChapter(BookKey(bookSkuId), chapterNumber).apply {
                // A chapter missing from the directory cache is skipped there, but the database
                // step still runs.
                if (this != null) {
                    this.isUnlock = true
                    this.secret = secret
                    Logger.info(
                        "OfflineDownloadManager",
                        "更新BookDirCache: chapter=$chapterNumber (order=${unlockInfo.order}, index=${unlockInfo.index})"
                    )
                }
            }

            // 2. 更新数据库
            ChapterRepository.getInstance().findChapter(bookSkuId, chapterNumber).apply {
                if (this != null) {
                    this.isUnlock = true
                    this.purchased = true
                    this.secret = secret
                    ChapterRepository.getInstance().save(this)
                    Logger.info("OfflineDownloadManager", "更新数据库章节: chapter=$chapterNumber")
                } else {
                    Logger.warn(
                        "OfflineDownloadManager",
                        "数据库中未找到章节: chapter=$chapterNumber (order=${unlockInfo.order}, index=${unlockInfo.index})"
                    )
                }
            }

            // 3. 添加到 unlockedChapters（如果存在）
            BookDirCache.getInstance().getReaderResult(BookKey(bookSkuId))?.let { readerResult ->
                readerResult.unlockedChapters?.let { unlockedChapters ->
                    unlockedChapters.chapters?.let { chapters ->
                        UnlockList(
                            unlockInfo.order,
                            unlockInfo.index,
                            "",
                            AppUtils2.currentTimeMillis().toString(),
                            secret,
                            unlockInfo.purchasedKind
                        ).let { chapters.add(it) }
                    }
                }
            }
            Logger.info("OfflineDownloadManager", "添加到unlockedChapters: order=${unlockInfo.order}, index=${unlockInfo.index}")
        }

        // 4. 刷新缓存
        refreshNetworkCache(bookSkuId, chapterType)

        // 5. 在协程中处理已解锁章节
        scope.launch {
            // This runs on scope after the method returns. It reloads and saves each chapter using
            // the same order-or-index choice as above.
            unlockList.forEach { unlockInfo ->
                ChapterRepository.getInstance().findChapter(bookSkuId, unlockInfo.getOrder(useOrder))?.let {
                    ChapterRepository.getInstance().save(it)
                }
            }
        }
    }

    /**
     * 下载指定范围的章节 [startNumber, startNumber + count)
     * @param bookSkuId 书籍标识
     * @param startNumber 起始章节号
     * @param count 下载章节数量
     * @param discountId 优惠券ID
     * @param listener 下载结果监听器
     */
    fun downloadChapterRange(
        bookSkuId: String,
        startNumber: Int,
        count: Int,
        discountId: String,
        listener: DownloadListener?
    ) {
        val book = BookRepository.getInstance().findBookBySkuId(bookSkuId)
        val chapterType = book?.chapterType ?: 0
        
        val allChapters = getChapterList(bookSkuId)
        // The end is inclusive. For example, startNumber 10 with count 5 gives 10..14. A count of
        // 0 or less gives an empty range and hits the early return.
        val endNumber = startNumber + count - 1

        // Numbers are compared in the same scheme as startNumber via getUseChapterNumber. Gaps in
        // numbering can select fewer chapters than count.
        val selectedChapters = allChapters.filter { chapter ->
            val chapterNum = chapter.getUseChapterNumber(chapterType)
            chapterNum in startNumber..endNumber
        }

        // An empty range returns without calling the listener. Callers get no success or failure
        // callback in that case.
        if (selectedChapters.isEmpty()) {
            Logger.warn("OfflineDownloadManager", "指定范围内没有章节: $startNumber-$endNumber")
            return
        }

        Logger.info("OfflineDownloadManager", "下载章节范围: 从第 $startNumber 章开始，共 $count 章 (实际: ${selectedChapters.size} 章)")
        startDownload(bookSkuId, selectedChapters, chapterType, false, discountId, listener)
    }

    /**
     * 处理下载错误码
     */
    fun handleDownloadError(errorCode: Int, errorMsg: String, bookSkuId: String, chapters: List<Chapter>, clear: Boolean) {
        // Flag 2 is added for 606 and cleared for every other code, so after each call it matches
        // the latest error.
        when (errorCode) {
            606 -> {
                chapters.forEach { chapter ->
                    ChapterRepository.getInstance().addFlag(
                        bookSkuId, chapter.chapterNumber, 2
                    )
                    // Flags are keyed by the raw chapterNumber, not by the number chosen from
                    // chapterType.
                    Logger.info("OfflineDownloadManager", "添加FLAG_CONTENT_606: bookSkuId=$bookSkuId, chapter=${chapter.chapterNumber}")
                }
                // toast提示错误信息
                if (errorMsg.isNotEmpty()) {
                    // The toast is skipped when no activity is on the stack.
                    ActivityStack.getInstance().top?.let { activity ->
                        ToastUtils.showMessage(activity, errorMsg)
                    }
                }
                // 调用BDBehaviorUtils的pageExposure方法上报
                val pageBehavior = PageBehavior()
                // The exposure uses BookManager's current book and chapter, not the bookSkuId
                // argument.
                val bookManager = BookManager.getInstance()
                pageBehavior.skuId = bookManager.bookSkuId
                pageBehavior.chapterNumber = if (bookManager.isControlGroup) bookManager.chapterNumber else bookManager.resolveChapterNumber(bookManager.chapterNumber)
                if (!bookManager.isControlGroup) pageBehavior.chapterNumberSplit = bookManager.chapterNumber
                pageBehavior.pageStyle = "弹窗"
                pageBehavior.sceneName = "下载限制"
                pageBehavior.pageCategory1 = "阅读器"

                BDBehaviorUtils.pageExposure(pageBehavior)
            }
            else -> {
                // 其他错误码，移除FLAG_CONTENT_606标记（如果存在）
                chapters.forEach { chapter ->
                    ChapterRepository.getInstance().clearFlag(
                        bookSkuId, chapter.chapterNumber, 2
                    )
                    Logger.info("OfflineDownloadManager", "移除FLAG_CONTENT_606: bookSkuId=$bookSkuId, chapter=${chapter.chapterNumber}, errorCode=$errorCode")
                }
            }
        }

        // 根据错误码进行相应处理
        when (errorCode) {
            // Code 602 clears the session only when clear is true. Codes 603 and 605 always clear
            // it. All other codes leave it untouched.
            602 -> {
                // 仅在clear为true时清空
                if (clear) {
                    UserSession.clear()
                }
            }

            603, 605 -> {
                UserSession.clear()
            }
        }
    }

    /**
     * 下载所有免费和已解锁的章节
     * @param bookSkuId 书籍标识
     * @param listener 下载结果监听器
     */
    fun downloadFreeAndUnlocked(
        bookSkuId: String,
        listener: DownloadListener?
    ) {
        val freeAndUnlockedChapters = getChapterList(bookSkuId).filter {
            it.isFree || it.isUnlock
        }
        // The listener is not called when nothing qualifies, the same as the other early returns.
        if (freeAndUnlockedChapters.isEmpty()) {
            Logger.warn("OfflineDownloadManager", "没有免费或已解锁章节")
            return
        }

        val book = BookRepository.getInstance().findBookBySkuId(bookSkuId)
        val chapterType = book?.chapterType ?: 0
        
        Logger.info("OfflineDownloadManager", "下载所有免费和已解锁章节: 共 ${freeAndUnlockedChapters.size} 章")
        // The discount id is empty for this download.
        startDownload(bookSkuId, freeAndUnlockedChapters, chapterType, false, "", listener)
    }

    /**
     * 下载当前章节后的所有章节
     * @param bookSkuId 书籍标识
     * @param startNumber 起始章节号
     * @param discountId 优惠券ID
     * @param listener 下载结果监听器
     */
    fun downloadFromChapter(
        bookSkuId: String,
        startNumber: Int,
        discountId: String,
        listener: DownloadListener?
    ) {
        val book = BookRepository.getInstance().findBookBySkuId(bookSkuId)
        val chapterType = book?.chapterType ?: 0
        
        val allChapters = getChapterList(bookSkuId)
        val selectedChapters = allChapters.filter { chapter ->
            chapter.getUseChapterNumber(chapterType) >= startNumber
        }

        // The listener is not called here either, so callers get no result for an empty selection.
        if (selectedChapters.isEmpty()) {
            Logger.warn("OfflineDownloadManager", "当前章后没有章节")
            return
        }

        Logger.info(
            "OfflineDownloadManager",
            "下载当前章后所有章节: 从第 $startNumber 章到最后，共 ${selectedChapters.size} 章"
        )
        // This call passes true for the fourth argument, where the other download entry points
        // pass false.
        startDownload(bookSkuId, selectedChapters, chapterType, true, discountId, listener)
    }
}

package com.brirevik.android.app.ui.page.book.viewmodel

import app.ads.UnlockParams
import app.ads.ChapterPurchaseState
import app.ads.ReaderData
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.MathUtils2
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorCustomManager
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.MemberProductResponseBean
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.data.room.repository.BookRepository
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookDirManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import unlock.ChapterSecret
import config.ReaderConfig
import logging.Logger
import state.PageState
import dagger.hilt.android.lifecycle.HiltViewModel
import activity.stack.ActivityStack
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

@HiltViewModel
class BookViewModel @Inject constructor(
    val readerWorker: ReaderWorker,
    val bookRepository: BookRepository,
    val chapterRepository: ChapterRepository
) : BaseViewModel() {

    companion object {
        const val CHAPTER_STATE_LIMIT = 3
        const val CACHE_CAPACITY = 108
    }

    private val popupLiveData: LiveData<PopupShowResponseBean> = MutableLiveData()
    private val memberProduct: LiveData<MemberProductResponseBean> = MutableLiveData()

    private val mainScope by lazy { MainScope() }
    private var autoUnlockEnabled: Boolean = false
    private val behaviorCustomManager = BehaviorCustomManager()
    lateinit var bookDirManager: BookDirManager

    // Chapter number -> time of the last unlock request for that chapter
    private val chapterMapB: MutableMap<Int, ChapterSecret> = HashMap()
    private val chapterPriceManager = BookChapterPriceManager()

    private var chapterUnlockInfo: UnlockParams? = null

    private var lastPlaybackTime: Long = 0
    private val bookManager = BookManager()
    private var nextPopup: PopupShowResponseBean.Popup? = null

    private var pageLoader: ReaderData? = null
    private var popup: PopupShowResponseBean.Popup? = null
    private var popupList: List<PopupShowResponseBean.Popup>? = null
    private var scrollType: Int = 0

    private val ioScope by lazy { CoroutineScope(Dispatchers.IO) }

    val behaviorCustomManagerProperty: BehaviorCustomManager
        get() = behaviorCustomManager

    val chapterPriceManagerProperty: BookChapterPriceManager
        get() = chapterPriceManager

    fun loadPreviousChapter() {
        // This guard keeps the chapter number from going below 0.
        if (bookManager.getChapterNumber() > 0) {
            openChapterWithLock(bookManager.getChapterNumber() - 1, true)
        }
    }

    /**
     * Unlocks the given chapter. A repeated request for the same chapter within three seconds is ignored.
     */
    suspend fun unlockChapter(unlockParams: UnlockParams): Boolean {
        // The three-second guard only covers free-lock requests that are not loading; other
        // requests always go ahead and overwrite the entry.
        if (!unlockParams.isLoading && unlockParams.isFreeLock && chapterMapB.containsKey(unlockParams.chapterNumber)) {
            if (AppUtils2.currentTimeMillis() - chapterMapB[unlockParams.chapterNumber]!!.unlockTime < 3000L)
                return false
        }

        try {
            Logger.info("ReaderViewModel", "Chapter unlock chapter: $unlockParams")
            chapterMapB[unlockParams.chapterNumber] =
                ChapterSecret(unlockParams.chapterNumber, AppUtils2.currentTimeMillis())
            if (!unlockParams.isLoading && !checkUnlockState(unlockParams)) {
                Logger.info("ReaderViewModel", "Chapter can not unlock chapter: $unlockParams")
                return false
            }
            if (unlockParams.isLocked) {
                preloadNextChapter()
            }

            val unlockResponse = fetchChapterUnlock(
                unlockParams.chapterNumber,
                unlockParams.chapterId,
                unlockParams.isAutoUnlock,
                unlockParams.unlockSource,
                unlockParams.isCoinLock,
                unlockParams.isSubscribeLock,
                unlockParams.isEnabled
            )
            // Both conditions are needed: a successful Result whose body has isResult set to false
            // still counts as a failure.
            val success = unlockResponse.isSuccess && unlockResponse.getOrNull()?.isResult == true

            Logger.info("ReaderViewModel", "Chapter end unlock, state: $success, chapter: ${unlockParams.chapterNumber}")

            // The response code is kept on the params so the finally block can test it against
            // 602.
            unlockParams.nextChapterNumber = unlockResponse.getCode()

            if (success) {
                val chapter = bookManager.findChapter(unlockParams.chapterNumber)
                if (chapter != null && !chapter.canRead()) {
                    updateChapterList(unlockParams, unlockResponse.getOrNull()?.chapterList)
                }
                unlockParams.unlockStatus.update(1)
                handleUnlockResult(unlockParams)
                if (!unlockParams.isSubscribeLock) {
                    // Failures in the reader callbacks are swallowed so that a successful unlock
                    // still returns true; the callbacks only run when the top activity is a
                    // BookActivity.
                    runCatching {
                        val activity = ActivityStack.getInstance().currentActivity()
                        if (activity is BookActivity) {
                            activity.readerController().onChapterUnlocked()
                        }
                    }
                }
                if (unlockParams.isSubscribeLock) {
                    runCatching {
                        val activity = ActivityStack.getInstance().currentActivity()
                        if (activity is BookActivity) {
                            activity.readerController().onSubscribeUnlocked()
                        }
                    }
                }
                // The read-chapter behavior is only reported when the unlocked chapter is the one
                // being read.
                if (unlockParams.chapterNumber == bookManager.getChapterNumber()) {
                    BehaviorLocalManager.singleton().chapterReader(true, "", true)
                    val behavior = BookBehavior()
                    behavior.errorReason = ""
                    behavior.unlockSuccess = true
                    BDBehaviorUtils.bookReadChapter(behavior)
                }
                return true
            }

            // This path does not return, so handleUnlockResult runs twice: once with purchase
            // state 103, then again with unlock status 2.
            if (!bookManager.isMemberFree() && unlockResponse.getCode() == 602 && unlockParams.isEnabled
                && unlockParams.chapterNumber == bookManager.getChapterNumber() && unlockParams.isCoinLock) {
                chapterUnlockInfo = copyParams(unlockParams)
                setUnlockParams(unlockParams)
                unlockParams.purchaseState = ChapterPurchaseState(103)
                handleUnlockResult(unlockParams)
            }
            unlockParams.unlockStatus.update(2)
            handleUnlockResult(unlockParams)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even after the early return at the unlock-state check, so the chapter's entry
            // only lives while a request is in flight.
            chapterMapB.remove(unlockParams.chapterNumber)
            val z = unlockParams.chapterNumber == bookManager.getChapterNumber() && unlockParams.isFreeLock &&
                    unlockParams.nextChapterNumber == 602
            // Refresh when any one holds: the lock is a subscribe lock; the current free-lock
            // chapter got code 602; the params are disabled but locked; or the code is not 602 and
            // the lock is a coin lock, the chapter is within 1 of the current one, or the book is
            // member-free.
            if (unlockParams.isSubscribeLock || z || !unlockParams.isEnabled && unlockParams.isLocked
                || unlockParams.nextChapterNumber != 602 && (unlockParams.isCoinLock || MathUtils2.isWithinRange(
                    unlockParams.chapterNumber,
                    bookManager.getChapterNumber(), 1) || bookManager.isMemberFree())) {
                refreshChapterUnlock()
            }
        }
        return false
    }

    fun isLoadingFinished(): Boolean {
        // With auto unlock on, loading counts as finished only when the balance is exactly 0;
        // missing wallet info gives false.
        if (autoUnlockEnabled) {
            if (MyApp.instance().accountManager().walletInfo()?.balance == 0) {
                return true
            }
            return false
        }
        return true
    }

    suspend fun checkAndUnlock(unlockParams: UnlockParams): Boolean {
        if (unlockParams.isCoinLock || (unlockParams.isFreeLock || bookManager.isMemberFree()) && unlockParams.chapterNumber == bookManager.getChapterNumber()) {
            if (!bookManager.isMemberFree()) {
                // A missing wallet counts as a balance of 0. When the balance is below the chapter
                // price, unlocking starts at once and preloading is skipped. Member-free books
                // skip this check.
                if ((MyApp.instance().accountManager().walletInfo()?.balance ?: 0) < chapterPriceManager.getChapterPrice(
                        unlockParams.chapterNumber)) {
                    return unlockChapter(unlockParams)
                }
            }
            if (ReaderConfig.isPreloadEnabled() && !bookManager.isLastChapter()) {
                preloadNextChapter()
            }
        }
        // Every path ends in unlockChapter; the branch above only decides whether to preload
        // first.
        return unlockChapter(unlockParams)
    }

    // 设置 LiveData 为 Cancelled 状态的辅助函数
    fun postReadingState(taskId: Int) {
        val data = readingState
        val state = PageState.Cancelled
        // The taskId is stored as the state's timestamp.
        state.setTimestamp(taskId)
        data.value = state
    }
}

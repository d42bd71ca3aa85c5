package com.brirevik.android.app.ui.page.book.viewmodel

import app.ads.UnlockParams
import app.ads.ReaderData
import app.ads.CallFrequencyModel
import app.ads.BookKey
import secret.ChapterSecret
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.component.behavior.BehaviorCustomManager
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.MemberProductResponseBean
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.data.network.NetWorkCacheFactory
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookDirManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import dagger.hilt.android.lifecycle.HiltViewModel
import activity.stack.ActivityStack
import app.reader.config.ReaderSettings
import app.toast.ToastUtils
import logging.Logger
import app.user.UserSession
import app.bookcopy.BookNavigator
import app.cache2.BookDirCache
import javax.inject.Inject

@HiltViewModel
class BookViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    manger: BookManager,
    readerWorker: ReaderWorker,
    chapterDataSource: ChapterRepository,
    bookDataSource: BookDataSource,
    chapterPriceManager: BookChapterPriceManager,
    behaviorManager: BehaviorLocalManager,
    customManager: BehaviorCustomManager
) : BaseViewModel() {

    companion object {
        const val TAG = "ReaderViewModel"
        const val CHAPTER_STATE_NONE = 0
        const val CHAPTER_STATE_READY = 1

        const val CHAPTER_STATE_LIMIT = 3

        const val POLL_INTERVAL_MS = 3000

        const val CHAPTER_DELAY_MS = 3000

        const val UNLOCK_Wint = 3000

        /**
         * 2 * 60 * 1000 = 120000 ms, which is two minutes. It is a Long so it adds to millisecond
         * timestamps without conversion.
         */
        const val UNLOCK_WINDOW_MS = 2 * 60 * 1000L
        /**
         * 3 * 12 * 3 = 108 entries.
         */
        internal const val CACHE_CAPACITY = 3 * 12 * 3

        internal const val REQUEST_CODE_LOGIN = 101
    }

    private val manager = manger
    private val readerWorker = readerWorker
    private val chapterDataSource = chapterDataSource
    private val bookDataSource = bookDataSource
    private val chapterPriceManager = chapterPriceManager
    private val behaviorManager = behaviorManager
    private val customManager = customManager

    private lateinit var bookDirManager: BookDirManager

    /**
     * The LiveData is created only on the first access of its getter.
     */
    private val chapterCacheLazy = lazy { MutableLiveData<ReaderData>() }
    val liveDataChapterCache get() = chapterCacheLazy.value

    private val chapterFastLazy = lazy { MutableLiveData<ReaderData>() }
    val liveDataChapterFast get() = chapterFastLazy.value

    private val paddingLazy = lazy { MutableLiveData<ReaderData>() }
    val liveDataPadding get() = paddingLazy.value

    private var pendingData: ReaderData? = null

    /**
     * -1 means no chapter is set yet.
     */
    private var currentChapterIndex = -1

    private var pendingChapterIndex = -1

    private var lastActionTime = 0L

    private var currentBookSkuId: String? = null

    /**
     * Bound to the main looper, so posted runnables run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var autoShowRecharge = true

    private var pendingUnlockChapter: Int = -1

    private var pendingUnlockParams: UnlockParams? = null

    private val chapterClickTimes: MutableMap<Int, Long> = mutableMapOf()

    private val cacheSecrets: MutableMap<Int, ChapterSecret> = mutableMapOf()
    private val fastSecrets: MutableMap<Int, ChapterSecret> = mutableMapOf()
    private val paddingSecrets: MutableMap<Int, ChapterSecret> = mutableMapOf()

    private val composeQueue: MutableList<Int> = mutableListOf()

    private val lifetimeSkuIds: MutableList<String> = mutableListOf()

    private var popup: PopupShowResponseBean.Popup? = null

    private var pendingPopup: PopupShowResponseBean.Popup? = null

    private var popupList: List<PopupShowResponseBean.Popup>? = null

    /**
     * The lambda reads pendingData when the runnable runs, not when it is created, so it handles
     * the latest value; if pendingData is null by then, nothing happens.
     */
    private var pendingRunnable = Runnable { pendingData?.let { handleChapterResult(it) } }

    private val callFrequency = CallFrequencyModel(lastCallTime = 0L)

    private val popupShowData: MutableLiveData<PopupShowResponseBean> = MutableLiveData()
    val liveDataPopup: LiveData<PopupShowResponseBean> = popupShowData

    private val memberProductData: MutableLiveData<MemberProductResponseBean> = MutableLiveData()
    val liveDataMemberProduct: LiveData<MemberProductResponseBean> = memberProductData


    fun setChapterIndexWithCheck(index: Int) {
        if (ReaderSettings.isFlipMode2()) {
            openChapterIndex(index, 104)
        } else {
            loadChapterFallback(index)
        }
    }

    private fun updateContentFlag(
        code: Int, msg: String, ch: Int, isAutoPay: Boolean
    ) {
        val skuId = manager.bookSkuId
        // 606 adds flag 2 for this chapter, and every other code removes it, so a later non-606
        // result clears an earlier 606 mark. The server message is shown only when it is not
        // empty.
        when (code) {
            606 -> {
                ChapterRepository.getInstance().addChapterFlag(skuId, ch, 2)
                Logger.info(TAG, "添加FLAG_CONTENT_606: bookSkuId=$skuId, chapter=$ch")
                if (msg.isNotEmpty()) {
                    ToastUtils.showMessage(
                        ActivityStack.getInstance().getTop(), msg
                    )
                }
            }

            else -> {
                ChapterRepository.getInstance().removeChapterFlag(skuId, ch, 2)
                Logger.info(
                    TAG,
                    "移除FLAG_CONTENT_606: bookSkuId=$skuId, chapter=" + "$ch, errorCode=$code"
                )
            }
        }
        // Codes below 600 show the failure toast only for the chapter currently open, so failures
        // for other chapters stay silent.
        if (code < 600) {
            if (ch == manager.chapterNumber) {
                ToastUtils.showToast(
                    ActivityStack.getInstance().getTop(),
                    R.string.vip_unlock_failed
                )
            }
        }

        // 602 refreshes the session and popups only for auto-pay, while 603 and 605 always do.
        when (code) {
            602 -> {
                if (isAutoPay) {
                    UserSession.refresh()
                    requestPopupShow(false)
                }
            }

            603, 605 -> {
                UserSession.refresh()
                requestPopupShow(false)
            }
        }
    }

    private fun updateChapterNumber(bookId: String, ch: Int) {
        // Reopens only for a valid id that differs from the current one, or when book details are
        // already loaded. chapterNumber is set before openBook so the open starts at ch.
        if ((currentBookSkuId != bookId || manager.bookDetail != null) && BookNavigator.isValidBookId(bookId)) {
            Logger.debug("update chapterNumber updateBookInfo: $ch")
            manager.chapterNumber = ch

            openBook(bookId, ch)
        }
    }

    private fun cacheBookDirectory() {
        val bookSkuId = manager.bookSkuId
        val cache = NetWorkCacheFactory.getCache(
            2, bookSkuId
        )

        // The key includes groupType, so the same book with a different group type gets its own
        // cache entry.
        val key = BookDirManager.buildCacheKey(manager.bookSkuId, manager.groupType)
        // The directory is stored as JSON text, so it must stay serializable by JsonUtils.
        val value = JsonUtils.toJson(BookDirCache.getInstance().toCacheData(BookKey(bookSkuId)))
        cache.put(key, value)
    }
}

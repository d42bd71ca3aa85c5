/*
 * Renders the end-of-book page of a short book inside ShortActivity. It shows a chapter price with
 * an unlock-or-recharge button, a membership card, an optional next-book recommendation and a
 * membership dialog that each book gets once. updateContent (also reached through bindData and
 * bindLocation) stores pageModel and bookSkuId, then fills the membership card, binds the cached
 * chapter price and posts the recommendation load. A price reaches the screen through
 * bindChapterPrice and resolvePriceText; a missing price starts a coroutine retry and arms a
 * 30-second timeout that switches to a retry state. Two LiveData observers registered in init
 * re-run these binds when prices or member products arrive. The companion's page keys are shared
 * by all instances, so a page is reported only once.
 */
package com.brirevik.android.app.ui.page.shorts.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.veldavex.setOnClickListenerNoRepeat
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ColorHelper
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.model.MemberProductResponseBean
import com.brirevik.android.app.data.model.WalletInfoBean
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.databinding.LayoutBookEndMaskBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.login.LoginActivity
import com.brirevik.android.app.ui.page.shorts.ShortActivity
import com.brirevik.android.app.ui.page.shorts.manager.ShortChapterPriceManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortMemberProductsManager
import com.brirevik.android.app.ui.page.shorts.view.vertical.ShortRecyclerView
import com.brirevik.android.app.ui.page.shorts.widget.dialog.ShortMemberDialog
import com.brirevik.android.app.ui.page.shorts.widget.dialog.ShortMemberTestDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import dagger.hilt.android.AndroidEntryPoint
import jc.Showable
import java.math.BigDecimal
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import app.ads.ChapterPriceState
import app.reader.chapter.ShortPageLocation
import app.reader.chapter.ShortUnlockParams
import app.reader.setting.ReaderSettings
import activity.stack.ActivityStack
import app.theme.ThemeResources
import app.user.UserSession

/**
 * 书末遮罩：章节价格解锁、会员入口与推荐书籍
 */
@AndroidEntryPoint
class BookEndMaskView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Hilt_BookEndMaskView(context, attrs, defStyleAttr) {
    /**
     * Supplies next-book lookups, cached books, the per-book "dialog shown" marks and the shared
     * scrollEnabledBeforeDialog flag that the dialog code reads and writes.
     */
    @Inject
    lateinit var shortManager: ShortManager
    @Inject
    lateinit var behaviorLocalManager: BehaviorLocalManager
    @Inject
    lateinit var shortPriceManager: ShortChapterPriceManager

    /**
     * Last page location handed in by updateContent or bindChapterPrice. The price, membership,
     * exposure and click paths all read it, and each of them does nothing or skips its work while
     * it is null.
     */
    private var pageModel: ShortPageLocation? = null
    /**
     * The price state most recently passed to bindChapterPrice. performUnlockFullBook builds its
     * purchase from this object, so a purchase charges what was last bound, not what was last
     * fetched.
     */
    private var chapterPurchase: ChapterPriceState? = null
    /**
     * Held only while the dialog is up, so that showUnlockDialogIfNeeded can refuse to open a
     * second one; the dismiss listener sets it back to null.
     */
    private var memberDialog: ShortMemberDialog? = null
    /**
     * Same role as memberDialog, but for the test variant chosen by
     * Initializer.useMemberTestDialog.
     */
    private var memberTestDialog: ShortMemberTestDialog? = null
    /**
     * Main-looper handler whose only job is the price-loading timeout; onDetachedFromWindow
     * empties it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True while a tryRetryChapterPrice loop runs. It makes a second retry return at once and
     * makes observePrice skip its rebind. The finally block resets it, and setRetryingPriceOf can
     * also set it from outside.
     */
    private var retryingPrice = false
    /**
     * Assigned as the first statement of init, because every later init step touches a bound view.
     */
    private lateinit var binding: LayoutBookEndMaskBinding

    @Inject
    lateinit var memberProductsManager: ShortMemberProductsManager
    /**
     * Book shown by the latest updateContent; it keys the dialog marks, the exposure page key and
     * the next-book lookup.
     */
    private var bookSkuId: String = "" // 当前书籍ID
    /**
     * Book whose member products were reported loaded last. The exposure callback compares it with
     * bookSkuId to decide whether member data belongs to the current book.
     */
    private var memberBookSkuId: String = "" // 当前会员产品对应的书籍ID
    /**
     * Monitor for showUnlockDialogIfNeeded, so its checks, its mark and the dialog creation run as
     * one step.
     */
    private val lock = Any()

    /**
     * Fires HIDE_DELAY_MS after updateLoadingState(true). When signed in it swaps the spinner for
     * the retry state. When signed out it does nothing and the loading view stays up.
     */
    private val hideRunnable = Runnable {
        // 价格加载超时：已登录时切换为失败重试状态
        if (UserSession.isLoggedIn()) {
            updateUnlockState(true)
        }
    }

    init {
        // Passing this as the parent attaches the inflated layout straight to the view.
        binding = LayoutBookEndMaskBinding.inflate(LayoutInflater.from(context), this)

        // 设置主题
        updateTheme()

        // 初始化事件处理
        setupClickListeners()

        // 初始化价格信息和会员产品观察者
        try {
            // A context that is not ShortActivity throws here. The catch below logs it and no
            // observer is registered, so prices and member data bind only through direct calls.
            // Both observers follow the activity's lifecycle.
            val activity = context as ShortActivity

            // 价格变化时重新绑定当前章节价格
            shortPriceManager.liveData.observe(activity) { result ->
                Logger.info(
                    TAG,
                    "update price: ${result?.price}, chapterNumber: ${result!!.chapterNumber}, crt num: ${pageModel?.chapterIndex}"
                )
                // The posted result is only logged; the price is re-read from the manager's cache
                // for the current pageModel, so updates for other chapters also rebind this page.
                observePrice(pageModel)
            }

            // 会员产品数据加载完成时更新
            memberProductsManager.loadedBookSkuData.observe(activity) { memberSkuId ->
                Logger.info(
                    TAG,
                    "update member products for bookSkuId: ${shortManager.bookSkuId},$memberSkuId"
                )
                // Remembered so that the exposure callback knows the member data now matches this
                // book.
                memberBookSkuId = memberSkuId
                // Rebuilds the membership card now that products may be cached for the current
                // book.
                updateMembershipPrice(pageModel)

                // 下一本书的会员产品数据加载完成后，重新加载推荐书籍信息
                val nextBookSkuId = shortManager.getNextBookSkuId(bookSkuId)
                // Refreshes the recommendation only when the loaded data is for the next book.
                // Example: current "A", next "B"; loading "B" reposts loadNextBook, loading "A"
                // does not.
                if (!nextBookSkuId.isNullOrEmpty() && nextBookSkuId == memberSkuId) {
                    Logger.info(
                        TAG,
                        "next book member products loaded, refresh recommend book, currentBookSkuId=$bookSkuId, nextBookSkuId=$nextBookSkuId"
                    )
                    scheduleRecommendLoad()
                }

                // 会员产品数据加载完成后，若满足曝光条件则补发埋点并尝试显示弹窗
                if (isExposureReady()) {
                    Logger.info(TAG, "会员产品数据已加载，尝试补发埋点")
                    reportExposure(pageModel, bookSkuId)
                    showUnlockDialogIfNeeded()
                }

            }
        } catch (e: ClassCastException) {
            Logger.error(TAG, "init: Context 不是 ShortActivity 类型，无法初始化观察者", e)
        } catch (e: Exception) {
            Logger.error(TAG, "init: 初始化过程发生异常", e)
        }
    }

    /**
     * All four controls call into this class; none changes state directly.
     */
    private fun setupClickListeners() {
        // Join Now 按钮点击（会员充值）
        binding.clUnlimited.setOnClickListenerNoRepeat(500L) {
            Logger.info(TAG, "Join Now clicked")
            onRechargeClicked()
        }

        // Unlock Full Book 按钮点击（购买全书）
        binding.clUnlockFullBook.setOnClickListener {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        binding.tvUnlock.setOnClickListenerNoRepeat(500L) {
            Logger.info(TAG, "Unlock Full Book clicked")
            performUnlockFullBook()
        }

        binding.clRecommendBook.setOnClickListenerNoRepeat(500L) {
            Logger.info(TAG, "Recommend Book")
            // The recommendation switches books only in curl flip (vertical) mode; in other modes
            // a tap only logs.
            if (ReaderSettings.isCurlFlipMode()) {
                try {
                    getActivity().binding.readerVerticalView.switchToNextBookFromEndMask()
                } catch (e: Throwable) {
                    Logger.error(TAG, "Recommend Book click: switch to next book failed", e)
                }
            }
        }

        // 曝光时尝试弹会员弹窗，并在会员产品数据匹配当前书籍时上报曝光埋点
        binding.layoutExposure.exposureCallback = object : Showable {
            // Runs when the exposure layout reports itself shown. The dialog check runs first,
            // whether or not member data matches.
            override fun show() {
                showUnlockDialogIfNeeded()
                // 数据不匹配时跳过埋点，并记录当前书籍
                if (bookSkuId != memberBookSkuId) {
                    Logger.warn(
                        TAG, "exposureBehavior: 会员产品数据不匹配，跳过埋点 - " +
                                "currentBookSkuId=$bookSkuId, bookMemberSkuId=$memberBookSkuId"
                    )
                    memberBookSkuId = bookSkuId // 立即更新，避免重复请求
                    return
                }
                reportExposure(pageModel, bookSkuId)
            }
        }
    }

    /**
     * loading态优先，否则显示立即解锁
     *
     */
    private fun updateLoadingState(showLoading: Boolean) {
        // Resets to the non-error layout first; the branches below then override only the pieces
        // that differ.
        updateUnlockState(false)
        // A discount chip is shown only for a discount that is currently valid; a missing price
        // state counts as none.
        val newDiscountValid = chapterPurchase?.isDiscountValid(true) ?: false

        if (showLoading) {// 显示 loading
            // Signed out, the button stays enabled so it can act as the login button; signed in,
            // it is dimmed and disabled while the price computes.
            setUnlockViewEnable(!UserSession.isLoggedIn())
            binding.chapterPriceCalculating.visibility = View.VISIBLE
            binding.chapterPriceCalculating.startCalculating()
            binding.tvNetError.visibility = View.GONE
            binding.tvUnlockFullBook.visibility = View.GONE
            binding.clPriceInfo.visibility = View.INVISIBLE

            // 检测超时
            handler.postDelayed(hideRunnable, HIDE_DELAY_MS)
        } else {  // 显示价格
            setUnlockViewEnable(true)
            binding.clPriceInfo.visibility = View.VISIBLE
            binding.tvDiscount.visibility = if (newDiscountValid) View.VISIBLE else View.GONE
            binding.chapterPriceCalculating.visibility = View.GONE
            binding.chapterPriceCalculating.stopCalculating()

            // Cancels the timeout so a price that arrived in time is not replaced by the retry
            // state.
            handler.removeCallbacks(hideRunnable)
        }
    }

    /**
     * true 显示价格获取失败（重试）状态，false 显示解锁按钮状态
     */
    private fun updateUnlockState(isLocal: Boolean) {
        // isLocal true means the error/retry layout; false means the normal price and button
        // layout.
        if (isLocal) {
            binding.chapterPriceCalculating.visibility = View.GONE
            binding.chapterPriceCalculating.stopCalculating()
        }
        binding.tvNetError.visibility = if (isLocal) View.VISIBLE else View.GONE
        binding.tvUnlockFullBook.visibility = if (!isLocal) View.VISIBLE else View.GONE
        binding.clPriceInfo.visibility = if (isLocal) View.INVISIBLE else View.VISIBLE
        setUnlockViewEnable(true)

        if (isLocal) {
            binding.tvUnlock.setText(context.getString(R.string.retry))
        } else {
            // Chooses the button label from the wallet. No wallet shows unlock; balance 0 shows
            // recharge. Balance 5 with real price 3 shows unlock, balance 3 with price 3 also
            // shows unlock, and balance 2 with price 3 shows recharge.
            val info: WalletInfoBean? = MyApp.instance().myAppViewModel.getWalletInfo()
            if (info == null) {
                binding.tvUnlock.setText(context.getString(R.string.reader_chapter_purchase_unlock))
            } else if (info.balance.toDouble() != 0.0) {
                if (!(info.balance.toDouble() < shortPriceManager.getRealPrice(
                        pageModel?.bookTitle ?: shortManager.bookSkuId
                    ))
                ) {
                    binding.tvUnlock.setText(context.getString(R.string.reader_chapter_purchase_unlock))
                } else {
                    binding.tvUnlock.setText(context.getString(R.string.recharge))
                }
            } else {
                binding.tvUnlock.setText(context.getString(R.string.recharge))
            }
        }
        // Applied last, so a signed-out user always sees the login label, whatever the wallet
        // check chose.
        if (!UserSession.isLoggedIn()) {
            binding.tvUnlock.setText(context.getString(R.string.me_login))
        }
        // The error line's text depends on sign-in state; it is visible only in the retry layout.
        if (UserSession.isLoggedIn()) {
            binding.tvNetError.text = context.getString(R.string.unlock_price_error)
        } else {
            binding.tvNetError.text = context.getString(R.string.unlock_login_failed)
        }
    }

    /**
     * 绑定章节信息
     */
    fun bindChapterPrice(
        pageModel: ShortPageLocation?,
        chapterItem: ChapterPriceState?,
        refresh: Boolean = true
    ) {
        // The hash tells apart log lines from the several mask instances a reader can create.
        Logger.info(TAG, "chapter price: ${this.hashCode()}")
        // The arguments are stored before the null check, so a null chapterItem still clears
        // chapterPurchase and leaves the views as they were.
        this.pageModel = pageModel
        chapterPurchase = chapterItem

        if (chapterItem == null) {
            return
        }
        val price = chapterItem.chapterPrice?.price

        // 初始化根布局及其内部状态：显示价格布局，隐藏网络错误布局和加载布局
        binding.clPriceInfo.visibility = View.VISIBLE
        binding.tvNetError.visibility = View.GONE
        binding.chapterPriceCalculating.visibility = View.GONE

        // Discount path: tvPrice gets the discount price, and the struck-through original price
        // and the discount title are shown. Without a valid discount, both extra views are hidden
        // and the plain price is used.
        val validPrice = if (chapterItem.isDiscountValid(true)) {
            binding.tvOriginalPrice.visibility = View.VISIBLE
            binding.tvDiscount.visibility = View.VISIBLE

            binding.tvOriginalPrice.text = formatPrice(price)
            binding.tvDiscount.text = chapterItem.chapterPrice?.discount?.title
            chapterItem.chapterPrice?.discount?.price
        } else {
            binding.tvOriginalPrice.visibility = View.GONE
            binding.tvDiscount.visibility = View.GONE
            price
        }

        // resolvePriceText also switches the loading state, so this line can start a retry.
        val priceText = resolvePriceText(validPrice, chapterItem.position, pageModel, chapterItem, refresh)
        binding.tvPrice.text = priceText
    }

    /**
     * 根据价格判断状态，返回顶部显示的价格文本
     */
    private fun resolvePriceText(
        price: Double?,
        position: Int,
        pageModel: ShortPageLocation?,
        chapterItem: ChapterPriceState?,
        refresh: Boolean
    ): String {
        // Zero and positive prices are shown, so 0.0 displays "0". Null or negative prices, e.g.
        // -1, go to the loading path.
        if (price != null && !(price < 0)) {
            updateLoadingState(false)
            return formatPrice(price)
        }

        // refresh false is passed by the retry and fetch paths, so a rebind from them never starts
        // another retry.
        if (refresh) {
            tryRetryChapterPrice(position, pageModel, chapterItem)
        }

        // Loading is entered after the retry launch, so the spinner and timeout run alongside the
        // retry loop.
        updateLoadingState(true)
        return ""
    }

    /**
     * 重试章节定价获取
     */
    private fun tryRetryChapterPrice(
        position: Int,
        pageModel: ShortPageLocation?,
        chapterItem: ChapterPriceState?
    ) {
        // Only one retry loop at a time; later requests are dropped rather than queued.
        if (retryingPrice) {
            Logger.info(TAG, "Already retrying price, skip duplicate call")
            return
        }
        // getActivity throws IllegalStateException outside ShortActivity. That is not caught here,
        // so the caller of bindChapterPrice sees it.
        val viewModel = getActivity().viewModel
        if (viewModel == null) return

        // Set before launch so that a call arriving before the coroutine starts is already
        // blocked.
        retryingPrice = true
        // The loop runs in the view model's scope, so detaching this view does not cancel it.
        viewModel.viewModelScope.launch {
            try {
                // 延迟一秒后开始重试
                delay(1000)

                // Timing: the first read comes about 1 s after the call and each failure waits 1 s
                // more, so the fifth and last read comes at about 5 s.
                for (index in 0 until 5) {
                    val priceBean = shortPriceManager.getChapterPrice(pageModel!!.bookTitle)
                    // After the fifth empty read, getChapterPrice with refresh false rebinds from
                    // the cache, and the loop ends.
                    if (priceBean == null && index == 4) {
                        Logger.info(
                            TAG,
                            "Try retry get chapter price failed, chapterNumber: $position, pageModel: $pageModel"
                        )
                        getChapterPrice(pageModel, chapterItem, refresh = false)
                        break
                    }

                    Logger.info(
                        TAG,
                        "Try retry get chapter price, chapterNumber: $position, index: $index, pageModel: $pageModel"
                    )
                    if (priceBean != null) {
                        // A found price is bound with refresh false, which shows it and clears the
                        // loading state and timeout.
                        bindChapterPrice(pageModel, ChapterPriceState().apply {
                            chapterPrice = priceBean
                            this.position = pageModel.chapterIndex
                        }, false)
                        break
                    }

                    // 延迟
                    delay(1000)
                }
            } catch (e: Exception) {
                Logger.error(TAG, "retryGetChapterPrice: 重试获取章节价格失败", e)
            } finally {
                // Runs on success, failure and cancellation, so observePrice and new retries
                // resume afterwards.
                retryingPrice = false
            }
        }
    }

    /**
     * 请求章节价格并重新绑定
     */
    private fun getChapterPrice(
        pageModel: ShortPageLocation?,
        chapterItem: ChapterPriceState?,
        refresh: Boolean = true
    ) {
        // Outside ShortActivity this throws; with a null view model nothing is fetched.
        val viewModel = getActivity().viewModel
        if (viewModel == null) return

        viewModel.viewModelScope.launch {
            if (pageModel == null) return@launch
            if (refresh) {
                // With refresh, the view model's unlock-or-load runs first and is awaited; the
                // cache read below then picks up its result.
                viewModel.unlockOrLoadPrevious(pageModel.bookTitle)
            }
            // Binding with refresh false means a still-missing price shows loading but starts no
            // new retry loop.
            bindChapterPrice(pageModel, ChapterPriceState().apply {
                chapterPrice = shortPriceManager.getChapterPrice(pageModel.bookTitle)
                position = pageModel.chapterIndex
            }, false)
        }
    }

    /**
     * Removes the pending timeout so it cannot touch the views of a detached mask.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 清理 Handler 回调，避免内存泄漏
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 显示价格相关视图（隐藏占位图）
     */
    private fun showBookEndContent() {
        // 隐藏占位图
        binding.chapterShield.visibility = View.GONE
        // 显示会员卡片
        binding.clUnlimited.visibility = View.VISIBLE
    }

    /**
     * 显示占位图（隐藏价格相关视图）
     */
    private fun showPlaceholder() {
        // 显示占位图
        binding.chapterShield.visibility = View.VISIBLE
        // 隐藏两个按钮容器
        binding.clUnlimited.visibility = View.GONE

        // The unlock card is hidden along with the membership card; setUnlockFullBookVisibility is
        // bypassed here.
        binding.clUnlockFullBook.visibility = View.GONE
    }

    /**
     * 更新书籍内容（填充书籍信息和章节价格）
     */
    fun updateContent(pageModel: ShortPageLocation, bookSkuId: String) {
        // Both fields are replaced before any lookup, so every later step and callback works on
        // the new page and book.
        this.pageModel = pageModel
        this.bookSkuId = bookSkuId

        // 打印调试信息
        val nextBookSkuId = shortManager.getNextBookSkuId(bookSkuId)
        val cachedNextBook = nextBookSkuId?.let { shortManager.getCachedBook(it) }
        Logger.info(
            TAG,
            "updateContent: currentBookSkuId=$bookSkuId, nextBookSkuId=$nextBookSkuId, " +
                    "hasCachedNextBook=${cachedNextBook != null}, pageModel=$pageModel"
        )

        // A finished book shows only the placeholder; price, membership, recommendation, badge and
        // theme refresh are all skipped.
        if (shortManager.isBookFinished) {
            // 显示占位图
            showPlaceholder()
            return
        }
        // 显示价格相关视图
        showBookEndContent()

        // 更新会员售卖位
        updateMembershipPrice(pageModel)

        // 刷新章节价格
        refreshChapterPrice()

        // 加载推荐书籍信息（下一本书）
        scheduleRecommendLoad()

        // 更新 NO AD 角标显示
        updateBadgeVisibility()
        // Theme is reapplied last, after content, so colors follow the current reading theme each
        // time a page is bound.
        updateTheme()
    }

    /**
     * 更新 NO AD 角标显示
     */
    private fun updateBadgeVisibility() {
        // The manager's advertising-unlock setting alone decides whether the NO AD badge is shown.
        val enable = shortPriceManager.isAdvertUnlockEnabled()
        binding.tvNoAd.visibility = if (enable) VISIBLE else GONE
    }

    /**
     * 刷新章节价格
     */
    private fun refreshChapterPrice() {
        // Does nothing while pageModel is null.
        pageModel?.run {
            // Asks for the unlock card before binding; Initializer can still keep it hidden.
            setUnlockFullBookVisibility(true)
            val chapterItem = ChapterPriceState().apply {
                chapterPrice = shortPriceManager.getChapterPrice(bookTitle)
                position = chapterIndex
            }
            bindChapterPrice(this, chapterItem)
        }
    }

    /**
     * 根据缓存价格重新绑定，重试期间跳过
     */
    private fun observePrice(pageModel: ShortPageLocation?) {
        // Observer entry point: skipped while a retry loop owns the price, so the two do not
        // rebind over each other.
        if (pageModel == null) return
        if (retryingPrice) {
            Logger.info(TAG, "Skipping observePrice during retry")
        } else {
            val chapterItem = ChapterPriceState().apply {
                chapterPrice = shortPriceManager.getChapterPrice(pageModel.bookTitle)
                position = pageModel.chapterIndex
            }
            bindChapterPrice(pageModel, chapterItem)
        }
    }

    /** 会员售卖位 **/
    private fun updateMembershipPrice(pageModel: ShortPageLocation?) {
        // Product data is keyed by pageModel.bookTitle, the same key the price manager uses.
        if (pageModel == null) return
        val products = memberProductsManager.getCachedProducts(pageModel.bookTitle)
        val firstProduct = products?.get(0)
        // The card needs both a link URL and a first product; otherwise the else branch hides it
        // and requests a load.
        if (memberProductsManager.hasLinkUrl(pageModel.bookTitle) && firstProduct != null) {
            binding.clUnlimited.visibility = View.VISIBLE
            setUnlockFullBookVisibility(true)

            // 更新会员卡片标题
            firstProduct.title?.let {
                if (it.isNotEmpty()) {
                    binding.tvUnlimitedTitle.text = it
                }
            }

            // 更新会员卡片副标题
            firstProduct.subTitle?.let {
                if (it.isNotEmpty()) {
                    binding.tvUnlimitedSubtitle.text = it
                }
            }

            // 更新会员卡片价格，价格部分放大并标红
            val priceText = firstProduct.displayPrice ?: ""
            val priceTextUnit = firstProduct.priceTextUnit ?: ""
            // Fills the template. Example: priceTextUnit "<price>/month" with displayPrice "9.99"
            // gives "9.99/month", and the span covers characters 0 to 4.
            val fullString = priceTextUnit.replace("<price>", priceText)
            val spannableString = SpannableString(fullString)
            // If the filled text does not contain the price, indexOf gives -1 and the text is set
            // with no spans.
            val startIndex = fullString.indexOf(priceText)
            if (startIndex >= 0) {
                val endIndex = startIndex + priceText.length
                // AbsoluteSizeSpan with an int takes pixels, so 20 sp is converted first.
                val textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    20f,
                    resources.displayMetrics
                ).toInt()
                spannableString.setSpan(
                    AbsoluteSizeSpan(textSize),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#D01111")),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // The base size is 12 sp, so only the price part appears enlarged.
            binding.tvUnlimitedPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            binding.tvUnlimitedPrice.text = spannableString

            // 更新文案
            firstProduct.notificationText?.let {
                if (it.isNotEmpty()) {
                    binding.tvUnlimitedHint.text = it
                }
            }

        } else {
            // 未获取到产品信息时立即尝试加载
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                memberProductsManager.loadMemberProductIfNeeded(pageModel.bookTitle)
            }

            // 隐藏会员卡片
            binding.clUnlimited.visibility = View.GONE
            // The unlock card stays requested even when there is no membership card.
            setUnlockFullBookVisibility(true)
        }
    }

    /**
     * 更新主题
     *
     */
    fun updateTheme() {
        try {
            // Theme type selects entries in the resource maps below.
            val themeType = ReaderSettings.getCurrentThemeType()

            // Fallback order is the current theme's drawable, then theme 0's, then a fixed
            // default; the same chain is used for the bottom color.
            val bgResId = ThemeResources.backgroundDrawables[themeType]
                ?: ThemeResources.backgroundDrawables.get(0)
                ?: R.drawable.bg_gradient_white
            binding.topView.setBackgroundResource(bgResId)
            val bottomBgColorResId =
                ThemeResources.backgroundColors[themeType] ?: ThemeResources.backgroundColors[0]
                ?: R.color.color_F4F4F4
            binding.bottomView.setBackgroundColor(ContextCompat.getColor(context, bottomBgColorResId))
        } catch (e: Exception) {
            Logger.error(TAG, "updateTheme: 设置主题失败", e)
            // Any failure resets both areas to the fixed defaults, so the mask never keeps
            // half-applied theme colors.
            binding.topView.setBackgroundResource(R.drawable.bg_gradient_white)
            binding.bottomView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_F4F4F4))
        }

        // 应用主题相关颜色
        applyThemeColors(ReaderSettings.isInReadingTheme())

        // 折前价格删除线
        binding.tvOriginalPrice.paintFlags = binding.tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    /**
     * 应用主题相关颜色
     *
     */
    private fun applyThemeColors(isInDarkTheme: Boolean) {
        // Every background below falls back from the current theme type to type 0 to a fixed
        // resource.
        try {
            val themeType = ReaderSettings.getCurrentThemeType()

            // 应用卡片背景
            val unlimitedBgRes =
                unlimitedCardBgs[themeType] ?: unlimitedCardBgs[0]
                ?: R.drawable.ic_short_unlimited_card_bg
            binding.clUnlimited.setBackgroundResource(unlimitedBgRes)
            // 黑色主题去掉第二层背景，其他主题使用默认背景
            if (themeType == 3) {
                // A resource id of 0 removes the second card layer's background.
                binding.clUnlimitedSecond.setBackgroundResource(0)
            } else {
                binding.clUnlimitedSecond.setBackgroundResource(R.drawable.ic_short_unlimited_card_second_bg)
            }

            val secondBgRes = coinCardBgs[themeType] ?: coinCardBgs[0]
            ?: R.drawable.ic_short_coin_card_bg
            binding.clUnlockFullBook.setBackgroundResource(secondBgRes)

            val textColor = cardTextColors[themeType] ?: cardTextColors[0]
            ?: ColorHelper.resolveColor(R.color.color_F1F1F1)
            // Applies the theme's color as the discount chip's background.
            binding.tvDiscount.helper.setBackgroundColorNormal(textColor)

            // 推荐书籍布局，根据主题设置渐变/边框
            // 渐变色：开始色 + 结束色
            val gradientColors = gradientColors[themeType] ?: gradientColors[0]
            ?: intArrayOf(0xFFFFFFFF.toInt(), 0xFFFFFF)

            // 边框颜色值
            val borderColors = borderColors[themeType] ?: borderColors[0]
            ?: intArrayOf(0x1A000000, 0)

            binding.clRecommendBook.setBackgroundGradient(gradientColors, 1)
            // 边框宽度（单位：dp → px）
            binding.clRecommendBook.setBorderGradient(
                borderColors, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    context.resources.displayMetrics
                ), 1
            )
        } catch (e: Exception) {
            // On failure the theme-0 set is applied, the same values the fallback chains give.
            Logger.error(TAG, "applyThemeColors: 应用主题颜色失败", e)
            // 使用默认颜色
            binding.clUnlimited.setBackgroundResource(R.drawable.ic_short_unlimited_card_bg)
            binding.clUnlimitedSecond.setBackgroundResource(R.drawable.ic_short_unlimited_card_second_bg)
            binding.clUnlockFullBook.setBackgroundResource(R.drawable.ic_short_coin_card_bg)
            binding.tvDiscount.helper.setBackgroundColorNormal(ColorHelper.resolveColor(R.color.color_F1F1F1))
            binding.clRecommendBook.setBackgroundGradient(intArrayOf(0xFFFFFFFF.toInt(), 0xFFFFFF), 1)
            binding.clRecommendBook.setBorderGradient(
                intArrayOf(0x1A000000, 0), TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    context.resources.displayMetrics
                ), 1
            )
        }

        // 根据翻页模式设置滑动提示文案与图标
        if (ReaderSettings.isCurlFlipMode()) {
            // Curl flip mode reads vertically, so the hint says swipe up; every other mode says
            // swipe left. The icon variant follows the dark flag.
            binding.tvSwip.setText(R.string.swipe_up_to_read)
            val drawableRes = if (isInDarkTheme) R.drawable.ic_short_swipe_up_dark else R.drawable.ic_short_swipe_up
            binding.tvSwip.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)
        } else {
            binding.tvSwip.setText(R.string.swipe_left_to_read)
            val drawableRes =
                if (isInDarkTheme) R.drawable.ic_short_swipe_left_dark else R.drawable.ic_short_swipe_left
            binding.tvSwip.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)
        }

        // 根据深色主题设置文字颜色
        if (isInDarkTheme) {
            // Dark reading themes use white and translucent white text; the else branch uses black
            // and greys.
            binding.chapterPriceCalculating.setTextColor(ColorHelper.resolveColor(R.color.white))
            binding.tvNetError.setTextColor(ColorHelper.resolveColor(R.color.white))
            binding.tvUnlockFullBook.setTextColor(ColorHelper.resolveColor(R.color.white))
            binding.tvPrice.setTextColor(ColorHelper.resolveColor(R.color.white))
            binding.tvOriginalPrice.setTextColor(ColorHelper.resolveColor(R.color.white_60))
            binding.tvDiscount.setTextColor(ColorHelper.resolveColor(R.color.white_80))

            binding.tvNoAd.setTextColor(ColorHelper.resolveColor(R.color.color_606060))

            binding.tvBookName.setTextColor(ColorHelper.resolveColor(R.color.white))
            binding.tvRecommendForYou.setTextColor(ColorHelper.resolveColor(R.color.color_606060))
            binding.tvSwip.setTextColor(ColorHelper.resolveColor(R.color.color_606060))
        } else {
            binding.chapterPriceCalculating.setTextColor(ColorHelper.resolveColor(R.color.color_000000))
            binding.tvNetError.setTextColor(ColorHelper.resolveColor(R.color.color_000000))
            binding.tvUnlockFullBook.setTextColor(ColorHelper.resolveColor(R.color.color_000000))
            binding.tvPrice.setTextColor(ColorHelper.resolveColor(R.color.color_000000))
            binding.tvOriginalPrice.setTextColor(ColorHelper.resolveColor(R.color.color_888888))
            binding.tvDiscount.setTextColor(ColorHelper.resolveColor(R.color.color_666666))

            binding.tvNoAd.setTextColor(ColorHelper.resolveColor(R.color.black_25))

            binding.tvBookName.setTextColor(ColorHelper.resolveColor(R.color.color_000000))
            binding.tvRecommendForYou.setTextColor(ColorHelper.resolveColor(R.color.black_25))
            binding.tvSwip.setTextColor(ColorHelper.resolveColor(R.color.black_25))
        }
        // The member card's words read on its card, dark blue in the dark theme.
        val cardText = ColorHelper.resolveColor(if (isInDarkTheme) R.color.white else R.color.color_000000)
        // Membership card text is white when the dark flag is set and black otherwise, applied to
        // these five views after the other colors.
        listOf(binding.tvUnlimitedTitle, binding.tvUnlimitedSubtitle, binding.tvUnlimitedPrice, binding.tvUnlimitedHint, binding.tvJoinNow)
            .forEach { it.setTextColor(cardText) }
    }

    /**
     * 检查登录状态，如果未登录则跳转到登录页面
     *
     * @return true表示已登录，false表示未登录并已跳转登录页面
     */
    private fun checkLoginOrRedirect(): Boolean {
        // Used as a guard by both button handlers: false means a login screen was opened and the
        // click must stop.
        if (!UserSession.isLoggedIn()) {
            // Login starts from the top of the activity stack, not from this view's context.
            val activity: BaseActivity<*, *> = ActivityStack.getInstance().currentActivity()
            // The book and chapterNumber3 go along so that login can lead back to this position.
            LoginActivity.startWithBookChapter(
                activity,
                "短篇阅读器",
                bookSkuId,
                shortManager.chapterNumber3
            )
            return false
        }
        return true
    }

    /**
     * 满足条件时显示会员解锁弹窗，每本书只显示一次
     *
     * @return true 表示已显示弹窗
     */
    fun showUnlockDialogIfNeeded(): Boolean {
        // Shared by the member-products observer and the exposure callback; the lock keeps one
        // call's checks and mark from interleaving with another's.
        synchronized(lock) {
            try {
                // false means another dialog already disabled paging, or paging is being held off,
                // so no new dialog opens.
                if (!shortManager.scrollEnabledBeforeDialog) {
                    Logger.info(
                        TAG,
                        "showUnlockDialogIfNeeded: scrollEnabledBeforeDialog=false，弹窗显示中或翻页被禁用，跳过 - bookSkuId=$bookSkuId"
                    )
                    return false
                }
                // Once per book: a book marked by an earlier show or dismiss is skipped for good
                // unless the mark is cleared.
                if (shortManager.hasShownUnlockDialog(bookSkuId)) {
                    Logger.info(TAG, "showUnlockDialogIfNeeded: 当前书已显示过弹窗，跳过 - bookSkuId=$bookSkuId")
                    return false
                }
                if (memberDialog?.isShowing == true) {
                    Logger.info(TAG, "showUnlockDialogIfNeeded: 弹窗正在显示，跳过")
                    return false
                }
                if (memberTestDialog?.isShowing == true) {
                    Logger.info(TAG, "showUnlockDialogIfNeeded: Test 弹窗正在显示，跳过")
                    return false
                }
                if (!UserSession.isLoggedIn()) {
                    Logger.info(TAG, "showUnlockDialogIfNeeded: 用户未登录，跳过")
                    return false
                }
                if (!memberProductsManager.hasLinkUrl(bookSkuId)) {
                    Logger.info(
                        TAG,
                        "showUnlockDialogIfNeeded: 没有有效的会员产品数据，跳过 - bookSkuId=$bookSkuId"
                    )
                    return false
                }
                // Zero locked chapters means the book is already unlocked, so there is nothing to
                // sell.
                if (shortManager.getLockedChapterCount(bookSkuId) == 0) {
                    Logger.info(TAG, "showUnlockDialogIfNeeded: 该书已经全部解锁")
                    return false
                }
                // Marked before any UI work, so calls that come after this point stop at the
                // hasShownUnlockDialog check. Both failure paths below clear the mark again.
                shortManager.markUnlockDialogShown(bookSkuId)
                Logger.info(TAG, "showUnlockDialogIfNeeded: 已标记当前书已显示过弹窗 - bookSkuId=$bookSkuId")
                Logger.info(TAG, "showUnlockDialogIfNeeded: 所有条件满足，显示解锁弹窗 - bookSkuId=$bookSkuId")

                val activity = getActivity()
                // A finishing or destroyed activity cannot host a dialog, so the mark is undone
                // for a later attempt.
                if (activity.isFinishing || activity.isDestroyed) {
                    Logger.warn(TAG, "showUnlockDialogIfNeeded: Activity 已销毁，无法显示弹窗")
                    // 撤销标记，以便之后重试
                    shortManager.clearUnlockDialogShown(bookSkuId)
                    return false
                }

                val isVerticalMode = ReaderSettings.isCurlFlipMode()
                Logger.info(
                    TAG,
                    "showUnlockDialogIfNeeded: 翻页模式=" + (if (isVerticalMode) "上下翻页" else "左右翻页")
                )
                // 弹窗显示期间禁止翻页
                if (isVerticalMode) {
                    // Vertical mode stops any fling and disables scrolling, then records the
                    // disabled state in the shared flag.
                    try {
                        val readerScrollView: ShortRecyclerView =
                            activity.binding.readerVerticalView.binding.readerScrollView
                        readerScrollView.stopScroll()
                        readerScrollView.setEnableScroll(false)
                        Logger.info(TAG, "showUnlockDialogIfNeeded: 上下翻页模式，已停止并禁用页面滚动")
                        shortManager.scrollEnabledBeforeDialog = false
                        Logger.info(TAG, "showUnlockDialogIfNeeded: 保存滚动恢复状态")
                    } catch (e: Exception) {
                        Logger.error(TAG, "showUnlockDialogIfNeeded: 停止滚动失败", e)
                        // If stopping fails, the flag stays true so that later dialog checks are
                        // not blocked.
                        shortManager.scrollEnabledBeforeDialog = true
                    }
                } else {
                    // Horizontal mode turns off paging on the reader view directly.
                    activity.binding.readerView.pagingEnabled = false
                    shortManager.scrollEnabledBeforeDialog = false
                }

                // The test variant is registered with the activity through setShowingDialog; the
                // regular dialog below is not.
                if (Initializer.useMemberTestDialog()) {
                    val dialog = ShortMemberTestDialog(activity)
                    activity.setShowingDialog(dialog)
                    dialog.showForBook(bookSkuId, false)
                    dialog.setOnProductSelectListener(object : ShortMemberTestDialog.OnProductSelectListener {
                        override fun onProductSelected(product: MemberProductResponseBean, index: Int) {
                            Logger.info(TAG, "会员产品选择: productId=${product.productId}, index=$index")
                            val currentPage = pageModel
                            // A selected product opens only when there is a page and a non-empty
                            // link; its list index is passed on.
                            if (currentPage != null && !TextUtils.isEmpty(product.linkUrl)) {
                                getActivity().openLink(
                                    product.linkUrl,
                                    currentPage.bookTitle, currentPage.chapterIndex,
                                    product.scene,
                                    product.pageId,
                                    product.productId,
                                    index
                                )
                            }
                        }
                    })
                    memberTestDialog = dialog
                    // Dismissing marks the book again, sets the flag back to true, then re-enables
                    // vertical scrolling and checks the next book is loaded, or restores
                    // horizontal paging at chapterNumber3.
                    dialog.setOnDismissListener {
                        Logger.info(TAG, "解锁弹窗关闭: bookSkuId=$bookSkuId")
                        shortManager.markUnlockDialogShown(bookSkuId)
                        shortManager.scrollEnabledBeforeDialog = true
                        if (isVerticalMode) {
                            try {
                                val readerScrollView: ShortRecyclerView =
                                    activity.binding.readerVerticalView.binding.readerScrollView
                                readerScrollView.setEnableScroll(shortManager.scrollEnabledBeforeDialog)
                                Logger.info(
                                    TAG,
                                    "解锁弹窗关闭: 已恢复页面滚动状态 - enabled=${shortManager.scrollEnabledBeforeDialog}"
                                )
                                activity.ensureNextBookLoaded("bookEndMaskUnlockTestDialogDismiss")
                            } catch (e: Exception) {
                                Logger.error(TAG, "解锁弹窗关闭: 恢复滚动状态失败", e)
                            }
                        } else {
                            activity.binding.readerView.restorePaging(shortManager.chapterNumber3, true)
                        }
                        setUnlockFullBookVisibility(true)
                        Logger.info(TAG, "解锁弹窗关闭: 展开 Other options 并记录状态 - bookSkuId=$bookSkuId")
                        activity.setShowingDialog(null)
                        memberTestDialog = null
                    }
                    // show() comes after all listeners are attached, so a dismiss can never find
                    // them missing.
                    memberTestDialog?.show()
                } else {
                    // Same flow as the test branch, with the regular dialog and its own listener
                    // type.
                    val dialog = ShortMemberDialog(activity)
                    dialog.showForBook(bookSkuId, false)
                    dialog.setOnMemberClickListener(object : ShortMemberDialog.OnMemberClickListener {
                        override fun onMemberSelected(product: MemberProductResponseBean, index: Int) {
                            Logger.info(TAG, "会员产品选择: productId=${product.productId}, index=$index")
                            val currentPage = pageModel
                            if (currentPage != null && !TextUtils.isEmpty(product.linkUrl)) {
                                getActivity().openLink(
                                    product.linkUrl,
                                    currentPage.bookTitle, currentPage.chapterIndex,
                                    product.scene,
                                    product.pageId,
                                    product.productId,
                                    index
                                )
                            }
                        }
                    })
                    memberDialog = dialog
                    dialog.setOnDismissListener {
                        Logger.info(TAG, "解锁弹窗关闭: bookSkuId=$bookSkuId")
                        shortManager.markUnlockDialogShown(bookSkuId)
                        shortManager.scrollEnabledBeforeDialog = true
                        if (isVerticalMode) {
                            try {
                                val readerScrollView: ShortRecyclerView =
                                    activity.binding.readerVerticalView.binding.readerScrollView
                                readerScrollView.setEnableScroll(shortManager.scrollEnabledBeforeDialog)
                                Logger.info(
                                    TAG,
                                    "解锁弹窗关闭: 已恢复页面滚动状态 - enabled=${shortManager.scrollEnabledBeforeDialog}"
                                )
                                activity.ensureNextBookLoaded("bookEndMaskUnlockDialogDismiss")
                            } catch (e: Exception) {
                                Logger.error(TAG, "解锁弹窗关闭: 恢复滚动状态失败", e)
                            }
                        } else {
                            activity.binding.readerView.restorePaging(shortManager.chapterNumber3, true)
                        }
                        setUnlockFullBookVisibility(true)
                        Logger.info(TAG, "解锁弹窗关闭: 展开 Other options 并记录状态 - bookSkuId=$bookSkuId")
                        memberDialog = null
                    }
                    // Shown last, after the listeners, as in the test branch.
                    memberDialog?.show()
                }
                Logger.info(TAG, "showUnlockDialogIfNeeded: 解锁弹窗已显示")
                return true
            } catch (e: Exception) {
                // On any exception the activity's showing dialog and this book's mark are cleared,
                // so a later exposure can try again.
                Logger.error(TAG, "showUnlockDialogIfNeeded: 显示解锁弹窗失败", e)
                runCatching {
                    getActivity().setShowingDialog(null)
                }
                shortManager.clearUnlockDialogShown(bookSkuId)
                return false
            }
        }
    }

    /**
     * 统一的曝光上报逻辑
     * 只要满足特定条件就上报曝光数据，确保每个 pageKey 只上报一次
     *
     * @param pageModel 当前页面模型
     * @param mBookId 当前书籍ID
     */
    private fun reportExposure(pageModel: ShortPageLocation?, mBookId: String) {
        try {
            // A missing page or an empty book id gives no report and leaves the stored keys
            // untouched.
            if (pageModel == null || mBookId.isEmpty()) {
                Logger.warn(TAG, "exposureBehavior: 数据不完整，跳过埋点 - pageModel=$pageModel, bookSkuId=$mBookId")
                return
            }

            val crtChapterNum = pageModel.chapterIndex
            val chapterIndex = pageModel.pageNumber

            if (isExposureReady()) {
                // The key joins book, chapter index and page number, e.g. "B7_3_12"; any change in
                // one of them counts as a new page.
                val currentPageKey = "${mBookId}_${crtChapterNum}_$chapterIndex"
                Logger.info(TAG, "exposureBehavior: currentPageKey=$currentPageKey," +
                            "lastReportedPageKey=$lastReportedPageKey,lastReportedRechargePageKey=$lastReportedRechargePageKey")
                // Synchronized on the companion because both keys are shared by every mask
                // instance.
                synchronized(Companion) {
                    // 检查是否已经上报过该 pageKey
                    if (currentPageKey != lastReportedPageKey) {
                        lastReportedPageKey = currentPageKey
                        val bookBehavior = BookBehavior().apply {
                            isAdChapter = false
                            this.progressAdStr = ""
                            this.ab_test = ShortManager.getInstance().advertUnlockStr?.abTest
                            this.ab_test_name = ShortManager.getInstance().advertUnlockStr?.abGroupTest
                            this.layer_strategy = ShortManager.getInstance().advertUnlockStr?.layerStrategy
                            this.user_stratification_name =
                                ShortManager.getInstance().advertUnlockStr?.userStratificationName
                            this.isShort = true
                        }
                        BDBehaviorUtils.chapterPurchasePageExposure(bookBehavior)
                    }
                    // 会员充值页面曝光（只在有会员数据时上报）
                    if (memberProductsManager.hasLinkUrl(pageModel.bookTitle)) {
                        if (currentPageKey != lastReportedRechargePageKey) {
                            lastReportedRechargePageKey = currentPageKey

                            val products = memberProductsManager.getCachedProducts(pageModel.bookTitle)
                            // The first cached product supplies all the strategy and page fields
                            // of the event.
                            val firstProduct = products?.get(0)
                            val rechargeBehavior = RechargeBehavior().apply {
                                chargeCategory1 = "阅读器"
                                chargeCategory2 = "会员充值"
                                extName = firstProduct?.productStrategy?.abTest
                                extGrpName = firstProduct?.productStrategy?.abGroupTest
                                userPolicyName = firstProduct?.productStrategy?.layerStrategy
                                userStratificationName = firstProduct?.productStrategy?.userStratificationName
                                pageName = firstProduct?.pageName
                                pageId = firstProduct?.pageId
                                productId = firstProduct?.productId
                                productName = firstProduct?.productName
                                vipPageId = firstProduct?.vipPageId
                                vipPageName = firstProduct?.vipPageName
                                fromShort = true
                            }
                            BehaviorLocalManager.singleton().chargePageExposure(rechargeBehavior)
                            BDBehaviorUtils.rechargePageExposure(rechargeBehavior)
                            Logger.info(TAG, "充值页面曝光埋点已上报: pageKey=$currentPageKey")
                        } else {
                            Logger.info(TAG, "充值页面曝光埋点已上报过，跳过: pageKey=$currentPageKey")
                        }
                    } else {
                        Logger.info(TAG, "会员产品数据尚未加载，等待数据加载完成后补发埋点")
                    }
                }
            } else {
                // A page that is no longer exposed clears both keys. Leaving and returning to the
                // same page then reports it again.
                synchronized(Companion) {
                    if (lastReportedPageKey.isNotEmpty()) {
                        lastReportedPageKey = ""
                    }
                    // 清除上次上报的记录，以便下次进入时可以重新上报
                    if (lastReportedRechargePageKey.isNotEmpty()) {
                        lastReportedRechargePageKey = ""
                    }
                }
            }

        } catch (e: Throwable) {
            // 埋点失败不影响页面
        }
    }

    /**
     * 判断末页遮罩当前是否满足曝光条件
     */
    private fun isExposureReady(): Boolean {
        // Throws outside ShortActivity; the callers that catch it treat that as not ready.
        val activity = getActivity()
        return if (ReaderSettings.isCurlFlipMode()) {
            // 上下翻页模式：需为真正的末页且曝光区域完整可见
            val isRealLastPage = activity.binding.readerVerticalView.isRealLastPage
            val isLayoutExposureVisible = isLayoutExposureVisible()
            isRealLastPage && isLayoutExposureVisible
        } else {
            // Horizontal mode only asks the manager whether the current page index is the book's
            // last.
            shortManager.isLastPageOfBook(bookSkuId, shortManager.pageIndex)
        }
    }

    /**
     * 判断 layoutExposure 是否实际可见
     */
    private fun isLayoutExposureVisible(): Boolean {
        val layoutExposure = binding.layoutExposure

        // 检查基本属性
        if (!layoutExposure.isShown || layoutExposure.visibility != View.VISIBLE) {
            return false
        }

        // 检查是否真正可见
        val visibleRect = Rect()
        // false means no part of the view is on screen.
        if (!layoutExposure.getLocalVisibleRect(visibleRect)) {
            return false
        }

        // 计算可见高度
        val visibleHeight = abs(visibleRect.bottom - visibleRect.top)
        val visibleWidth = abs(visibleRect.right - visibleRect.left)
        val totalHeight = layoutExposure.height
        val totalWidth = layoutExposure.width

        // 若可见高度和宽度都超过总尺寸的99%，则认为是可见的
        return totalHeight != 0
                && totalWidth != 0
                && visibleHeight > totalHeight * 0.99f
                && visibleWidth > totalWidth * 0.99f
    }

    /**
     * 加载下一本推荐书籍信息
     */
    fun loadNextBook() {
        try {
            // No next book hides the card and stops.
            val nextBookSkuId = shortManager.getNextBookSkuId(bookSkuId)
            Logger.info(TAG, "loadNextBook: currentBookSkuId=$bookSkuId, nextBookSkuId=$nextBookSkuId")
            if (nextBookSkuId.isNullOrEmpty()) {
                binding.clRecommendBook.visibility = View.GONE
                Logger.info(TAG, "loadNextBook: No next book, hiding view")
                return
            }
            // Only the cache is read here; nothing is fetched synchronously.
            val nextBookInfo: Book? = shortManager.getCachedBook(nextBookSkuId)
            Logger.info(TAG, "loadNextBook: query cache for nextBookSkuId=$nextBookSkuId, nextBookInfo=$nextBookInfo")
            if (nextBookInfo == null) {
                binding.clRecommendBook.visibility = View.GONE
                Logger.warn(
                    TAG,
                    "loadNextBook: Next book info not found for $nextBookSkuId, currentBookSkuId=$bookSkuId"
                )
                // On a cache miss vertical mode asks the activity to preload the next book;
                // horizontal mode just keeps the card hidden.
                if (ReaderSettings.isCurlFlipMode()) {
                    // The chapter falls back to the manager's chapterNumber3 when there is no
                    // page.
                    val chapter = pageModel?.chapterIndex ?: shortManager.chapterNumber3
                    Logger.info(
                        TAG,
                        "loadNextBook: cache miss, request preload for next book, currentBookSkuId=$bookSkuId" +
                                ", chapter=$chapter, nextBookSkuId=$nextBookSkuId"
                    )
                    getActivity().requestPreloadNextBookIfNeeded("bookEndMaskLoadNextBookCacheMiss", bookSkuId, chapter)
                }
                return
            }
            // The card is shown only with a cached book whose name can be filled.
            binding.clRecommendBook.visibility = View.VISIBLE
            binding.tvBookName.text = nextBookInfo.bookName
            Logger.info(
                TAG,
                "loadNextBook: Loaded next book: ${nextBookInfo.bookName}, visibility=${binding.clRecommendBook.visibility}"
            )
        } catch (e: Exception) {
            Logger.error(TAG, "loadNextBook: Error loading next book", e)
            // Any error hides the card, so a stale recommendation never stays visible.
            binding.clRecommendBook.visibility = View.GONE
        }
    }

    /**
     * 在下一帧加载推荐书籍
     */
    fun scheduleRecommendLoad() {
        // post runs the load after the current main-thread work, so bindings and layout done in
        // this pass come first.
        post {
            Logger.info(
                TAG,
                "loadRecommendBooks: currentBookSkuId=$bookSkuId, attached=$isAttachedToWindow"
            )
            loadNextBook()
        }
    }

    /**
     * 点击 Join Now 跳转会员充值
     */
    fun onRechargeClicked() {
        // Signed-out users go to login and no event or link follows.
        if (!checkLoginOrRedirect()) return

        // Does nothing without a page.
        pageModel?.run {
            val products = memberProductsManager.getCachedProducts(bookTitle)
            // Without cached products, every product field in the event and link below is null or
            // a default.
            val firstProduct = products?.get(0)

            // 记录充值场景来源
            RechargeSourceNode.rechargeSources("阅读器", "会员充值")

            // 上报充值页面点击埋点
            val rechargeBehavior = RechargeBehavior().apply {
                chargeCategory1 = "阅读器"
                chargeCategory2 = "会员充值"
                buttonName = "短篇会员"
                extName = firstProduct?.productStrategy?.abTest
                extGrpName = firstProduct?.productStrategy?.abGroupTest
                userPolicyName = firstProduct?.productStrategy?.layerStrategy
                userStratificationName = firstProduct?.productStrategy?.userStratificationName
                pageName = firstProduct?.pageName
                pageId = firstProduct?.pageId
                productId = firstProduct?.productId
                productName = firstProduct?.productName
                vipPageId = firstProduct?.vipPageId
                vipPageName = firstProduct?.vipPageName
                productSkuInfo = firstProduct?.productSkuInfo
                productBaseId = firstProduct?.productBaseId
                productBaseName = firstProduct?.productBaseName
                productType = "会员"
                actionType = "商品"
                fromShort = true
            }
            // The click event is sent before the link opens.
            BDBehaviorUtils.rechargePageClick(rechargeBehavior)

            val activity = getActivity()
            // Without a product an empty link and scene 0 are passed; the index is always 0, the
            // first product.
            activity.openLink(
                firstProduct?.linkUrl ?: "",
                bookTitle, chapterIndex,
                firstProduct?.scene ?: 0,
                firstProduct?.pageId,
                firstProduct?.productId,
                0
            )
        }
    }

    /**
     * 点击 Unlock Full Book 触发购买全书
     * 根据价格显示计算出的实际价格（折扣价或原价）进行购买
     */
    fun performUnlockFullBook() {
        // Same login guard as the recharge click.
        if (!checkLoginOrRedirect()) return

        val chapterPurchase = chapterPurchase
        val pageModel = pageModel
        val prices = chapterPurchase?.chapterPrice
        // Copied into locals so the checks and the parameters below all see one consistent
        // snapshot.
        if (chapterPurchase == null || pageModel == null) {
            Logger.warn(TAG, "onUnlockFullBookClick: selectPurchase or pageModel is null")
            return
        }
        // Without a price, nothing is bought; the view model is asked to unlock or load for the
        // book instead.
        if (prices == null) {
            Logger.warn(TAG, "onUnlockFullBookClick: price is null")
            getActivity().viewModel.unlockOrLoadPrevious(pageModel.bookTitle)
            return
        }

        // 以当前展示的章节作为扣费章节
        val unlockParams = ShortUnlockParams().apply {
            // The chapter charged is the bound state's position, the chapter whose price the mask
            // shows.
            bookId = pageModel.bookTitle
            lockType = 1
            chapterNumber = chapterPurchase.position
            unlockStep = chapterPurchase.quantity
            // Price choice: price 30 with a valid discount of 20 charges 20; a valid discount with
            // no discount price charges 30; an invalid discount charges 30.
            this.price = if (chapterPurchase.isDiscountValid(true)) {
                // 折扣价
                prices.discount?.price ?: prices.price
            } else {
                // 原价
                prices.price
            }
            // The discount id goes in chapterTitle, or empty text when there is no discount.
            this.chapterTitle = prices.discount?.id ?: ""
            chapterPrefix = chapterPurchase.title
            chapterSuffix = chapterPurchase.priceText
            isEnabled = true
            isPreloaded = true
        }

        Logger.info(TAG, "onUnlockFullBookClick: Unlock full book, params=$unlockParams")

        // Purchase is delegated to the activity; this view sends only the click event afterwards.
        getActivity().purchaseChapter(unlockParams)

        PageBehavior().apply {
            pageCategory1 = "阅读器"
            skuId = ShortManager.getInstance().bookSkuId
            // The event name follows the label. Only the exact unlock string counts as unlock;
            // recharge, retry or login labels all report recharge.
            buttonName = if (binding.tvUnlock.text == context.getString(R.string.reader_chapter_purchase_unlock)) {
                "短篇解锁"
            } else {
                "短篇充值"
            }
        }.run {
            BDBehaviorUtils.pageClick(this)
        }
    }

    /**
     * 安全获取 ShortActivity
     * @return ShortActivity
     * @throws IllegalStateException 如果 context 不是 ShortActivity 类型
     */
    private fun getActivity(): ShortActivity {
        // Unlike the init block, this throws, so callers without their own catch stop here.
        return try {
            context as ShortActivity
        } catch (e: ClassCastException) {
            Logger.error(
                TAG,
                "getActivity: Context 不是 ShortActivity 类型",
                e
            )
            throw IllegalStateException("BookEndMaskView 必须在 ShortActivity 中使用", e)
        }
    }

    /**
     * 格式化价格，去掉科学计数法，并去掉尾部的零
     */
    private fun formatPrice(price: Double?): String {
        // Examples: 12.50 becomes "12.5", 100.0 becomes "100", since toPlainString avoids exponent
        // form; null gives "0.0" stripped to "0"; NaN or infinity returns "0" directly.
        return try {
            val value = price ?: 0.0
            // 处理 NaN 和 Infinity
            if (value.isNaN() || value.isInfinite()) {
                return "0"
            }
            // 使用 BigDecimal 避免科学计数法，并去掉尾部的零
            BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()
        } catch (e: Exception) {
            // 如果格式化失败，返回默认值
            Logger.error(TAG, "formatPrice: 格式化价格失败，number=$price", e)
            "0"
        }
    }

    /**
     * Even a true request stays hidden while Initializer.isUnlockFullBookHidden() is true; a false
     * request always hides.
     */
    private fun setUnlockFullBookVisibility(visibility: Boolean) {
        binding.clUnlockFullBook.visibility =
            if (visibility && !Initializer.isUnlockFullBookHidden()) View.VISIBLE else View.GONE
    }

    /**
     * The enabled state and the background color change together, so a disabled button also looks
     * dimmed.
     */
    private fun setUnlockViewEnable(enable: Boolean) {
        binding.tvUnlock.isEnabled = enable
        if (enable) {
            binding.tvUnlock.helper.setBackgroundColorNormal(ColorHelper.resolveColor(R.color.comm_color))
        } else {
            binding.tvUnlock.helper.setBackgroundColorNormal(ColorHelper.resolveColor(R.color.color_4DF93773))
        }
    }

    /**
     * Shared by every mask instance; the page keys live here so that two masks for one page do not
     * both report it.
     */
    companion object {
        const val TAG = "BookEndMaskView"

        // 价格加载超时时间
        private const val HIDE_DELAY_MS = 30_000L

        /** 当前页面已上报的曝光 pageKey，同一页面只上报一次，避免重复发送 */
        @Volatile
        var lastReportedPageKey: String = ""

        /**
         * Same rule as lastReportedPageKey, but for the recharge-page exposure, which can be sent
         * later than the purchase exposure.
         */
        @Volatile
        var lastReportedRechargePageKey: String = ""

        // 各阅读主题对应的 UI 配置
        val unlimitedCardBgs: Map<Int, Int> = mapOf(
            0 to R.drawable.ic_short_unlimited_card_bg,
            1 to R.drawable.ic_short_unlimited_card_bg,
            2 to R.drawable.ic_short_unlimited_card_bg,
            3 to R.drawable.ic_short_unlimited_card_bg_dark
        )

        /**
         * Keyed by theme type like the map above; types missing from a map fall back to key 0 in
         * applyThemeColors.
         */
        val coinCardBgs: Map<Int, Int> = mapOf(
            0 to R.drawable.ic_short_coin_card_bg,
            1 to R.drawable.ic_short_coin_card_bg,
            2 to R.drawable.ic_short_coin_card_bg,
            3 to R.drawable.ic_short_coin_card_bg_dark
        )

        /**
         * These colors are resolved once, when the companion is first initialized, and then
         * reused.
         */
        val cardTextColors: Map<Int, Int> = mapOf(
            0 to ColorHelper.resolveColor(R.color.color_F1F1F1),
            1 to ColorHelper.resolveColor(R.color.color_F1F1F1),
            2 to ColorHelper.resolveColor(R.color.color_F1F1F1),
            3 to ColorHelper.resolveColor(R.color.white_12)
        )

        /**
         * Start and end colors per theme type for the recommendation card's background.
         */
        private val gradientColors: Map<Int, IntArray> = mapOf(
            0 to intArrayOf(0xFFFFFFFF.toInt(), 0xFFFFFF),
            1 to intArrayOf(0xFFFFFAE7.toInt(), 0xFFFAE7),
            2 to intArrayOf(0xFFE0F2E0.toInt(), 0xE0F2E0),
            3 to intArrayOf(0x26FFFFFF, 0xFFFFFF)
        )

        /**
         * Border colors per theme type for the recommendation card.
         */
        private val borderColors: Map<Int, IntArray> = mapOf(
            0 to intArrayOf(0x1A000000, 0),
            1 to intArrayOf(0x1A000000, 0),
            2 to intArrayOf(0x1A000000, 0),
            3 to intArrayOf(0x1AFFFFFF, 0xFFFFFF)
        )
    }

    // ---- calls of the page layers and the price loader ----

    fun applyTheme() = updateTheme()

    /**
     * Alias of updateContent, with the same side effects.
     */
    fun bindData(pageModel: ShortPageLocation, bookSkuId: String) = updateContent(pageModel, bookSkuId)

    /**
     * Second alias of updateContent; both run the full refresh.
     */
    fun bindLocation(pageModel: ShortPageLocation, bookSkuId: String) = updateContent(pageModel, bookSkuId)

    /**
     * true starts the spinner and the timeout; false shows the price layout and cancels the
     * timeout.
     */
    fun setLoadingStateOf(loading: Boolean) = updateLoadingState(loading)

    /**
     * Returns the state that performUnlockFullBook would charge.
     */
    fun getChapterPurchaseOf(): ChapterPriceState? = chapterPurchase

    /**
     * Passes refresh through, so callers decide whether a missing price may start a retry loop.
     */
    fun bindChapterPriceFor(pageModel: ShortPageLocation?, chapterItem: ChapterPriceState?, refresh: Boolean) =
        bindChapterPrice(pageModel, chapterItem, refresh)

    /**
     * Setting true from outside makes observePrice and tryRetryChapterPrice skip until it is
     * cleared, either here or by a running loop's finally block.
     */
    fun setRetryingPriceOf(retrying: Boolean) {
        retryingPrice = retrying
    }
}

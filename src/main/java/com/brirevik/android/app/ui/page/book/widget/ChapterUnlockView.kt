/*
 * Renders the locked-chapter panel in the book reader: a price with optional discount, an unlock
 * or retry button, a rewarded-ad entry and an auto-unlock checkbox. bindPageModel is the entry
 * point; it builds a ChapterPriceState from the cached price and hands it to bindPriceView.
 * bindPriceView either shows the price or, if none is known, enters a loading state that polls the
 * cache (retryChapterPrice) and can fall back to a network fetch (loadChapterPrice). Both paths
 * end by calling bindPriceView again with the result. The pageModel and chapterPurchase fields
 * hold the last bound state, so asynchronous results are applied only when they still match the
 * displayed chapter.
 */
package com.brirevik.android.app.ui.page.book.widget

import app.user.UserSession
import android.content.Context
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import callback.ModelConsumer
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.ChapterPriceResponseBean
import com.brirevik.android.app.data.room.repository.AutoUnlockDataSource
import com.brirevik.android.app.databinding.ViewChapterUnlockBinding
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.config.theme.ThemeModel
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.login.LoginActivity
import app.bookcopy.ReaderAdConfig
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal
import javax.inject.Inject
import kotlin.jvm.JvmOverloads
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import app.ads.ChapterPriceState
import app.ads.PageProgress
import app.reader.config.ReaderSettings
import activity.stack.ActivityStack
import app.theme.ReaderTheme

@AndroidEntryPoint
class ChapterUnlockView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Hilt_ChapterUnlockView(context, attrs, defStyleAttr) {

    companion object {
        const val PURCHASE_LOG_TAG = "chapterPurchase"

        // 重试间隔（毫秒）
        const val RETRY_DELAY_MS = 1000

        // 超时时间（毫秒）
        const val PRICE_TIMEOUT_MS = 30000L

        const val SOURCE_TAG = "阅读器_解锁额度用完弹窗"
    }

    private lateinit var binding: ViewChapterUnlockBinding

    /**
     * Last page bound to this view. Async callbacks compare its chapterIndex with the chapter a
     * price arrived for.
     */
    private var pageModel: PageProgress? = null

    /**
     * State currently shown. loadChapterPrice edits this field's object in place and performUnlock
     * hands it to the purchase callback.
     */
    private var chapterPurchase: ChapterPriceState? = null

    /**
     * Wall-clock time of the last accepted unlock tap, used by performUnlock to debounce.
     */
    private var lastClickTime = 0L // 记录上次有效点击时间

    /**
     * Set by bindPriceView; decides whether tapping the ad row plays an unlock ad or shows the
     * reward popup ad.
     */
    private var isAdvertUnlock = false

    /**
     * Main-looper handler, so the timeout runnable touches views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    @Inject
    lateinit var bookManager: BookManager

    @Inject
    lateinit var chapterPriceManager: BookChapterPriceManager

    @Inject
    lateinit var behaviorLocalManager: BehaviorLocalManager

    /**
     * Guards retryChapterPrice against starting a second polling job. Cleared in its finally block
     * and after every network fetch in loadChapterPrice.
     */
    private var isRetryingPrice = false

    private val retryCheckRunnable = Runnable {
        retryPriceIfNeeded()
    }

    /**
     * Runs when the loading timeout expires. The error label is shown only if the user is logged
     * in, the page is still the current chapter, no price is cached for it, and the chapter does
     * not need a VIP unlock. Otherwise the spinner is left as is.
     */
    private fun retryPriceIfNeeded() {
        if (UserSession.isLoggedIn() && pageModel != null
            && pageModel!!.chapterIndex == bookManager.chapterNumber
            && !chapterPriceManager.hasChapterPrice(bookManager.chapterNumber)
            && !bookManager.needsVipUnlock()
        ) {
            updateButtonState(true)
        }
    }

    init {
        // Inflating with this view as parent attaches the layout's children directly to this
        // LinearLayout subclass.
        binding = ViewChapterUnlockBinding.inflate(LayoutInflater.from(context), this)
        binding.layoutChapterAdvert.setOnClickListener {
            // In ad-unlock mode the tap reports the remaining count as "0/" plus advertUnlock.aucn
            // and plays the unlock ad. Nothing happens if advertUnlock is null.
            if (isAdvertUnlock) {
                val advertUnlock = bookManager.advertUnlock
                if (advertUnlock == null) {
                    return@setOnClickListener
                }

                BehaviorLocalManager.singleton().chapterAdClick(
                    "0/" + advertUnlock.aucn, advertUnlock.si, advertUnlock.sn
                )
                getActivity().rewardAdvertManager.loadAndShowAd(true)
            } else {
                // Otherwise the reward popup ad with type 4 is shown. Its callback rebinds the
                // current page and state with useCacheFirst false, so no new cache polling starts.
                getActivity().rewardAdvertManager.setRewardCallback {
                    val currentPageModel = pageModel
                    if (currentPageModel != null) {
                        val currentPurchase = chapterPurchase
                        if (currentPurchase != null) {
                            bindPriceView(currentPageModel, currentPurchase, false)
                        }
                    }
                }
                getActivity().rewardAdvertManager.showRewardAd(4)
            }
        }
        // 消费点击事件
        binding.layoutChapterUnlock.setOnClickListener {

        }
        binding.autoUnlock.setOnClickListener {
            reportAutoUnlockClick()
            // The checkbox is flipped from the viewModel's current flag before the stored switch
            // is toggled. The collector below then resyncs it from storage.
            binding.autoUnlock.isChecked = !getActivity().viewModel.isAutoUnlockEnabled()
            AutoUnlockDataSource.getInstance().toggleGlobalLock()
        }
        getActivity().lifecycleScope.launch {
            // Keeps the checkbox tied to the stored global switch for the activity's lifecycle. A
            // null record or a null lockSwitch both show as checked.
            AutoUnlockDataSource.getInstance().observeGlobalUnlock().collect { autoUnlock ->
                binding.autoUnlock.isChecked = autoUnlock?.lockSwitch != false
            }
        }
        // Each price broadcast is logged and passed to updateChapterPurchase. The `it!!` on the
        // next lines means a null emission throws.
        chapterPriceManager.advertLiveData.observe(context as BookActivity) {

            val price = it?.price
            val chapterNumber = it!!.chapterNumber
            val chapterIndex = pageModel?.chapterIndex
            Logger.i(PURCHASE_LOG_TAG, "update price: $price, chapterNumber: $chapterNumber, crt num: $chapterIndex")

            updateChapterPurchase(pageModel, it)
        }

    }

    /**
     * Acts only when the broadcast is for the page currently bound. The displayed price is then
     * rebuilt from chapterPriceManager.findChapterPrice rather than from the broadcast bean
     * itself.
     */
    private fun updateChapterPurchase(
        pageModel: PageProgress?, it: ChapterPriceResponseBean?
    ) {
        if (pageModel?.chapterIndex == it?.chapterNumber && pageModel != null) {
            val chapterPriceState = ChapterPriceState()
            chapterPriceState.discountPrice = chapterPriceManager.findChapterPrice(pageModel.chapterIndex)
            chapterPriceState.position = pageModel.chapterIndex
            bindPriceView(pageModel, chapterPriceState)
        }
    }

    /**
     * A null or negative price counts as unknown: the view goes into the loading state and returns
     * empty text. With useCacheFirst it also starts cache polling. A price of 0.0 or more is
     * shown, e.g. 9.9 gives "9.9".
     */
    private fun resolvePriceText(
        price: Double?,
        number: Int,
        pageModel: PageProgress,
        chapterPurchase: ChapterPriceState,
        useCacheFirst: Boolean
    ): String {
        return if (price == null || price < 0.0) {
            if (useCacheFirst) {
                retryChapterPrice(number, pageModel, chapterPurchase)
            }
            setLoadingState(true)
            ""
        } else {
            setLoadingState(false)
            formatPrice(price)
        }
    }

    private fun formatPrice(price: Double?): String {
        // stripTrailingZeros plus toPlainString drops redundant zeros without scientific notation:
        // 12.50 gives "12.5", 10.0 gives "10" instead of "1E+1". A null price prints "0".
        return BigDecimal.valueOf(price ?: 0.0).stripTrailingZeros().toPlainString()
    }

    /**
     * 请求章节价格并刷新当前购买项
     */
    private fun loadChapterPrice(
        pageModel: PageProgress,
        chapterPurchase: ChapterPriceState,
        updateCache: Boolean = true
    ) {
        // Outside flip mode 2, a cache-updating load targets the reader's current chapter. A
        // non-updating load (the retry fallback) or flip mode 2 uses the page's own chapter index.
        val number = if (!ReaderSettings.isFlipMode2() && updateCache) {
            bookManager.chapterNumber
        } else {
            pageModel.chapterIndex
        }

        getActivity().viewModel?.let { viewModel ->
            viewModel.viewModelScope.launch {
                val chapter = bookManager.findChapter(number)
                // An already readable chapter needs no price, so the coroutine ends without
                // touching the UI.
                if (chapter?.canRead() == true) {
                    return@launch
                }

                if (updateCache) {
                    // Only cache-updating loads toggle the loading state. The retry fallback keeps
                    // the spinner that is already showing.
                    setLoadingState(true)
                }
                if (!viewModel.isUserLoggedIn) {
                    Logger.i("ReaderViewModel", "User not login.")
                    return@launch
                }

                // Stores the option for this chapter and quantity with a null bean before the
                // request; it is written again with the bean after a success.
                chapterPriceManager.putOptionWrapper(number, this@ChapterUnlockView.chapterPurchase?.quantity ?: 1, null)

                val response = viewModel.fetchChapterPrice(
                    number, chapterPurchase.quantity, chapterPurchase.isSelected
                )
                // The response is written to the chapter price cache only when the state is marked
                // as purchasing.
                if (chapterPurchase.isPurchasing && response.isSuccess) {
                    chapterPriceManager.putChapterPrice(number, response.getOrNull())
                }

                isRetryingPrice = false
                // The result is applied only if the shown state is still for this chapter and the
                // returned chapterCount equals the shown quantity. Otherwise it is dropped, and
                // the loading state is not cleared here.
                if (this@ChapterUnlockView.chapterPurchase != null && number == this@ChapterUnlockView.chapterPurchase!!.position) {
                    if (response.isSuccess && response.getOrNull()?.chapterCount == this@ChapterUnlockView.chapterPurchase?.quantity) {
                        if (response.isSuccess) {
                            val bean = response.getOrNull()
                            if (bean != null) {

                                if (this@ChapterUnlockView.chapterPurchase?.discountPrice == null) {
                                    this@ChapterUnlockView.chapterPurchase?.discountPrice = bean
                                } else {
                                    // An existing price object is updated in place, so other
                                    // holders of that object see the new values. A missing
                                    // discount object is left alone, and a missing discount price
                                    // becomes 0.0.
                                    this@ChapterUnlockView.chapterPurchase?.discountPrice.let {
                                        it?.price = bean.price
                                        it?.discount.let { discount ->
                                            discount?.price = bean.discount?.price ?: 0.0
                                            discount?.id = bean.discount?.id
                                            discount?.startAt = bean.discount?.startAt
                                            discount?.endAt = bean.discount?.endAt

                                        }

                                    }
                                }
                                // 同步缓存
                                chapterPriceManager.putOptionWrapper(
                                    number, this@ChapterUnlockView.chapterPurchase?.quantity ?: 1, bean
                                )
                            }
                        }

                        // Rebinds with useCacheFirst false so that a still-unknown price does not
                        // restart cache polling.
                        bindPriceView(pageModel, this@ChapterUnlockView.chapterPurchase, false)
                        if (updateCache) {
                            setLoadingState(false)
                        }
                    }
                }
            }
        }
    }

    private fun setLoadingState(loading: Boolean) {
        val binding = this.binding
        // Resets to the non-error layout first, which also re-enables the button; the branches
        // below then set the final enabled state.
        updateButtonState(false)
        val show = chapterPurchase?.isDiscountValid(true) ?: false
        if (loading) {
            // 加载中：已登录时禁用解锁按钮
            setUnlockViewEnable(!UserSession.isLoggedIn())

            binding.priceCalculating.visibility = View.VISIBLE
            binding.priceCalculating.startCalculating()

            binding.discountPrice.visibility = View.GONE
            binding.price.visibility = View.GONE
            binding.discount.visibility = View.GONE

            // Each loading call posts another timeout. The removeCallbacks call in the other
            // branch clears all pending ones.
            handler.postDelayed(retryCheckRunnable, PRICE_TIMEOUT_MS)
        } else {
            setUnlockViewEnable(true)

            binding.price.visibility = View.VISIBLE
            // The struck-through original price and the discount label appear only when the
            // current state has a valid discount.
            binding.discountPrice.visibility = if (show) View.VISIBLE else View.GONE
            binding.discount.visibility = if (show) View.VISIBLE else View.GONE

            binding.priceCalculating.visibility = View.GONE
            binding.priceCalculating.stopCalculating()

            handler.removeCallbacks(retryCheckRunnable)
        }
    }

    /**
     * 刷新购买项及广告解锁按钮状态
     */
    private fun bindPriceView(
        pageModel: PageProgress, chapterPurchase: ChapterPriceState?, useCacheFirst: Boolean = true
    ) {

        val binding = this.binding
        Logger.i("chapterPurchase", "chapter price: ${this.hashCode()}")

        // Storing pageModel and state here makes them the reference that later async results are
        // matched against.
        this.pageModel = pageModel
        this.chapterPurchase = chapterPurchase

        chapterPurchase?.let {
            // Starts as the original price. With a valid discount the original moves to the
            // struck-through label and the discount price is shown instead; e.g. 30 with a 20
            // discount shows 30 struck through and 20.
            var price = it.discountPrice?.price;//原价

            binding.price.visibility = VISIBLE
            binding.priceCalculating.visibility = GONE

            if (it.isDiscountValid(true)) {
                binding.discountPrice.visibility = VISIBLE
                binding.discount.visibility = VISIBLE
                binding.discount.text = it.discountPrice?.discount?.title
                binding.discountPrice.text = formatPrice(price)
                price = it.discountPrice?.discount?.price
            } else {
                binding.discountPrice.visibility = GONE
                binding.discount.visibility = GONE
            }
            val text = resolvePriceText(price, it.position, pageModel, it, useCacheFirst)
            binding.price.text = text
            // The book manager's real price is refreshed only for the chapter the reader is on,
            // and it is read from the price cache rather than from this state.
            if (it.position == bookManager.chapterNumber) {
                bookManager.updateRealPrice(
                    it.position,
                    chapterPriceManager.getChapterPriceOrNull(it.position)?.realPrice
                )
            }
            // Ad unlock is offered when the manager accepts the real price (0.0 if unknown) and
            // the book is not completed.
            val b = chapterPriceManager.canUnlockWithAd(
                it.discountPrice?.realPrice ?: 0.0
            ) && !bookManager.isCompleted()
            isAdvertUnlock = b

            if (isAdvertUnlock) {
                binding.layoutChapterAdvert.visibility = VISIBLE
                binding.imgAdvert.setImageResource(R.drawable.ic_chapter_advert)
                val advertUnlock = bookManager.advertUnlock
                if (advertUnlock != null) {
                    binding.tvAdvertCount.text = context.getString(R.string.unlock_advert_count, advertUnlock.aucn)
                }
            } else {

                binding.layoutChapterAdvert.visibility = GONE

                val advertUnlock = bookManager.advertUnlock
                if (advertUnlock != null) {
                    // When ad unlock is not offered, a shown type-4 popup plus a usable
                    // advertUnlock turns the row into a privileges entry with a lock icon. A null
                    // advertUnlock leaves the row hidden from the line above.
                    val popup = getActivity().rewardAdvertManager.popups?.firstOrNull {
                        it?.popupType == 4
                    }
                    if (popup != null && popup.isShow && advertUnlock.isUsable) {
                        binding.layoutChapterAdvert.visibility = VISIBLE
                        binding.imgAdvert.setImageResource(R.drawable.ic_chapter_ad_lock)
                        binding.tvAdvertCount.text = context.getString(R.string.unlock_unlimited_reading_privileges)
                    } else {
                        binding.layoutChapterAdvert.visibility = GONE
                    }
                }
            }
        }
    }

    /**
     * 错误提示与购买按钮的显示内容
     */
    private fun updateButtonState(showError: Boolean) {
        val binding = this.binding

        // The error label and the price row are mutually exclusive. The balance line follows the
        // price row.
        binding.unlockPriceError.visibility = if (showError) VISIBLE else GONE
        binding.layoutChapterPrice.visibility = if (showError) GONE else VISIBLE
        binding.coinsRemain.visibility = if (showError) GONE else VISIBLE

        // 恢复按钮可点击状态
        setUnlockViewEnable(true)

        // 更新按钮文本 - 根据错误状态显示相应文本
        val unlockText = if (showError) {
            context.getString(R.string.retry) // 错误状态显示"重试"
        } else {
            context.getString(R.string.reader_chapter_purchase_unlock) // 常规状态显示解锁文案
        }
        binding.unlock.text = unlockText
        // Logged-out users always see the login label on the button, whatever showError is.
        if (!UserSession.isLoggedIn()) {
            binding.unlock.text = context.getString(R.string.me_login)
        }
        binding.unlockPriceError.text = if (UserSession.isLoggedIn()) {
            context.getString(R.string.unlock_price_error)
        } else {
            context.getString(R.string.unlock_login_failed)
        }
    }

    private fun retryChapterPrice(
        number: Int, pageModel: PageProgress, chapterPurchase: ChapterPriceState
    ) {
        // 如果已经在重试中，直接返回防止重复调用
        if (isRetryingPrice) {
            Logger.i(PURCHASE_LOG_TAG, "Already retrying price, skip duplicate call")
            return
        }
        // A load job already registered for this chapter is cancelled and replaced by this polling
        // job.
        if (chapterPriceManager.hasLoadJob(number)) {
            Logger.i(PURCHASE_LOG_TAG, "Try retry get chapter same jop, chapterNumber: $number, pageModel: $pageModel")
            chapterPriceManager.cancelJob(number)
        }

        // 启动重试任务
        getActivity().viewModel?.let { viewModel ->
            isRetryingPrice = true

            // Polls the cache once per second. On the fifth check (retryCount 4), if there is
            // still no price, it falls back to loadChapterPrice without cache update and stops, so
            // the loop waits about 5 seconds at most.
            val retryJob = viewModel.viewModelScope.launch {
                try {
                    // 等待章节价格，最多重试5次
                    var retryCount = 0
                    var priceResponseBean: ChapterPriceResponseBean?
                    do {
                        // 延迟一段时间再检查
                        delay(1000L)

                        priceResponseBean = chapterPriceManager.getChapterPriceOrNull(number)

                        if (priceResponseBean == null && retryCount == 4) {
                            Logger.i(
                                PURCHASE_LOG_TAG,
                                "Try retry get chapter price failed, chapterNumber: $number, pageModel: $pageModel"
                            )
                            loadChapterPrice(pageModel, chapterPurchase, false)
                            break
                        }

                        Logger.i(
                            PURCHASE_LOG_TAG,
                            "Try retry get chapter price, chapterNumber: $number, index: $retryCount, pageModel: $pageModel"
                        )
                        if (priceResponseBean != null) {
                            break
                        }
                        retryCount++
                        if (retryCount >= 5) {
                            break
                        }
                    } while (true)

                    // A found price is rebound with useCacheFirst false, so a negative cached
                    // price shows the spinner without starting another poll.
                    priceResponseBean?.let {
                        // 如果获取到新价格，更新显示
                        val chapterPriceState = ChapterPriceState()
                        chapterPriceState.discountPrice = it
                        chapterPriceState.position = pageModel.chapterIndex
                        bindPriceView(pageModel, chapterPriceState, false)
                    }

                } finally {
                    // The finally block clears the flag on normal exit and when the job is
                    // cancelled through chapterPriceManager.
                    isRetryingPrice = false
                }
            }

            // Registering the job lets a later retry for the same chapter cancel it via hasLoadJob
            // and cancelJob.
            chapterPriceManager.putLoadJob(number, retryJob)
        }
    }

    private fun onUnlockButtonClick(
        pageModel: PageProgress,
        chapterPurchase: ChapterPriceState,
        performPurchase: ModelConsumer<ChapterPriceState>?,
    ) {
        Logger.i(PURCHASE_LOG_TAG, "Multiple click chapter purchase.")

        // 只有当前显示异常时，才会允许点击重试
        if (binding.unlockPriceError.visibility == VISIBLE) {
            if (UserSession.isLoggedIn()) {
                setLoadingState(true)
                loadChapterPrice(pageModel, chapterPurchase)
            } else {
                // Login opens from the top activity on the stack and carries the book SKU and
                // current chapter.
                var activity = ActivityStack.getInstance().top
                LoginActivity.startWithBookChapter(
                    activity, "阅读器",
                    bookManager.bookSkuId, bookManager.chapterNumber
                )
            }
        } else {
            // The purchase uses the chapterPurchase field as last bound, not the state captured by
            // the click listener.
            performUnlock(performPurchase)
        }
    }

    private fun performUnlock(performPurchase: ModelConsumer<ChapterPriceState>? = null) {
        // 时间戳判断：两次有效点击需间隔1秒以上
        val currentTime = System.currentTimeMillis()
        // Taps count only if more than 1000 ms have passed; abs also accepts a clock that moved
        // backwards. E.g. a tap at 5000 is accepted, 5800 is ignored and 6100 is accepted. The
        // click is reported even when there is no state to purchase.
        if (Math.abs(currentTime - lastClickTime) > 1000) {
            lastClickTime = currentTime // 更新有效点击时间
            chapterPurchase?.let { performPurchase?.accept(it) }
            behaviorLocalManager.chapterUnlockClick(chapterPurchase?.discountPrice?.realPrice ?: 0.0, 1)
        }
    }

    private fun getActivity(): BookActivity {
        // The cast throws if the view's context is not a BookActivity itself, e.g. a wrapping
        // context.
        return context as BookActivity
    }

    fun bindPageModel(
        pageModel: PageProgress, performPurchase: ModelConsumer<ChapterPriceState>? = null
    ) {
        this.pageModel = pageModel

        val binding = this.binding
        val isCompleted = bookManager.isCompleted()
        // A completed book shows only the shield and hides the lock, ad row and bottom bar; no
        // price is bound and no click listener is set.
        if (isCompleted) {
            binding.shield.visibility = VISIBLE
            binding.shieldIc.visibility = VISIBLE
            binding.layoutChapterAdvert.visibility = GONE
            binding.lock.visibility = GONE
            binding.layoutChapterBottom.visibility = GONE
        } else {
            binding.shield.visibility = GONE
            binding.shieldIc.visibility = GONE
            binding.lock.visibility = VISIBLE
            binding.layoutChapterBottom.visibility = VISIBLE
            // The checkbox is shown only while auto-unlock is off. Once it is on, the row is
            // hidden.
            binding.autoUnlock.visibility = if (!getActivity().viewModel.isAutoUnlockEnabled())View.VISIBLE else View.GONE
            binding.autoUnlock.isChecked = getActivity().viewModel.isAutoUnlockEnabled()
            binding.unlockBalance.refreshBalance()
            val chapterPriceState = ChapterPriceState()
            chapterPriceState.discountPrice = chapterPriceManager.findChapterPrice(pageModel.chapterIndex)
            chapterPriceState.position = pageModel.chapterIndex
            // Logged-out users skip pricing and see the error/login layout straight away.
            if (UserSession.isLoggedIn()) {
                bindPriceView(pageModel, chapterPriceState)
            } else {
                updateButtonState(true)
            }
            binding.unlock.setOnClickListener {
                onUnlockButtonClick(pageModel, chapterPriceState, performPurchase)
            }
        }

        // Bottom padding is 50 dp, or 25 dp in flip mode 2, and is applied only when book copy is
        // enabled; otherwise it is 0.
        val define = if (ReaderSettings.isFlipMode2()) 50.0f / 2 else 50.0f

        val paddingHeight =
            if (ReaderAdConfig.isBookCopyEnabled(true)) AppUtils2.dipToPx(define) else 0
        Logger.i(PURCHASE_LOG_TAG, "paddingHeight: $paddingHeight")

        this.binding.layoutChapterUnlock.setPadding(0, 0, 0, paddingHeight)
    }

    fun applyTheme(themeModel: ThemeModel) {
        val binding = this.binding
        val isDarkTheme = ReaderTheme.isDarkTheme()

        // Each color has a dark and a light variant; in dark mode most text turns white and the
        // old price is half-transparent white.
        val titleColor = if (isDarkTheme) ReaderTheme.getWhiteColor() else ReaderTheme.getColor1F1D1D()
        val tipsColor = if (isDarkTheme) ReaderTheme.getWhiteColor() else ReaderTheme.getColor888888()
        val autoUnlockTextColor = if (isDarkTheme) ReaderTheme.getWhiteColor() else ReaderTheme.getColor444444()
        val oldPriceColor = if (isDarkTheme) ReaderTheme.getWhite50Color() else ReaderTheme.getColor888888()
        val loadingTextColor = if (isDarkTheme) ReaderTheme.getColorCCFFFFFF() else ReaderTheme.getColor6C6666()
        val drawableId =
            if (isDarkTheme) R.drawable.auto_chapter_unlock_selector_night else R.drawable.auto_chapter_unlock_selector

        binding.ovChapterTop.setOvalColor(themeModel.foregroundColor)
        binding.layoutChapterBottom.setBackgroundColor(themeModel.foregroundColor)

        binding.price.setTextColor(titleColor)
        binding.coinsRemain.setTextColor(tipsColor)
        binding.unlockPriceError.setTextColor(titleColor)

        binding.discountPrice.setTextColor(oldPriceColor)
        // The flag is OR-ed in so the old price stays struck through while other paint flags are
        // kept.
        binding.discountPrice.paintFlags = binding.discountPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        binding.priceCalculating.setTextColor(loadingTextColor)

        binding.unlockBalance.applyTheme(ReaderTheme.getCurrentTheme(), true)

        binding.autoUnlock.setTextColor(autoUnlockTextColor)
        val autoUnlockDrawable = ResourcesCompat.getDrawable(resources, drawableId, null)
        if (autoUnlockDrawable != null) {
            // setCompoundDrawables uses the drawable's current bounds, so they are set to its
            // minimum size first.
            autoUnlockDrawable.setBounds(
                0,
                0,
                autoUnlockDrawable.minimumWidth,
                autoUnlockDrawable.minimumHeight
            )
            binding.autoUnlock.setCompoundDrawables(autoUnlockDrawable, null, null, null)
        }
        binding.unlockBalance.refreshBalance()
    }

    /**
     * Enabled state and background change together so the button's look matches whether it accepts
     * taps.
     */
    private fun setUnlockViewEnable(enable: Boolean) {
        val binding = this.binding
        binding.unlock.apply {
            isEnabled = enable
            setBackgroundResource(
                if (enable) R.drawable.btn_chapter_unlock_enable else R.drawable.btn_chapter_unlock_disenable
            )
        }
    }

    private fun reportAutoUnlockClick() {
        // Reads the flag before the toggle in the click handler, so the report reflects the state
        // at the moment of the tap.
        if (getActivity().viewModel.isAutoUnlockEnabled()) {
            BehaviorLocalManager.singleton()
                .readerPageClick("解锁页面-自动解锁开")
        } else {
            BehaviorLocalManager.singleton()
                .readerPageClick("解锁页面-自动解锁关")
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 清除所有延迟任务，防止泄漏
        handler.removeCallbacksAndMessages(null)
    }
}

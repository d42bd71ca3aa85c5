/*
 * Shows the unlock panel for a paid chapter in the reader. It displays the price and any discount,
 * the auto-unlock switch and the balance, plus either a watch-ad option or a membership offer once
 * the ad allowance is used up. bindPageModel starts each binding and passes a price state to
 * bindChapterPrice, which fills the price text and the ad panels. Prices come from
 * chapterPriceManager's cache, its LiveData, or a fetch in getChapterPrice. When a price is
 * missing, resolvePriceText starts tryRetryChapterPrice, which polls the cache and then fetches,
 * while showLoadingState arms a 30-second timeout that may switch to the error view. The fields
 * pageModel, chapterPurchase, isAdvert and retryingPrice are shared between these paths and the
 * click handlers.
 */
package com.brirevik.android.app.ui.page.book.widget

import app.bookcopy.ReaderAdConfig
import android.content.Context
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import callback.ModelConsumer
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.dp
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.model.ChapterPriceResponseBean
import com.brirevik.android.app.data.room.repository.AutoUnlockDataSource
import com.brirevik.android.app.databinding.ViewChapterNewUnlockBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.config.theme.ThemeModel
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.login.LoginActivity
import com.brirevik.android.app.ui.page.web.H5PayActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal
import javax.inject.Inject
import kotlin.jvm.JvmOverloads
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import app.reader.config.ReaderSettings
import app.ads.ChapterPriceState
import app.ads.PageProgress
import app.user.UserSession
import activity.stack.ActivityStack
import app.theme.ReaderTheme
import app.theme.ThemeResources

/**
 * The init block already reads chapterPriceManager, so it relies on the field injection that the
 * Hilt base class performs while it is being constructed.
 */
@AndroidEntryPoint
class ChapterUnlockNewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Hilt_ChapterUnlockNewView(context, attrs, defStyleAttr) {

    /**
     * The view must be hosted by a BookActivity; any other context makes this getter, and the init
     * block, throw ClassCastException.
     */
    private val activity: BookActivity
        get() = context as BookActivity

    private var binding: ViewChapterNewUnlockBinding
    /**
     * Page most recently bound. updateCountDown and retryPriceOnTimeout compare its chapterIndex
     * with bookManager.chapterNumber so that they act only on the book's current chapter.
     */
    private var pageModel: PageProgress? = null
    /**
     * Price state currently displayed, replaced on every bindChapterPrice call. onUnlockClick,
     * showLoadingState and getChapterPrice read it, so a fetch result is applied only while this
     * field still points at the fetched chapter.
     */
    private var chapterPurchase: ChapterPriceState? = null
    @Inject lateinit var behaviorLocalManager: BehaviorLocalManager
    /**
     * Time of the last accepted unlock tap, used by the one-second debounce in onUnlockClick.
     */
    private var lastClickTime = 0L
    /**
     * Set by bindChapterPrice when the chapter can be unlocked with an ad; onAdvertClick records
     * the ad click only while it is true.
     */
    private var isAdvert = false
    /**
     * Guards tryRetryChapterPrice so that only one polling loop runs at a time. It is cleared in
     * the loop's finally block and after each fetch in getChapterPrice.
     */
    private var retryingPrice = false
    
    @Inject
    lateinit var bookManager: BookManager
    
    @Inject
    lateinit var chapterPriceManager: BookChapterPriceManager

    /**
     * Main-looper handler that runs retryRunnable LOADING_TIMEOUT after the loading view is shown.
     * showLoadingState(false) and onDetachedFromWindow remove it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val retryRunnable = Runnable { retryPriceOnTimeout() }

    init {
        binding = ViewChapterNewUnlockBinding.inflate(LayoutInflater.from(context), this)
        // The ad layout's listener only records analytics, and the outer unlock layout's listener
        // only reports the tap to Sensors. The listener that actually unlocks is set on
        // chapterUnlock for each page in bindPageModel.
        binding.layoutChapterAdvert.setOnClickListener { view -> onAdvertClick(view) }
        binding.layoutChapterUnlock.setOnClickListener { view -> trackClick(view) }
        binding.chapterAutoUnlock.setOnClickListener { view ->
            onAutoUnlockToggleClick(binding.chapterAutoUnlock, view)
        }
        binding.layoutChapterAdvertFinish.setOnClickListener { view ->
            onAdvertFinishClick(context, view)
        }

        // The switch follows the stored global auto-unlock flag for as long as the activity
        // lifecycle lasts. A missing record shows as checked.
        activity.lifecycleScope.launch {
            AutoUnlockDataSource.getInstance().observeGlobalUnlock().collect { autoUnlock ->
                binding.chapterAutoUnlock.setChecked(autoUnlock?.lockSwitch != false)
            }
        }
        // Non-null price beans from the manager are passed to onPriceUpdated.
        // updateChapterPriceState then ignores any bean whose chapter differs from the bound page.
        chapterPriceManager.advertLiveData.observe(context as BookActivity) { viewModel -> viewModel?.let { onPriceUpdated(it) } }
        // Every countdown tick, including null, reaches updateCountDown through this observer.
        chapterPriceManager.countdownLiveData.observe(context as LifecycleOwner) { l -> updateCountDown(context, l) }
    }

    private fun updateCountDown(context: Context, l: Long?) {
        Logger.info(TAG, "update count down: $l")
        val unit = binding.flexibleCountDownLayout.countDownView
        // The value is asserted non-null, so a null emission throws here before the refresh check
        // below.
        unit.updateTime(l!!)

        // 倒计时结束刷新当前章节
        if (l <= 0 && pageModel != null && pageModel!!.chapterIndex == bookManager.chapterNumber) {
            (context as BookActivity).viewModel.refreshCurrentChapter()
        }
    }

    /**
     * The bean's own price is only logged. The state that is shown is rebuilt from the manager's
     * cache in updateChapterPriceState, using the page bound last.
     */
    private fun onPriceUpdated(chapterPriceResponseBean: ChapterPriceResponseBean ) {
        val d = chapterPriceResponseBean.price
        val chapterNumber = chapterPriceResponseBean.chapterNumber
        val crtPageChapterNum = pageModel?.chapterIndex
        Logger.info(TAG, "update price: $d, chapterNumber: $chapterNumber, crt num: $crtPageChapterNum")
        updateChapterPriceState(pageModel, chapterPriceResponseBean)
    }

    @SensorsDataInstrumented
    private fun onAdvertClick(v: View) {
        // The ad click is recorded only when the current state allows ad unlocking and
        // advertUnlock data exists; the reward ad manager is then flagged as showing an ad. The
        // first argument sent is "0/" followed by aucn.
        if (isAdvert) {
            val autoUnlock = bookManager.advertUnlock
            if (autoUnlock != null) { // 统计（观看广告解锁按钮点击）
                BehaviorLocalManager.singleton().chapterAdClick(
                    "0/" + autoUnlock.aucn,
                    autoUnlock.si,
                    autoUnlock.sn
                )
                activity.rewardAdvertManager.isAdShowing = true
            }
        }
        // Reported for every tap, whichever branch above ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun trackClick(v: View) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onAdvertFinishClick(context: Context, v: View) {
        Logger.info(TAG, "layoutChapterAdvertFinish")
        // 埋点 会员入口点击（免广完弹窗）
        val popup = activity.rewardAdvertManager.popupList
            ?.firstOrNull { it?.popupType == 4 }
        val popUpConfigs = popup?.popUpConfigs
        // The same click goes to two trackers with identical labels and popup fields; when no
        // popup matches, nulls are sent.
        BehaviorLocalManager.singleton().adsPopupClick(
            "阅读器_解锁额度用完弹窗",
            "会员入口",
            popup?.abTest,
            popup?.abGroupTest,
            popup?.layerStrategy,
            popup?.userStratificationName,
            true
            )
        BDBehaviorUtils.adsPopupClick(
            "阅读器_解锁额度用完弹窗",
            "会员入口",
            popup?.abTest,
            popup?.abGroupTest,
            popup?.layerStrategy,
            popup?.userStratificationName,
            true)
        // Sets the three-level recharge source; the same three labels fill chargeCategory1 to 3 in
        // the behavior below.
        RechargeSourceNode.rechargeSources(
            "阅读器",
            "广告弹窗",
            "广告次数用完"
        )
        // 自定义充值事件上报
        val behavior = RechargeBehavior().apply {
            // Every field copied from popUpConfigs is null when the popup or its config is
            // missing, and channelList starts empty.
            chargeCategory1 = "阅读器"
            chargeCategory2 = "广告弹窗"
            chargeCategory3 = "广告次数用完"
            pageName = popUpConfigs?.pageName
            pageId = popUpConfigs?.pageId
            productId = popUpConfigs?.productId
            channelList = ArrayList()
            extName = popUpConfigs?.abTest
            extGrpName = popUpConfigs?.abGroupTest
            userPolicyName = popUpConfigs?.layerStrategy
            userStratificationName = popUpConfigs?.userStratificationName
            productName = popUpConfigs?.productName
            fromReader = true
        }
        BehaviorLocalManager.singleton().chargePageClick(behavior)
        BDBehaviorUtils.rechargePageClick(behavior)
        // A missing link produces an empty URL for H5PayActivity, and isUnlimitedBook is false
        // when no book is loaded.
        val url = popUpConfigs?.linkUrl ?: ""
        val book = BookManager.getInstance().book
        val isBook = book?.vipBook() ?: false
        H5PayActivity.start(
            context,
            url,
            isUnlimitedBook = isBook,
            pageId = popUpConfigs?.pageId,
            productId = popUpConfigs?.productId
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * The enabled state and the background drawable change together, so the button looks disabled
     * exactly while it ignores taps.
     */
    private fun setUnlockViewEnable(enable: Boolean) {
        val layout = binding.chapterUnlock
        layout.isEnabled = enable
        layout.setBackgroundResource(
            if (enable) R.drawable.btn_chapter_unlock_enable else R.drawable.btn_chapter_unlock_disenable
        )
    }

    @SensorsDataInstrumented
    private fun onAutoUnlockToggleClick(view: PurchaseTextView, v: View) {
        // Tracking runs before the toggle, so the label it reports reflects the flag as it was
        // before this tap.
        trackAutoUnlockClick()
        // The new checked state is the opposite of the view model's flag, not of the switch's own
        // state. The stored flag is toggled next, and the collector in init then sets the switch
        // from the stored value.
        val checked = !activity.viewModel.isAutoUnlockEnabled
        view.setChecked(checked)

        // 设置自动解锁状态
        AutoUnlockDataSource.getInstance().toggleGlobalLock()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onUnlockButtonClick(
        pageModel: PageProgress,
        chapterPurchase: ChapterPriceState,
        consumer: ModelConsumer<ChapterPriceState>?,
        v: View
    ) {
        Logger.info(TAG, "Multiple click chapter purchase.")
        if (binding.unlockPriceError.visibility == VISIBLE) { // 点击重试拉取价格
            if (UserSession.isLoggedIn()) {
                showLoadingState(true)
                // Uses the default showLoading of true, so getChapterPrice fetches
                // bookManager.chapterNumber unless flip mode 2 is active, rather than necessarily
                // this page's chapter.
                getChapterPrice(pageModel, chapterPurchase)
            } else {
                // Logged-out users are sent to login with the book SKU and the current chapter.
                // The top activity from ActivityStack is cast to BaseActivity, so it must be one.
                val top: BaseActivity<*, *> = ActivityStack.getInstance().currentActivity() as BaseActivity<*, *>
                LoginActivity.startWithBookChapter(
                    top,
                    "阅读器",
                    bookManager.bookSkuId,
                    bookManager.chapterNumber
                )
            }
        } else { // 解锁
            onUnlockClick(consumer)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 统计(自动解锁)
     */
    fun trackAutoUnlockClick() {
        // Chosen from the flag's value at call time; onAutoUnlockToggleClick calls this before the
        // flag is toggled.
        if (activity.viewModel.isAutoUnlockEnabled) {
            BehaviorLocalManager
                .singleton()
                .readerPageClick("解锁页面-自动解锁开")
        } else {
            BehaviorLocalManager
                .singleton()
                .readerPageClick("解锁页面-自动解锁关")
        }
    }

    private fun resolvePriceText(
        d: Double?,
        chapterNumber: Int,
        pageModel: PageProgress,
        chapterPurchase: ChapterPriceState,
        needRetry: Boolean
    ): String {
        // A null or negative price means the price is not known yet. The panel switches to
        // loading, which arms the timeout, the cache poll starts when needRetry is set, and the
        // returned text is empty. For example, d = -1.0 with needRetry false gives "" and only the
        // spinner.
        return if (d == null || d < 0) {
            if (needRetry) tryRetryChapterPrice(
                chapterNumber,
                pageModel,
                chapterPurchase
            )
            showLoadingState(true)
            ""
        } else {
            showLoadingState(false)
            formatPrice(d)
        }
    }

    private fun formatPrice(price: Double?): String {
        // Drops trailing zeros and avoids scientific notation: 12.50 gives "12.5", 10.0 gives
        // "10", and null gives "0".
        return BigDecimal.valueOf(price ?: 0.0).stripTrailingZeros().toPlainString()
    }

    /**
     * 拉取章节商品信息
     * @param pageModel 页面信息
     * @param chapterPurchase 数量控制对象
     * @param showLoading 是否显示加载状态
     */
    private fun getChapterPrice(
        pageModel: PageProgress,
        chapterPurchase: ChapterPriceState,
        showLoading: Boolean = true
    ) {
        // Flip mode 2, and callers that hide loading (the retry fallback), fetch the page's own
        // chapter; otherwise the book's current chapter is fetched.
        val chapterNum = if (ReaderSettings.isFlipMode2() || !showLoading) {
            pageModel.chapterIndex
        } else {
            bookManager.chapterNumber
        }
        // The coroutine runs in the view model's scope, which dispatches on the main thread, so it
        // can touch views directly and is not cancelled when this view detaches.
        activity.viewModel?.let {
            it.viewModelScope.launch {
                val chapter = bookManager.findChapter(chapterNum)

                // 章节已可阅读则无需拉取价格
                if (chapter?.canRead() ?: false) {
                    return@launch
                }
                // Loading is shown only after confirming that the chapter is still locked.
                if (showLoading) {
                    showLoadingState(true)
                }
                // Logged-out users stop here without the loading state being cleared.
                if (!it.isUserLoggedIn) {
                    Logger.info("ReaderViewModel", "User not login.")
                    return@launch
                }
                // Registers the chapter with the quantity currently shown (1 when there is no
                // state) and no option before the request. When a matching result arrives, the
                // same key is stored again with the fetched option.
                chapterPriceManager.putOptionWrapper(
                    chapterNum,
                    this@ChapterUnlockNewView.chapterPurchase?.quantity ?: 1,
                    null
                )
                // The request uses the quantity and selection of the state passed in, which may
                // differ from the field compared below.
                val priceResult = it.fetchChapterPriceAsync(
                    chapterNum, chapterPurchase.quantity,
                    chapterPurchase.isSelected
                )
                // The fetched price is written to the manager's cache only for a purchasing state.
                if (chapterPurchase.isPurchasing && priceResult.isSuccess) {
                    chapterPriceManager.putChapterPrice(chapterNum, priceResult.getOrNull())
                }
                // Cleared here as well, so a completed fetch lets the next missing price start
                // polling again.
                retryingPrice = false
                // The result is applied only if the view still shows this chapter and the returned
                // chapterCount equals the shown quantity. For example, a fetch for chapter 12 that
                // finishes after the view was rebound to chapter 13 changes nothing here.
                if (this@ChapterUnlockNewView.chapterPurchase?.position == chapterNum
                    && priceResult.isSuccess
                ) {
                    if (priceResult.getOrNull()?.chapterCount == this@ChapterUnlockNewView.chapterPurchase?.quantity
                        && priceResult.isSuccess
                    ) {
                        val beanPriceOption = priceResult.getOrNull()
                        if (beanPriceOption != null) {
                            // With no previous price, the fetched object is used as it is.
                            // Otherwise the existing object is updated in place. Its discount
                            // fields are updated only when it already has a discount, and a
                            // missing fetched discount price is read as 0.0.
                            if (this@ChapterUnlockNewView.chapterPurchase?.discountPrice == null) {
                                this@ChapterUnlockNewView.chapterPurchase?.discountPrice = beanPriceOption
                            } else {
                                this@ChapterUnlockNewView.chapterPurchase?.discountPrice?.let { discountPrice ->
                                    discountPrice.price = beanPriceOption.price
                                    discountPrice.discount?.let { discount ->
                                        discount.price = beanPriceOption.discount?.price ?: 0.0
                                        discount.id = beanPriceOption.discount?.id
                                        discount.startAt = beanPriceOption.discount?.startAt
                                        discount.endAt = beanPriceOption.discount?.endAt
                                    }
                                }
                            }
                            chapterPriceManager.putOptionWrapper(
                                chapterNum,
                                this@ChapterUnlockNewView.chapterPurchase?.quantity ?: 1,
                                beanPriceOption
                            )
                        }
                        // needRetry is false, so a price that is still missing shows loading
                        // without starting another poll.
                        bindChapterPrice(pageModel, this@ChapterUnlockNewView.chapterPurchase, false)
                        if (showLoading) {
                            showLoadingState(false)
                        }
                    }
                }
            }
        }
    }

    fun updateChapterPriceState(pageModel: PageProgress?, chapterPriceResponseBean: ChapterPriceResponseBean?) {
        // Binds only when the bean's chapter matches a non-null bound page; a null bean never
        // matches a non-null page.
        if (pageModel?.chapterIndex == chapterPriceResponseBean?.chapterNumber && pageModel != null) {
            val chapterPrice = ChapterPriceState().apply {
                discountPrice = chapterPriceManager.findChapterPrice(pageModel.chapterIndex)
                position = pageModel.chapterIndex
            }
            bindChapterPrice(pageModel, chapterPrice)
        }
    }

    /**
     * Entry point for each page. Completed books show only the shield. Otherwise the bottom panel,
     * switch and balance are refreshed and the price is bound from the cache. The unlock listener
     * captures this page and its initial state, but onUnlockClick passes the consumer whatever
     * chapterPurchase holds at tap time.
     */
    fun bindPageModel (pageModel: PageProgress, consumer: ModelConsumer<ChapterPriceState>? = null) {
        this.pageModel = pageModel
        if (bookManager.isCompleted) {
            binding.chapterShield.visibility = VISIBLE
            binding.layoutChapterAdvert.visibility = GONE
            binding.layoutChapterBottom.visibility = GONE
            binding.layoutChapterAdvertFinish.visibility = GONE
        } else {
            binding.chapterShield.visibility = GONE
            binding.layoutChapterBottom.visibility = VISIBLE
            val viewModel = activity.viewModel
            // The switch is shown only while auto-unlock is off.
            binding.chapterAutoUnlock.visibility = if (!viewModel.isAutoUnlockEnabled) VISIBLE else GONE
            binding.chapterAutoUnlock.setChecked(viewModel.isAutoUnlockEnabled)
            binding.chapterUnlockBalance.refreshBalance()
            
            // 从 chapterPriceManager 获取章节价格
            val initialChapterPrice = ChapterPriceState().apply {
                discountPrice = chapterPriceManager.findChapterPrice(pageModel.chapterIndex)
                position = pageModel.chapterIndex
            }
            if (UserSession.isLoggedIn()) {
                bindChapterPrice(pageModel, initialChapterPrice, true)
            } else {
                // Logged-out users get the error view, whose button reads login, instead of a
                // price.
                setErrorState(true)
            }
            binding.chapterUnlock.setOnClickListener { v -> 
                onUnlockButtonClick(pageModel, initialChapterPrice, consumer, v) 
            }
        }
        // The bottom margin reserves a 50dp ad band (25dp in flip mode 2) only when reader ads are
        // enabled, then adds 8dp. For example, ads on outside flip mode 2 gives 50dp + 8dp = 58dp;
        // ads off gives 8dp.
        val marginHeight = if (ReaderSettings.isFlipMode2()) 50f / 2 else 50f
        val d = if (ReaderAdConfig.isEnabled(true)) marginHeight.dp else 0
        Logger.info(TAG, "paddingHeight: $d")
        val bottomMargin = d + 8f.dp
        val layoutParams = binding.layoutChapterUnlock.layoutParams as LayoutParams
        layoutParams.bottomMargin = bottomMargin
        // The params are set back on the layout so that the new margin takes effect in the next
        // layout pass.
        binding.layoutChapterUnlock.layoutParams = layoutParams
    }

    private fun bindChapterPrice(
        pageModel: PageProgress,
        chapterPurchase: ChapterPriceState?,
        needRetry: Boolean = true
    ) {
        Logger.info(TAG, "chapter price: " + hashCode())
        this.pageModel = pageModel
        this.chapterPurchase = chapterPurchase
        // A null state is stored before returning, so later taps and loading calls see no price
        // state, while the views keep their previous content.
        if (chapterPurchase == null) {
            return
        }

        val beanPriceOption = chapterPurchase.discountPrice
        var price = beanPriceOption?.price
        binding.chapterPrice.visibility = VISIBLE
        binding.chapterPriceCalculating.visibility = GONE

        // Example: a price of 30.0 with a valid discount of 15.0 shows "30" struck through
        // (applyTheme sets the strike flag) and "15" as the main price. Without a valid discount,
        // the main price is 30.
        if (chapterPurchase.isDiscountValid(true)) {
            binding.chapterDiscountLayout.visibility = VISIBLE
            binding.chapterDiscount.visibility = VISIBLE
            binding.chapterDiscount.text = chapterPurchase.discountPrice?.discount?.title
            binding.chapterDiscountPrice.text = formatPrice(price)
            price = chapterPurchase.discountPrice?.discount?.price
        } else {
            binding.chapterDiscountLayout.visibility = GONE
        }
        val text = resolvePriceText(price, chapterPurchase.position, pageModel, chapterPurchase, needRetry)
        binding.chapterPrice.text = text

        // The ad and membership panels are decided only for chapters the manager knows. Otherwise
        // both are hidden and the animation is stopped.
        if (chapterPriceManager.hasChapterNumber(chapterPurchase.position)) {
            // Ad unlock depends on the real price (0.0 when unknown) and is never offered for
            // completed books.
            isAdvert = chapterPriceManager.canUnlockWithAd(chapterPurchase.discountPrice?.realPrice ?: 0.0) && !bookManager.isCompleted
            if (isAdvert) {
                binding.layoutChapterAdvert.visibility = VISIBLE
                binding.layoutChapterAdvertFinish.visibility = GONE
                binding.lavClickNow.visibility = GONE
                binding.lavClickNow.cancelAnimation()
                binding.imgAdvert.setImageResource(R.drawable.ic_new_chapter_advert)
                val autoUnlock = bookManager.advertUnlock
                if (autoUnlock != null) {
                    // The description is formatted with aul minus auct followed by aul; for
                    // example, aul 5 and auct 2 give 3 and 5.
                    binding.tvAdvertCount.text = context.getString(R.string.reader_watch_n_ads, autoUnlock.aucn)
                    binding.tvAdvertDesc.text =
                        context.getString(R.string.unlock_chapter_ad, autoUnlock.aul - autoUnlock.auct, autoUnlock.aul)
                }
            } else {
                binding.layoutChapterAdvert.visibility = GONE
                val autoUnlock = bookManager.advertUnlock
                if (autoUnlock != null) {
                    val popup = activity.rewardAdvertManager.popupList
                        ?.firstOrNull { it?.popupType == 4 }
                    // The membership panel and its animation appear only when a type-4 popup
                    // exists, is marked to show, and the unlock data is usable; otherwise they are
                    // hidden and the animation is cancelled.
                    if (popup != null && popup.isShow && autoUnlock.isUsable) { //免广完 弹框
                        binding.lavClickNow.playAnimation()
                        binding.lavClickNow.visibility = VISIBLE
                        binding.layoutChapterAdvertFinish.visibility = VISIBLE

                        // 组装需要的内容
                        val popUpConfigs = popup.popUpConfigs
                        val priceText = popUpConfigs?.displayPrice ?: ""
                        val showText = popUpConfigs?.priceText ?: ""
                        // The "<price>" placeholder is replaced with the display price, and the
                        // first occurrence of that price is enlarged to 20sp over the 16sp base.
                        // For example, "Join for <price>/month" with price "9.9" gives "Join for
                        // 9.9/month", with the span covering indices 9 to 12.
                        val pcText = showText.replace("<price>", priceText)
                        val spannableString = SpannableString(pcText)
                        val firstPriceIndex = pcText.indexOf(priceText)
                        if (firstPriceIndex >= 0) {
                            val firstPriceIndexEnd = firstPriceIndex + priceText.length
                            // Converts 20sp to whole pixels with the current display metrics,
                            // because the int AbsoluteSizeSpan constructor takes pixels.
                            val textSize20sp = TypedValue.applyDimension(
                                android.util.TypedValue.COMPLEX_UNIT_SP, 
                                20f, 
                                resources.displayMetrics
                            ).toInt()
                            spannableString.setSpan(
                                AbsoluteSizeSpan(textSize20sp),
                                firstPriceIndex, firstPriceIndexEnd, 
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        binding.tvAdvertBuy.textSize = 16f
                        binding.tvAdvertBuy.text = spannableString
                        binding.flexibleCountDownLayout.setText(
                            context.getString(R.string.reader_no_ads_left, autoUnlock.aul)
                        )
                    } else {
                        binding.lavClickNow.cancelAnimation()
                        binding.lavClickNow.visibility = GONE
                        binding.layoutChapterAdvertFinish.visibility = GONE
                    }
                }
            }
        } else {
            binding.layoutChapterAdvert.visibility = GONE
            binding.layoutChapterAdvertFinish.visibility = GONE
            binding.lavClickNow.cancelAnimation()
            binding.lavClickNow.visibility = GONE
        }
    }
    
    /**
     * 重新拉取商品价格
     */
    private fun tryRetryChapterPrice(
        chapterNumber: Int,
        pageModel: PageProgress,
        chapterPurchase: ChapterPriceState
    ) {
        // A poll already running for any chapter makes this call return immediately.
        if (retryingPrice) {
            Logger.info(TAG, "Already retrying price, skip duplicate call")
            return
        }
        if (chapterPriceManager.hasLoadJob(chapterNumber)) {
            Logger.info(TAG, "Try retry get chapter same jop, chapterNumber: $chapterNumber, pageModel: $pageModel")
            // Any earlier load job for this chapter is cancelled, so only this poll's job stays
            // registered.
            chapterPriceManager.cancelJob(chapterNumber)
        }
        activity.viewModel?.let { viewModel ->
            retryingPrice = true

            var index = 0
            // The first check runs after one RETRY_DELAY, then one check per second. Checks 0 to 3
            // only bind a cached price if one is there. At check 4, a price that is still missing
            // falls back to getChapterPrice without the loading view. For example, a price cached
            // at about 2.5 s is picked up by the third check, at about 3 s.
            val jop = viewModel.viewModelScope.launch {
                try {
                    delay(RETRY_DELAY.toLong())
                    while (true) {
                        val price = chapterPriceManager.getChapterPriceOrNull(chapterNumber)
                        if (price == null && index == 4) {
                            Logger.info(TAG, "Try retry get chapter price failed, chapterNumber: $chapterNumber, pageModel: $pageModel")
                            getChapterPrice(pageModel, chapterPurchase, false)
                            break
                        }
                        Logger.info(TAG, "Try retry get chapter price, chapterNumber: $chapterNumber, index: $index, pageModel: $pageModel")
                        if (price != null) {
                            val newChapterPrice = ChapterPriceState()
                            newChapterPrice.discountPrice = price
                            newChapterPrice.position = pageModel.chapterIndex
                            // needRetry is false, so a bound price that is still invalid does not
                            // restart the poll.
                            bindChapterPrice(pageModel, newChapterPrice, false)
                            break
                        }
                        if (++index >= 5) {
                            break
                        }
                        delay(RETRY_DELAY.toLong())
                    }
                } finally {
                    // Runs on completion, on break and on cancellation, so a cancelled job never
                    // leaves the guard set.
                    retryingPrice = false
                }
            }
            // Registered so that a later call for the same chapter can cancel it.
            chapterPriceManager.putLoadJob(chapterNumber, jop)
        }
    }

    /**
     * 显示/隐藏 加载状态
     * @param isVisible 是否可见
     */
    private fun showLoadingState(isVisible: Boolean) {
        // Clears the error view first, which also makes the discount layout visible before the
        // branches below set it again.
        setErrorState(false)

        // 根据折扣信息是否有效, 设置折扣样式可见性
        val isDiscountValid: Boolean = chapterPurchase?.isDiscountValid(true) ?: false

        if (isVisible) {
            // During loading the button is enabled only for logged-out users, so taps from
            // logged-in users are ignored until a price arrives.
            setUnlockViewEnable(!UserSession.isLoggedIn())
            binding.chapterPriceCalculating.visibility = VISIBLE
            binding.chapterPriceCalculating.startCalculating()
            binding.chapterPrice.visibility = GONE
            binding.chapterDiscountLayout.visibility = GONE

            // 显示加载动画时设置超时检查
            mainHandler.postDelayed(retryRunnable, LOADING_TIMEOUT)
        } else {
            setUnlockViewEnable(true)
            binding.chapterPrice.visibility = VISIBLE
            binding.chapterDiscountLayout.visibility = if (isDiscountValid) VISIBLE else GONE
            binding.chapterPriceCalculating.visibility = GONE
            binding.chapterPriceCalculating.stopCalculating()
            // 取消超时检查，因为已经拿到了结果
            mainHandler.removeCallbacks(retryRunnable)
        }
    }
    
    /**
     * Runs on the main looper LOADING_TIMEOUT (30000 ms) after loading is shown. It switches to
     * the retry view only for a logged-in user on the current chapter with no cached price and no
     * VIP unlock requirement; in every other case the loading view stays.
     */
    private fun retryPriceOnTimeout() {
        // 只有登录且为当前章节时才处理
        if (UserSession.isLoggedIn() && pageModel != null && pageModel!!.chapterIndex == bookManager.chapterNumber) {
            // 如果已经有数据了，就不用管了
            if (chapterPriceManager.hasChapterPrice(bookManager.chapterNumber)) return

            if (bookManager.needsVipUnlock()) {
                return
            }

            // 超时仍未拿到价格，显示错误视图让用户能点"重试"
            setErrorState(true)
        }
    }

    /**
     * 设置错误状态相关的 UI
     * @param isError 是否是错误状态
     */
    private fun setErrorState(isError: Boolean) {
        // The error text and the price layout are mutually exclusive. Outside the error state the
        // discount layout is made visible, and showLoadingState then corrects it from the
        // discount's validity.
        binding.unlockPriceError.visibility = if (isError) VISIBLE else GONE
        binding.layoutChapterPrice.visibility = if (isError) GONE else VISIBLE
        binding.chapterDiscountLayout.visibility = if (isError) GONE else VISIBLE

        // The button stays enabled in both states so that it can act as retry or login.
        setUnlockViewEnable(true)
        binding.chapterUnlock.text = if (isError) context.getString(R.string.retry) 
            else context.getString(R.string.reader_chapter_purchase_new_unlock)

        // The login label overrides the label chosen above whenever the user is logged out.
        if (!UserSession.isLoggedIn()) {
            binding.chapterUnlock.text = context.getString(R.string.me_login)
        }

        binding.unlockPriceError.text = if (UserSession.isLoggedIn()) 
            context.getString(R.string.unlock_price_error) 
        else 
            context.getString(R.string.unlock_login_failed)
    }

    private fun onUnlockClick(consumer: ModelConsumer<ChapterPriceState>? = null) {
        val now = System.currentTimeMillis()
        // A tap is accepted only when more than 1000 ms have passed since the last accepted one;
        // abs also accepts it after the clock moves backwards. For example, with taps at 5000 and
        // 5800 ms the second is ignored, and a tap at 6100 ms is accepted.
        if (Math.abs(now - lastClickTime) > 1000) { // 防重复
            lastClickTime = now
            // A null state or consumer skips the callback, but the tap is still reported with the
            // real price (0.0 when unknown) and 1.
            chapterPurchase?.let { consumer?.accept(it) }
            val realPrice = chapterPurchase?.discountPrice?.realPrice ?: 0.0
            behaviorLocalManager.chapterUnlockClick(realPrice, 1)
        }
    }

    /**
     * Colors come from ReaderTheme for dark or light. Background and border colors are looked up
     * by themeModel.type and asserted non-null, so every theme type needs entries in the three
     * ThemeResources maps used here.
     */
    fun applyTheme(themeModel: ThemeModel) {
        val isDark = ReaderTheme.isDarkTheme

        // 计算主题色
        val textColor = if (isDark) ReaderTheme.whiteColor else ReaderTheme.blackColor
        val priceCalcuColor = if (isDark) ReaderTheme.white44Color else ReaderTheme.color999999
        val discountDesColor = if (isDark) ReaderTheme.white60Color else ReaderTheme.color888888
        val discountColor = if (isDark) ReaderTheme.white60Color else ReaderTheme.color666666
        val discountBgColor = if (isDark) ReaderTheme.color1FFFFFFF else ReaderTheme.colorF1F1F1
        val unlockTextColor = if (isDark) ReaderTheme.whiteColor else ReaderTheme.blackColor
        val autoImgRes = if (isDark) R.drawable.auto_chapter_new_unlock_selector_night 
                        else R.drawable.auto_chapter_new_unlock_selector

        // 更新视图
        binding.chapterTopView.setBackgroundResource(
            ThemeResources.backgroundDrawables.get(themeModel.type)!!.toInt()
        )
        binding.chapterBottomView.setBackgroundColor(
            ContextCompat.getColor(
                context,
                ThemeResources.backgroundColors.get(themeModel.type)!!.toInt()
            )
        )
        
        // 更新购买按钮颜色
        val helper = binding.layoutChapterUnlock.getHelper()
        helper.setCornerColor(
            ContextCompat.getColor(
                context,
                ThemeResources.textColors.get(themeModel.type)!!.toInt()
            )
        )
        // 更新文本颜色
        binding.chapterPrice.setTextColor(textColor)
        binding.unlockPriceError.setTextColor(textColor)
        binding.chapterDiscountPrice.setTextColor(discountDesColor)
        // The strike-through marks the original price shown beside a valid discount.
        binding.chapterDiscountPrice.paintFlags = binding.chapterDiscountPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        binding.chapterDiscount.setTextColor(discountColor)
        binding.chapterDiscount.getHelper().setCornerColor(discountBgColor)
        binding.chapterPriceCalculating.setTextColor(unlockTextColor)
        binding.chapterUnlockBalance.applyTheme(ReaderTheme.getCurrentTheme())
        binding.chapterAutoUnlock.setTextColor(priceCalcuColor)
        
        // 更新图标
        val drawable = ResourcesCompat.getDrawable(resources, autoImgRes, null)
        drawable?.let {
            // Bounds are set from the drawable's minimum size because setCompoundDrawables, unlike
            // its WithIntrinsicBounds variant, draws nothing without bounds.
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            binding.chapterAutoUnlock.setCompoundDrawables(it, null, null, null)
        }

        binding.chapterUnlockBalance.refreshBalance()
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 清除所有回调
        mainHandler.removeCallbacksAndMessages(null)
    }
    
    companion object {
        const val TAG = "chapterPurchase"
        /**
         * RETRY_DELAY is the number of milliseconds between cache checks in tryRetryChapterPrice.
         */
        const val RETRY_DELAY = 1000
        const val LOADING_TIMEOUT = 30L * 1000L
    }
}

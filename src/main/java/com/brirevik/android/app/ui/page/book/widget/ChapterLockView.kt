/*
 * Shows a locked-chapter panel and decides whether to ask its owner, through a ModelConsumer of
 * FloatingConfig, to open an unlock dialog, based on the chapter price, the wallet balance and the
 * auto-unlock setting. bindPage stores the page and callback, then either uses a cached price at
 * once or starts a 2-second timeout. A price that arrives on the price manager's LiveData cancels
 * that timeout and goes through the same handlePriceResult decision. If the timeout fires first
 * and the price is still not cached, a request with animation enabled is sent instead. Tapping
 * unlock either requests the dialog or, for a logged-out user, opens login for this chapter.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.DrawableTintUtils
import com.brirevik.android.app.data.model.ChapterPriceResponseBean
import com.brirevik.android.app.databinding.ViewChapterLockBinding
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.config.theme.ThemeModel
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.login.LoginActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import activity.stack.ActivityStack
import app.ads.FloatingConfig
import app.ads.PageProgress
import dagger.hilt.android.AndroidEntryPoint
import app.theme.ReaderTheme
import app.theme.ThemeResources
import app.user.UserSession
import javax.inject.Inject
import logging.Logger
import callback.ModelConsumer

/**
 * 章节锁定视图
 * 根据价格和自动解锁设置决定显示方式
 */
@AndroidEntryPoint
class ChapterLockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Hilt_ChapterLockView(context, attrs, defStyleAttr) {

    /**
     * Used only for the book SKU id passed to login when a logged-out user taps unlock.
     */
    @Inject
    lateinit var bookManager: BookManager

    @Inject
    lateinit var chapterPriceManager: BookChapterPriceManager

    private lateinit var binding: ViewChapterLockBinding

    private var pageModel: PageProgress? = null
    private var onUnlockRequest: ModelConsumer<FloatingConfig>? = null
    private var waitingForPrice = false
    /**
     * Pending timeout from the latest bindPage; set to null once a matching price arrives.
     */
    private var timeoutRunnable: Runnable? = null

    private val handler = Handler(Looper.getMainLooper())

    /**
     * A single observer instance, so that removeObserver on detach and observe on attach act on
     * the same registration.
     */
    private val priceObserver = Observer<ChapterPriceResponseBean?> { priceResponse ->
        onPriceChanged(priceResponse)
    }

    init {
        binding = ViewChapterLockBinding.inflate(LayoutInflater.from(context), this)

        // 如果是 BookActivity，订阅价格更新
        if (context is BookActivity) {
            // Needs chapterPriceManager already injected, which the Hilt-generated base
            // constructor does before this block runs.
            chapterPriceManager.advertLiveData.observe(context as LifecycleOwner, priceObserver)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (context is BookActivity) {
            // Re-subscribes after a detach removed the observer; LiveData ignores a repeat observe
            // of the same observer with the same owner, so this does not register it twice.
            chapterPriceManager.advertLiveData.observe(context as LifecycleOwner, priceObserver)
        }
    }

    override fun onDetachedFromWindow() {
        chapterPriceManager.advertLiveData.removeObserver(priceObserver)
        super.onDetachedFromWindow()
    }

    /**
     * 价格更新回调
     */
    private fun onPriceChanged(priceResponse: ChapterPriceResponseBean?) {
        // Price events that come before bindPage, or after a bind with no unlock callback, are
        // ignored.
        val pageModel = this.pageModel ?: return
        val onUnlockRequest = this.onUnlockRequest ?: return

        if (priceResponse == null) return

        // 只处理当前章节的价格更新
        if (priceResponse.chapterNumber != pageModel.chapterIndex) return

        Logger.log(TAG, "Price updated for chapter ${pageModel.chapterIndex}, price: ${priceResponse.realPrice}")

        // 取消超时任务
        timeoutRunnable?.let { handler.removeCallbacks(it) }
        timeoutRunnable = null

        // Because the timeout was cancelled first, a price arriving within 2 seconds produces only
        // this decision and no extra loading-state request.
        handlePriceResult(pageModel, priceResponse, onUnlockRequest)
    }

    fun bindPage(pageModel: PageProgress, unlockRequest: ModelConsumer<FloatingConfig>? = null) {
        this.pageModel = pageModel
        onUnlockRequest = unlockRequest

        // 点击解锁
        binding.chapterUnlock.setOnClickListener {
            // The listener captures this call's pageModel and callback, so a later bindPage
            // replaces it with the new chapter's values.
            onUnlockClick(unlockRequest, this, pageModel, it)
        }

        // 取消之前的超时任务
        timeoutRunnable?.let { handler.removeCallbacks(it) }

        // 检查缓存中是否有价格
        val cachedPrice = chapterPriceManager.findChapterPrice(pageModel.chapterIndex)
        // On a cache hit no timeout is started. On a miss, a price arriving within
        // PRICE_TIMEOUT_MS cancels the timeout, and a later price still goes through
        // onPriceChanged after the loading-state request.
        if (cachedPrice != null) {
            handlePriceResult(pageModel, cachedPrice, unlockRequest)
        } else {
            // 没有缓存价格，等待价格更新
            Logger.log(TAG, "Price not cached for chapter ${pageModel.chapterIndex}, waiting for price update")
            // 启动超时任务：2秒后如果价格还没到，显示对话框并显示 loading
            val runnable = Runnable { onPriceTimeout(this, pageModel, unlockRequest) }
            timeoutRunnable = runnable
            handler.postDelayed(runnable, PRICE_TIMEOUT_MS)
        }
    }

    /**
     * 处理价格结果
     */
    private fun handlePriceResult(
        model: PageProgress,
        priceResponse: ChapterPriceResponseBean,
        onUnlockRequest: ModelConsumer<FloatingConfig>?
    ) {
        // Worked cases: price 0 gives a dialog request; balance 50 and price 30 with auto-unlock
        // on only logs; the same with auto-unlock off gives a dialog request; balance 20 and price
        // 30 gives a dialog request.
        val price = priceResponse.realPrice.toInt()

        if (price <= 0) {
            // 价格不大于 0，直接显示对话框
            if (onUnlockRequest != null) {
                // Automatic requests set half-hide to true, while the tap path in onUnlockClick
                // sets it to false.
                val floatingConfig = FloatingConfig()
                floatingConfig.setDirection(model.chapterIndex)
                floatingConfig.setHalfHideEnabled(true)
                onUnlockRequest.accept(floatingConfig)
            }
            return
        }

        // 检查余额是否足够
        val appViewModel = MyApp.instance.myAppViewModel
        val walletInfo = appViewModel.getWalletInfo()
        // A missing wallet counts as balance 0, so any positive price takes the
        // insufficient-balance branch.
        val balance = walletInfo?.balance ?: 0

        if (balance >= price) {
            // 余额足够，检查 autoUnlock
            val activity = context as? BookActivity
            val viewModel = activity?.viewModel
            // Falls back to true when the context is not a BookActivity or has no view model,
            // which leads to the log-only branch.
            val autoUnlock = viewModel?.isAutoUnlockEnabled ?: true
            if (autoUnlock) {
                // autoUnlock = true，只记录日志
                Logger.log(TAG, "Balance ($balance) >= price ($price) and autoUnlock is enabled, auto unlock chapter ${model.chapterIndex}")
            } else {
                // autoUnlock = false，显示对话框让用户确认
                Logger.log(TAG, "Balance ($balance) >= price ($price) but autoUnlock is disabled, show unlock dialog for chapter ${model.chapterIndex}")
                if (onUnlockRequest != null) {
                    val floatingConfig = FloatingConfig()
                    floatingConfig.setDirection(model.chapterIndex)
                    floatingConfig.setHalfHideEnabled(true)
                    onUnlockRequest.accept(floatingConfig)
                }
            }
        } else {
            // 余额不足，显示对话框
            Logger.log(TAG, "Balance ($balance) < price ($price), show unlock dialog for chapter ${model.chapterIndex}")
            if (onUnlockRequest != null) {
                val floatingConfig = FloatingConfig()
                floatingConfig.setDirection(model.chapterIndex)
                floatingConfig.setHalfHideEnabled(true)
                onUnlockRequest.accept(floatingConfig)
            }
        }
    }

    fun applyTheme(themeModel: ThemeModel) {
        // Both lookups are keyed by themeModel.type; the !! throws NullPointerException for a type
        // missing from either map.
        val themeDrawable = ThemeResources.backgroundDrawables[themeModel.type]
        binding.chapterTopView.setBackgroundResource(themeDrawable!!)
        val themeColor = ThemeResources.backgroundColors[themeModel.type]
        binding.chapterBottomView.setBackgroundColor(ContextCompat.getColor(context, themeColor!!))
        val isDarkTheme = ReaderTheme.isDarkTheme
        // Dark themes get a lighter icon tint and a dimmer text colour than light themes; the tint
        // is applied to the lock label's top drawable.
        val iconTint = if (isDarkTheme) {
            ContextCompat.getColor(context, R.color.color_BBBBBB)
        } else {
            ContextCompat.getColor(context, R.color.color_999999)
        }

        val textColor = if (isDarkTheme) {
            ContextCompat.getColor(context, R.color.color_999999)
        } else {
            ContextCompat.getColor(context, R.color.color_333333)
        }
        binding.icChapterLock.setTextColor(textColor)
        DrawableTintUtils.tintTopDrawable(binding.icChapterLock, iconTint)
    }

    companion object {
        private const val TAG = "ChapterLockView"
        private const val PRICE_TIMEOUT_MS = 2000L

        /**
         * Kept static, so the click lambda passes the view, page and callback in explicitly; the
         * click is reported to analytics after either branch.
         */
        @SensorsDataInstrumented
        private fun onUnlockClick(
            onUnlockRequest: ModelConsumer<FloatingConfig>?,
            chapterLockView: ChapterLockView,
            model: PageProgress,
            view: View?
        ) {
            // Logged in: request the unlock dialog with half-hide off. Otherwise open login with a
            // fixed source label, the book SKU id and the chapter index.
            if (UserSession.isLoggedIn()) {
                if (onUnlockRequest != null) {
                    val floatingConfig = FloatingConfig()
                    floatingConfig.setDirection(model.chapterIndex)
                    floatingConfig.setHalfHideEnabled(false)
                    onUnlockRequest.accept(floatingConfig)
                }
            } else {
                LoginActivity.startWithBookChapter(
                    ActivityStack.getInstance().currentActivity(),
                    "阅读器",
                    chapterLockView.bookManager.getBookSkuId(),
                    model.chapterIndex
                )
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * 价格请求超时回调
         * 如果 2 秒后价格还没到，显示带 loading 状态的对话框
         */
        private fun onPriceTimeout(
            chapterLockView: ChapterLockView,
            model: PageProgress,
            onUnlockRequest: ModelConsumer<FloatingConfig>?
        ) {
            // Checks the cache again because the price may have been stored while waiting; if it
            // is there now, nothing is sent from here.
            val cachedPrice = chapterLockView.chapterPriceManager.findChapterPrice(model.chapterIndex)
            if (cachedPrice == null) {
                Logger.log(TAG, "Price timeout after ${PRICE_TIMEOUT_MS}ms for chapter ${model.chapterIndex}, show dialog with loading state")
                // 显示带 loading 状态的对话框
                if (onUnlockRequest != null) {
                    val floatingConfig = FloatingConfig()
                    floatingConfig.setDirection(model.chapterIndex)
                    floatingConfig.setHalfHideEnabled(true)
                    floatingConfig.setAnimationEnabled(true)
                    onUnlockRequest.accept(floatingConfig)
                }
            }
        }
    }
}

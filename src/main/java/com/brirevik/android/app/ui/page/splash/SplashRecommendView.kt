/*
 * Shows a splash overlay with one recommended book: a cover image over a blurred copy of the same
 * image, a skip button that counts down from five seconds, and a tap anywhere that opens the book
 * named in the config's deeplink. bind must be called first. It stores the config and close
 * callback, wires both clicks, loads the images, starts the timer and reports page and book
 * exposure. Skip, tap, timer end and the outside dismiss() all go through dismiss(isClick), which
 * stops the timer, calls the callback, clears the splash exposure pool and then release() nulls
 * the callback. A later close therefore does not call it again. Tracking, exposure and navigation
 * all need a book ID pulled from the deeplink by regex; without one they are skipped and a tap
 * closes with false.
 */
package com.brirevik.android.app.ui.page.splash

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.analytics.event.OpenBookEvent
import app.bookcopy.BookNavigator
import app.image.BlurTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.brirevik.android.app.R
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.data.model.SplashConfigResponseBean
import com.brirevik.android.app.databinding.LayoutSplashRecommendBinding

class SplashRecommendView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, def: Int = 0) :
    ConstraintLayout(context, attrs, def) {

    private val binding: LayoutSplashRecommendBinding

    private var countDownTimer: CountDownTimer? = null // 可取消的倒计时
    private var config: SplashConfigResponseBean? = null // 开屏推荐配置
    private var autoClose: Boolean = false // 点击后自动关闭
    private var onCloseCallback: ((isClick: Boolean) -> Unit)? = null // 关闭回调

    init {
        // The two-argument inflate attaches the layout's children to this view, so binding.root in
        // bind refers to this view itself.
        binding = LayoutSplashRecommendBinding.inflate(LayoutInflater.from(context), this)
    }

    // Calling bind again replaces both listeners and restarts the countdown, because
    // startCountdown cancels any running timer. It also reports page and book exposure a second
    // time. onClose gets true only when a tap actually started navigation to a book.
    fun bind(config: SplashConfigResponseBean, autoClose: Boolean = false, onClose: (isClick: Boolean) -> Unit) {
        this.config = config // 绑定 配置
        this.autoClose = autoClose // 绑定 自动关闭
        this.onCloseCallback = onClose // 绑定 关闭回调

        // 绑定 整体点击事件
        binding.root.setOnClickListener {
            // handleDeeplinkClick runs before dismiss, so the flag passed to the callback reflects
            // whether the book was opened, not merely that the view was tapped.
            dismiss(handleDeeplinkClick(config))
        }

        // 加载书籍图片
        loadBookImage(config.bookImg)

        // 绑定 跳过按钮点击事件
        binding.tvSkip.setOnClickListener {
            // The close event is reported only when the deeplink yields a book ID; closing happens
            // either way, always with false.
            trackCloseDeeplink(config)
            dismiss(false)
        }

        startCountdown() // 启动自动关闭倒计时
        trackPageExposure(config) // 曝光 中插开屏页面
        registerExposure(config) // 曝光 中插开屏推荐书籍
    }

    /** Binds a hot start splash: it closes itself when the countdown ends. */
    fun bindSplashConfig(config: SplashConfigResponseBean, onClose: () -> Unit) {
        // The click flag is dropped here, so this caller cannot tell a tap from a skip or timeout.
        bind(config, true) { onClose() }
    }

    /** Closes the view from outside, as the skip button does. */
    fun dismiss() = dismiss(false)

    /**
     * 关闭 页面
     */
    private fun dismiss(isclick: Boolean) {
        // If the callback throws, the exception is printed and the steps after it, clearing the
        // pool and release(), do not run.
        try {
            // 关闭 倒计时
            countDownTimer?.cancel()
            countDownTimer = null
            // 关闭 回调
            onCloseCallback?.invoke(isclick)
            // 清理 书籍曝光池
            BookExposureManager.clearSplashRecommendExposure()
            release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 构建 跳过按钮，倒计时
     */
    private fun buildSkipText(second: Int): SpannableString {
        // 1. 构建 完整的文本内容
        val fullText = context.getString(R.string.splash_skip, second)
        // 2. 创建 SpannableString 以支持样式
        val spannableString = SpannableString(fullText)
        // 3. 分离 "跳过" 和 "秒数" 部分：以第一个数字为分隔位置
        val splitIndex = fullText.indexOfFirst { it.isDigit() }
        // 4. 应用样式
        if (splitIndex > 0) {
            // "跳过" 部分设置半透明白色
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.white_50)), 0, splitIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 秒数 部分设置为 白色
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)), splitIndex, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // For a formatted text such as "Skip 3", splitIndex is 5: the range 0 to 5 gets white_50
        // and 5 to the end gets white. If the text starts with a digit (index 0) or has none (-1),
        // no spans are set.
        return spannableString
    }

    companion object {
        /** 匹配 deeplink 中的书籍 ID：[6-9][a-fA-F0-9]{23} 格式，共24位 */
        private val BOOK_ID_PATTERN = Regex("[6-9][a-fA-F0-9]{23}")

        /** 从 deeplink 中提取书籍 ID */
        private fun extractBookId(deeplink: String?): String? {
            if (deeplink.isNullOrEmpty()) return null
            // find is not anchored: it returns the first 24-character run starting with 6 to 9
            // anywhere in the link, even inside a longer hex string.
            return BOOK_ID_PATTERN.find(deeplink)?.value
        }

        /**
         * These strings are sent as button names and contents in trackPageClick; the skip event
         * pairs CLOSE_OPEN_SCREEN with SKIP_LABEL.
         */
        private const val CLICK_OPEN_SCREEN = "click_open_screen"
        private const val CLOSE_OPEN_SCREEN = "close_open_screen"
        private const val CATEGORY_SPLASH = "splash screen"
        private const val SKIP_LABEL = "Skip"
    }

    /** 用户点击跳过关闭中插开屏，埋点上报 close_open_screen(button content: Skip) */
    private fun trackCloseDeeplink(config: SplashConfigResponseBean) {
        runCatching {
            // runCatching is inline, so this return leaves trackCloseDeeplink itself, and nothing
            // is reported.
            val bookId = extractBookId(config.deeplink) ?: return
            trackPageClick(bookId, config.openScreenConfigName, CLOSE_OPEN_SCREEN, SKIP_LABEL)
        }.onFailure { it.printStackTrace() }
    }

    /**
     * 跳转到 deeplink
     */
    private fun handleDeeplinkClick(config: SplashConfigResponseBean): Boolean {
        // An empty deeplink skips all tracking and navigation, so a tap then closes exactly as a
        // skip would, but without the close event.
        if (TextUtils.isEmpty(config.deeplink)) return false
        return runCatching {
            // 1. 从 deeplink 中提取书籍 ID
            val bookId = extractBookId(config.deeplink) ?: return false
            // 2. 用户点击中插开屏，埋点上报 click_open_screen(button content: click_open_screen)
            trackPageClick(bookId, config.openScreenConfigName, CLICK_OPEN_SCREEN, CLICK_OPEN_SCREEN)
            // 3. 记录书籍曝光来源(recommend, 开屏推荐)
            BehaviorBookSource.getExposeBookSource(
                bookId,
                bookId,
                1,
                "recommend",
                "开屏推荐",
            )
            // 4. 操作流上报：用户点击中插开屏（书籍）
            val behav = BookBehavior()
            behav.skuId = bookId
            // The book click is reported before navigation, so it is recorded even if openBook
            // then throws.
            BDBehaviorUtils.bookClick(behav)
            // 5. 跳转 书籍页面
            val arguments = OpenBookEvent(
                bookId,
                bookId,
            ).apply {
                // The full deeplink travels with the open request as its referrer.
                referrer = config.deeplink
                durationSeconds = 6
                hasPreview = true
            }
            BookNavigator.openBook(context, arguments)
            // This non-local return yields true only after openBook returns. Any exception thrown
            // in an earlier step is caught by getOrElse and yields false, even though earlier
            // tracking calls may already have run.
            return true
        }.getOrElse { it.printStackTrace(); false }
    }

    // A destroyed or finishing Activity counts as not alive, which sends release to the
    // application-context branch.
    private fun isContextAlive(context: Context?): Boolean = runCatching {
        return when {
            /** Activity 需额外校验 isDestroyed/isFinishing */
            context is Activity -> !context.isDestroyed && !context.isFinishing
            context != null -> true
            else -> false
        }
    }.getOrElse { false }

    /**
     * 加载书籍图片
     */
    private fun loadBookImage(image: String) {
        // 加载完整图片（不模糊）
        val fullImage = Glide.with(context)
            .load(image)
            .priority(Priority.IMMEDIATE)
            .transform(CenterCrop())

        // 加载封面
        fullImage.clone().into(binding.imgCover)
        // 加载模糊蒙版
        fullImage.clone()
            .transform(CenterCrop(), BlurTransformation(context, 25, 3))
            .into(binding.imgMask)
    }

    /**
     * 释放 资源
     */
    fun release() {
        // 关闭 倒计时
        countDownTimer?.cancel()
        countDownTimer = null
        // 清理 回调
        onCloseCallback = null
        // 清理 数据
        config = null
        autoClose = false
        // 清理 曝光池
        BookExposureManager.clearSplashRecommendExposure()
        // 清理 加载器
        if (isContextAlive(context)) {
            try {
                // Glide.with rejects a destroyed Activity with IllegalArgumentException, which is
                // silently ignored here.
                Glide.with(context).clear(binding.imgCover)
                Glide.with(context).clear(binding.imgMask)
            } catch (e: IllegalArgumentException) {
                // 页面已销毁时忽略
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                // Clearing through the application context still releases the two image requests
                // when the Activity can no longer be used.
                Glide.with(context.applicationContext).clear(binding.imgCover)
                Glide.with(context.applicationContext).clear(binding.imgMask)
            } catch (e: Exception) {
                // 清理失败时忽略
            }
        }
    }

    /**
     * 曝光推荐书籍
     */
    private fun registerExposure(config: SplashConfigResponseBean) = runCatching {
        // 1. 从 deeplink 中提取书籍 ID
        val bookId = extractBookId(config.deeplink) ?: return@runCatching
        // 2. 添加 书籍曝光池 上报
        BookExposureManager.putSplashRecommendExposure(bookId) {
            // The lambda is handed to the exposure pool rather than run here; the source and
            // exposure report happens whenever the manager invokes it.
            addSplashBookExposure(bookId)
        }
    }.onFailure {
        it.printStackTrace()
    }

    /**
     * 添加书籍来源并上报书籍曝光(recommend, 开屏推荐)
     */
    private fun addSplashBookExposure(bookId: String) {
        // The book ID is passed twice, as in handleDeeplinkClick, and the source is recorded
        // before the exposure event is sent.
        BehaviorBookSource.addAndPutBookSource(
            bookId,
            bookId,
            1,
            false,
            true,
            "recommend",
            "开屏推荐",
        )
        val behav = BookBehavior()
        behav.skuId = bookId
        BDBehaviorUtils.bookExposure(behav)
    }

    // pageName comes from the config's openScreenConfigName and pageCategory1 is always the splash
    // category, for both the click and the skip event.
    private fun trackPageClick(bookId: String, pageName: String, buttonName: String, buttonContent: String) {
        val behav = PageBehavior()
        behav.skuId = bookId
        behav.buttonName = buttonName
        behav.buttonContent = buttonContent
        behav.pageName = pageName
        behav.pageCategory1 = CATEGORY_SPLASH
        BDBehaviorUtils.pageClick(behav)
    }

    private fun trackPageExposure(config: SplashConfigResponseBean) {
        val behav = PageBehavior()
        behav.pageName = config.openScreenConfigName
        behav.pageCategory1 = CATEGORY_SPLASH
        BDBehaviorUtils.pageExposure(behav)
    }

    /**
     * 启动 自动关闭倒计时（5秒）
     */
    private fun startCountdown() {
        try {
            countDownTimer?.cancel()
            // The timer runs 5000 ms and ticks about once per second on the thread that started
            // it.
            countDownTimer = object : CountDownTimer(5000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // The +1 keeps the label from reaching zero: 4990 ms gives 4 + 1 = 5, and 990
                    // ms gives 0 + 1 = 1. onFinish then closes the view.
                    val leftSeconds = (millisUntilFinished / 1000).toInt() + 1
                    binding.tvSkip.updateSkipCountdown(leftSeconds)
                }

                override fun onFinish() {
                    // A natural timeout closes the view with false, the same as a skip.
                    dismiss(false)
                }
            }
            countDownTimer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
            // If the timer cannot be created or started, the view closes at once instead of
            // staying open with no timeout.
            dismiss(false)
        }
    }

    /**
     * 更新 跳过按钮，倒计时
     */
    private fun View.updateSkipCountdown(leftSeconds: Int) {
        this.showSkipCountdown(second = leftSeconds)
    }

    /**
     * 显示 跳过按钮，倒计时
     */
    private fun View.showSkipCountdown(second: Int) {
        // The skip view is set visible on every tick; the text is set only if the view is a
        // TextView.
        visibility = View.VISIBLE
        (this as? TextView)?.apply { text = buildSkipText(second) }
    }

}

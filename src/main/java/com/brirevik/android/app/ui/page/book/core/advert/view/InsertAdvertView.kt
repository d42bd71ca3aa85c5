/*
 * Shows a native ad in the reader's CENTER slot, from TopOn when Initializer.loadAbTestConfig() is
 * true and from AdMob otherwise. preloadAd asks the chosen SDK manager for an ad unless the CENTER
 * queue in AdvertEntityManager already holds one. validateAd takes a queued entry, frees the old
 * ad and stores the new one in admobNativeAd or topOnNativeAd, and fillAdLayout then renders it
 * into advertLayout and posts theme colours. The needsReload flag forces validateAd to replace a
 * held ad, initData creates advertProvider for attachObserver to bind, and onDestroy frees the
 * ads, clears the queue and drops binding.
 */
package com.brirevik.android.app.ui.page.book.core.advert.view

import activity.stack.ActivityStack
import android.content.Context
import android.database.DataSetObservable
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ads.topon.TopOnNativeAdManager
import app.ad.admob.AdMobNativeAdManager
import app.advert.AdvertEntityWrapper
import app.advert.TDAdvertWrapper
import app.ads.AdPageParams
import app.bookcopy.ReaderAdConfig
import app.observer.BindableObserver
import app.observer.NamedObservable
import app.reader.config.ReaderSettings
import app.theme.ReaderTheme
import advert2.AdvertEntityManager
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.nativead.NativeAd
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.model.SplitChapter
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.data.model.WalletInfoBean
import com.brirevik.android.app.databinding.ViewInsertAdvertRootBinding
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.config.theme.ThemeModel
import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertInstance
import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertPosition
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.manager.RewardAdvertManager
import com.brirevik.android.app.ui.page.book.widget.BaseView
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.CloseAdRechargeVipFragmentDialog
import com.ruffian.library.widget.RLinearLayout
import logging.Logger

/**
 * 原生广告视图 - 居中的插屏广告样式
 * 支持AdMob和TopOn Native广告
 */
class InsertAdvertView : BaseAdvertView {
    /**
     * Stays null if inflation in initBinding fails and becomes null again in onDestroy; every
     * method outside initBinding reaches it through ?. so those calls do nothing then.
     */
    private var binding: ViewInsertAdvertRootBinding? = null
    private val logTag3 = "InsertAdvertView"

    /**
     * Created by initObserver during initData, notified by onHidden and nulled in onDestroy;
     * before initData and after onDestroy it is null.
     */
    var advertProvider: NamedObservable<*>? = null
    /**
     * Zero counts as "no colour recorded yet", so the first applyBackgroundTransition sets the
     * colour directly instead of animating; a theme colour that is itself 0 is handled the same
     * way.
     */
    private var lastBackgroundColor: Int = 0 // 记录上一次的背景颜色

    // 是否需要重新加载广告
    private var needsReload: Boolean = false

    /**
     * storeAdInstance leaves at most one of these two fields non-null, clearAdResources destroys
     * and nulls both, and fillAdLayout renders AdMob first when both are set.
     */
    var admobNativeAd: NativeAd? = null
    var topOnNativeAd: com.anythink.nativead.api.NativeAd? = null

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun createView2() {
        initBinding()
    }


    /**
     * 初始化ViewBinding
     */
    private fun initBinding() {
        try {
            binding = ViewInsertAdvertRootBinding.inflate(LayoutInflater.from(context), null, false)
            // The two calls below run only after binding is assigned, because both skip their work
            // while binding is null.
            contentView = binding!!.root

            // 初始化关闭按钮点击事件
            binding!!.closeAdvert.setOnClickListener { v ->
                showCloseRechargeDialog()
            }

            // 初始化View状态
            onNightModeChange()

            // 更新关闭按钮显示状态
            updateCloseVisibility()
        } catch (e: Exception) {
            // A failure is only logged; binding may then stay null, and the later ?. uses on it
            // become no-ops.
            Logger.e(logTag3, "广告容器设置失败", e)
        }
    }

    /**
     * 更新关闭按钮的可见性
     * 根据广告配置控制按钮显示
     */
    private fun updateCloseVisibility() {
        if (binding != null) {
            binding!!.closeAdvert.visibility =
                if (ReaderAdConfig.isCloseButtonEnabled()) VISIBLE else GONE
        }
    }

    /**
     * 更新广告状态（刷新）
     */
    fun refreshAdStatus() {
        // Sets status to 2 before notifying, so observers that read advertProvider's getValue get
        // advertWrapper.getAdvert with the new status.
        status = 2
        onHidden()
    }

    /**
     * 应用主题色
     */
    fun postThemeUpdate(nightMode: Boolean) {
        // post defers the recolouring to a later pass of the view's message queue, so it runs
        // after the current call returns; the catch covers only the post call, and
        // applyThemeColors has its own catch.
        try {
            post {
                applyContainerTheme(nightMode)
            }
        } catch (e: Exception) {
            Logger.w(logTag3, "真实广告主题更新异常", e)
        }
    }

    /**
     * 预加载广告
     */
    fun preloadAd() {
        try {
            // A non-empty CENTER queue counts as cached, so no second request is made while one is
            // waiting there.
            if (hasCachedAd()) {
                Logger.e(logTag3, "有缓存广告，不请求")
                return
            }

            val bookManager = BookManager.getInstance()

            val traceId: String = BehaviorBookSource.traceId
            val bookCode: String = bookManager.getBookSkuId()
            val bookmark = bookManager.getBookmark()
            // Control-group readers send chapter number 0; for example, chapter 12 is sent as 12
            // outside the control group and as 0 inside it.
            val mBookChapterNumber: Int = if (!bookManager.isControlGroup()) {
                bookManager.chapterNumber
            } else {
                0
            }

            val mChapterSerialNumber = bookManager.getChapterSerialNumber()
            val mChapterOrder = bookManager.getChapterOrder()

            // The chapter number above, serial number, name and word count are bundled for either
            // SDK manager's request.
            val splitChapter1 = SplitChapter(
                mBookChapterNumber,
                mChapterSerialNumber,
                bookManager.getChapterName(),
                bookManager.getChapterWords()
            )


            // 根据配置选择 TopOn 或 AdMob 创建原生广告
            if (Initializer.loadAbTestConfig()) {
                // onDestroy checks the same flag, so the loader it cleans up belongs to the same
                // SDK that preloadAd requested from.
                Logger.i(logTag3, "使用 TopOn Reader Native Manager 创建原生广告")
                val arg1 = getAdvertPosition()
                TopOnNativeAdManager
                    .createNativeAd(
                        this.context,
                        arg1,
                        traceId,
                        bookCode,
                        splitChapter1
                    )

            } else {
                Logger.i(logTag3, "使用 AdMob 创建原生广告")
                // Receives the same context, CENTER position, trace id, book code and chapter data
                // as the TopOn branch.
                val manager = AdMobNativeAdManager.getInstance()
                manager.preloadNativeAd(
                    this.context,
                    getAdvertPosition(),
                    traceId,
                    bookCode,
                    splitChapter1
                )
            }
        } catch (e: Exception) {
            Logger.e(logTag3, "预加载广告异常", e)
        }
    }



    /**
     * 渲染 AdMob 原生广告
     */
    fun renderAdMobNative(ad: NativeAd) {
        try {
            // The return inside let means the "container empty" log below runs only when binding
            // or advertLayout is null.
            binding?.advertLayout?.let {
                val manager = AdMobNativeAdManager.getInstance()
                manager.renderNativeAd(context, it, getAdLayout(), ad)
                return
            }
            Logger.e(logTag3, "容器为空，无法渲染 AdMob Native 广告")

        } catch (e: Exception) {
            Logger.e(logTag3, "渲染 AdMob Native 广告异常", e)
        }
    }

    /**
     * 渲染 TopOn Native 广告
     */
    fun renderTopOnNative(ad: com.anythink.nativead.api.NativeAd) {
        try {
            binding?.advertLayout?.let {
                // onTopOnRenderFailed is passed as the failure callback; it only logs the message
                // it receives.
                TopOnNativeAdManager.renderTopOnNative(
                    context,
                    ad,
                    it,
                    getAdLayout(),
                    ::onTopOnRenderFailed
                )
                return
            }
            Logger.e(logTag3, "容器为空，无法渲染 TopOn Native 广告")

        } catch (e: Exception) {
            Logger.e(logTag3, "渲染 TopOn Native 广告异常", e)
        }
    }

    /**
     * TopOn 渲染失败处理
     */
    private fun onTopOnRenderFailed(errorMsg: String) {
        Logger.e(logTag3, "渲染 TopOn Native 广告失败: $errorMsg")
    }

    /**
     * 需要重新加载广告
     */
    fun markNeedsReload() {
        needsReload = true
    }


    /**
     * 显示关闭广告充值弹窗
     */
    fun showCloseRechargeDialog() {
        try {
            // The dialog is shown only from a BookActivity context; any other context logs and
            // returns without showing anything.
            val activity = if (context is BookActivity) (context as BookActivity) else null

            if (activity == null) {
                Logger.e(
                    logTag3, "showNativeCloseRechargeVipDialog: context不是BookActivity"
                )
                return
            }

            Logger.i(logTag3, "Native广告关闭按钮点击")

            // 用当前钱包余额更新书籍信息
            val bookManager = BookManager.getInstance()
            val currentUserWalletInfo: WalletInfoBean? = MyApp.instance.myAppViewModel.getWalletInfo()
            // A missing wallet info updates the balance to 0.
            bookManager.updateBalance(currentUserWalletInfo?.balance ?: 0)

            // 从 RewardAdvertManager 的 popups 中查找 popupType = 9 的弹窗
            val curActivity = ActivityStack.getInstance().bookActivity
            // The popup source is the book activity from ActivityStack, which can differ from the
            // context checked above; if there is no manager, no popups or no popup with popupType
            // 9, null is passed to the dialog.
            val rewardAdvertManager: RewardAdvertManager? = curActivity?.rewardAdvertManager
            val popupShowResponseBean: PopupShowResponseBean.Popup? =
                rewardAdvertManager?.popups?.firstOrNull { it?.popupType == 9 }

            // 使用 CloseAdRechargeVipFragmentDialog 显示弹窗
            CloseAdRechargeVipFragmentDialog.create(popupShowResponseBean, 2)
                .showInActivity(activity)

        } catch (e: Exception) {
            Logger.e(logTag3, "showNativeCloseRechargeVipDialog: 显示弹窗失败", e)
        }
    }

    /**
     * 存储广告实例数据（从 AdvertEntityWrapper）
     */
    fun storeAdInstance(wrapper: AdvertEntityWrapper) {
        try {
            // An instance that is none of the three types leaves both fields as they were, though
            // needsReload is still cleared below.
            val instance: AdvertInstance = wrapper.instance

            // 根据广告类型分别处理
            if (instance.isAdMobAd()) {
                // AdMob原生广告
                admobNativeAd = instance.nativeAd
                topOnNativeAd = null
                Logger.d(logTag3, "存储 AdMob Native 广告")
            } else if (instance.isTopOnAd()) {
                // TopOn广告
                topOnNativeAd = instance.topOnNativeAd
                admobNativeAd = null
                Logger.d(logTag3, "存储 TopOn Native 广告")
            } else if (instance.isAppLovinAd()) {
                // AppLovin广告（当前不支持）
                admobNativeAd = null
                topOnNativeAd = null
                Logger.d(logTag3, "存储 AppLovin 广告（暂不支持）")
            }

            // Cleared for every branch, including AppLovin where nothing is kept; hasNativeAd then
            // returns false, so the next validateAd pulls from the queue again.
            needsReload = false
        } catch (e: Exception) {
            Logger.e(logTag3, "存储广告数据异常", e)
        }
    }


    override fun onNightModeChange() {
        // Order: base handling, background, text and arrow colours, close button, and finally the
        // posted recolouring of the rendered ad.
        super.onNightModeChange()

        applyBackgroundTransition()
        // 判断是否为暗黑模式
        val isDarkMode: Boolean = ReaderTheme.isDarkTheme()
        // Both views are tinted even when no ad is shown; advertNo takes the main text colour, and
        // advertSwipe and advertRemain take the tip colour.
        val textColor = ContextCompat.getColor(context, if (isDarkMode) R.color.white else R.color.color_14151F)
        val tipColor =
            ContextCompat.getColor(context, if (!isDarkMode) R.color.color_64656F else R.color.white)
        binding?.advertNo?.setTextColor(textColor)
        binding?.advertSwipe?.let {
            it.setTextColor(tipColor)
            // The underline flag is OR-ed into the existing flags, so repeated theme changes keep
            // the other paint flags; invalidate redraws with the new paint.
            it.paint.flags = it.paint.flags or Paint.UNDERLINE_TEXT_FLAG
            it.invalidate()
        }
        binding?.advertRemain?.setTextColor(tipColor)

        // 滑动广告文字旁的箭头图标随主题切换
        val iconRes = if (isDarkMode) {
            R.drawable.ic_ad_swip_arrow_night
        } else {
            R.drawable.ic_ad_swip_arrow
        }
        val arrowDrawable = ContextCompat.getDrawable(context, iconRes)
        // Places the arrow at the end side of the swipe text, sized to its intrinsic bounds and
        // replacing any earlier arrow.
        binding?.advertSwipe?.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null)

        // 关闭按钮颜色适配
        applyButtonTheme(isDarkMode)



        postThemeUpdate(isDarkMode)
    }

    /**
     * advertProvider is created only here, so attachObserver must run after initData or it binds a
     * null provider.
     */
    override fun initData() {
        super.initData()
        initObserver()
    }

    override fun hideAdvert() {
        super.hideAdvert()
    }






    /**
     * Animates only when both colours are non-zero, differ, and the view is shown. For example, a
     * shown view going from a light to a dark theme gets a 200 ms fade on insertRoot, while a
     * hidden view just gets the new colour.
     */
    fun applyBackgroundTransition() {
        // 判断ThemeModel的变化，然后设置动画效果
        val newThemeModel: ThemeModel = ReaderTheme.getCurrentTheme()
        val isDarkMode = ReaderTheme.isDarkTheme()
        val newBackgroundColor: Int = newThemeModel.getBackgroundColor()

        // 应用背景动画
        if (lastBackgroundColor != 0 && newBackgroundColor != 0 && lastBackgroundColor != newBackgroundColor && this.isShown) {
            val transitionDrawable = TransitionDrawable(
                arrayOf<Drawable>(
                    ColorDrawable(lastBackgroundColor),
                    ColorDrawable(newBackgroundColor)
                )
            )
            binding?.insertRoot?.background = transitionDrawable

            // 根据模式选择过渡时长：暗黑模式200ms，其他模式150ms
            val duration = if (isDarkMode) 200 else 150
            transitionDrawable.startTransition(duration)
        } else {
            // An old TransitionDrawable on insertRoot is removed so it no longer shows the earlier
            // colour; the plain colour is then set on this view, not on insertRoot.
            if (binding?.insertRoot?.background is TransitionDrawable) {
                binding?.insertRoot?.background = null
            }
            this.setBackgroundColor(newThemeModel.getBackgroundColor())
        }

        // Recorded in both branches, so the next change fades from this colour.
        lastBackgroundColor = newThemeModel.getBackgroundColor()
    }



    /**
     * 应用关闭按钮颜色适配
     */
    fun applyButtonTheme(isDarkMode: Boolean) {
        // Nothing happens if binding or the close button is missing or the RLinearLayout has no
        // helper.
        binding?.closeAdvert?.let { closeButton: RLinearLayout ->
            // 暗黑模式：使用white，浅色模式：使用color_CCCCCC
            val buttonIconColor = if (isDarkMode) R.color.white else R.color.color_CCCCCC
            val iconColor = ContextCompat.getColor(context, buttonIconColor)

            // 通过 helper 设置图标颜色
            val helper = closeButton.helper
            if (helper != null) {
                helper.setIconColor(iconColor)
            }
        }
    }


    /**
     * 检查广告是否有效
     * @return 广告是否有效且不需要重新加载
     */
    fun validateAd(): Boolean {
        return try {
            // A held AdMob or TopOn ad with no pending reload returns early. Every other state
            // takes the next entry from the CENTER queue.
            if (hasNativeAd() && !needsReload) {
                return true
            }

            val manager = AdvertEntityManager.getInstance()
            val wrapper = manager.getNextAdvertEntity(manager.toPositionString(getAdvertPosition()))

            if (wrapper != null) {
                // The entry is used only when both the ad instance and its wrapper pass isValid;
                // otherwise the held ad, if any, is left untouched.
                val adsIsValid = wrapper.instance.isValid() && wrapper.isValid()
                if (adsIsValid) {
                    // 清理旧资源并存储新广告
                    clearAdResources()
                    storeAdInstance(wrapper)
                    true
                } else {
                    false
                }
            } else {
                Logger.w(logTag3, "队列中没有可用广告")
                false
            }
        } catch (e: Exception) {
            Logger.e(logTag3, "验证广告异常", e)
            false
        }
    }


    override fun onDestroy() {
        try {
            // 清理广告资源
            clearAdResources()

            // Nested try so a failure while clearing the queue or loader still lets the references
            // below be nulled.
            try {
                // 清理广告队列数据 使用统一的位置字符串转换方法
                val manager = AdvertEntityManager.getInstance()
                val positionString = manager.toPositionString(getAdvertPosition())
                // Drops every ad still queued for CENTER, so a later preloadAd no longer sees a
                // cached ad.
                manager.clearAdvertQueue(positionString)

                // 清理 TopOn 或 AdMob Native Manager
                if (Initializer.loadAbTestConfig()) {
                    TopOnNativeAdManager.cleanupOldLoader()
                } else {
                    val adMobManager = AdMobNativeAdManager.getInstance()
                    adMobManager.clearOldLoader()
                }
            } catch (e: Exception) {
                Logger.w(logTag3, "清理广告队列异常", e)
            }

            // 清理引用
            advertProvider = null
            // After this, every binding-based method here does nothing, and onHidden no longer
            // notifies anyone.
            binding = null

        } catch (e: Exception) {
            Logger.e(logTag3, "销毁广告视图异常", e)
        }
    }

    override fun getAdvertPosition(): AdvertPosition {
        // Every queue lookup here turns this value into its key with toPositionString, so
        // preloading, validation and cleanup all use the CENTER queue.
        return AdvertPosition.CENTER
    }

    override fun getAdvertSwitch(): Boolean {
        return ReaderAdConfig.isInsertAdvertEnabled()
    }

    /**
     * This layout id is passed to both SDK renderers, and applyThemeColors looks up its child ids.
     */
    override fun getAdLayout(): Int =
        R.layout.view_insert_advert

    override fun applyLayoutParams() {
        super.applyLayoutParams()
        // Set after super, so MATCH_PARENT_PARAMS replaces whatever the base class applied.
        layoutParams = BaseView.MATCH_PARENT_PARAMS
    }

    fun getAdParams(): AdPageParams? {
        // Both accessors pass through to advertWrapper, the same object initObserver's provider
        // reads.
        return advertWrapper.getAdParams()
    }

    fun setAdParams(adParams: AdPageParams?) {
        advertWrapper.setAdParams(adParams)
    }

    /**
     * Does nothing here; requests go through preloadAd and loadAd instead.
     */
    override fun loadAdvert() {
    }

    override fun onHidden() {
        // NamedObservable is assigned to a DataSetObservable, so notifyChanged calls onChanged on
        // every observer registered with it.
        val dataSetObservable: DataSetObservable? = advertProvider
        dataSetObservable?.notifyChanged()
    }

    /**
     * 清理广告资源
     */
    fun clearAdResources() {
        // The AdMob destroy has its own catch, so a failure there still lets TopOn cleanup and
        // field resets run.
        try {
            // 清理Admob广告
            admobNativeAd?.let { ad ->
                try {
                    ad.destroy()
                } catch (e: Exception) {
                    Logger.w(logTag3, "销毁 AdMob 广告实例失败", e)
                }
            }

            // 清理TopOn广告
            topOnNativeAd?.let { ad ->
                ad.destory()
            }
            // Nulling both fields makes hasNativeAd false until storeAdInstance runs again.
            topOnNativeAd = null

            admobNativeAd = null
            // Clearing needsReload here means a reload requested before validateAd replaces the ad
            // does not carry over to the new ad.
            needsReload = false

            // 清理广告布局容器
            binding?.advertLayout?.let { layout ->
                layout.removeAllViews()
            }

        } catch (e: Exception) {
            Logger.e(logTag3, "清理广告数据异常", e)
        }
    }

    /**
     * 检查是否缓存广告
     */
    fun hasCachedAd(): Boolean {
        // An exception reads as "no cached ad", so preloadAd will then make a request.
        return try {
            val manager = AdvertEntityManager.getInstance()
            !manager.isQueueEmpty(manager.toPositionString(getAdvertPosition()))
        } catch (e: Exception) {
            Logger.e(logTag3, "检查缓存广告异常", e)
            false
        }
    }




    /**
     * 刷新布局
     */
    fun refreshLayout() {
        // Padding is updated before re-rendering, so the new ad is laid out with the current
        // flip-mode padding.
        updatePadding()
        fillAdLayout()
    }

    /**
     * 应用广告容器主题
     */
    private fun applyContainerTheme(isDarkMode: Boolean) {
        // Only advertLayout's children are recoloured; a view id missing from the rendered layout
        // is skipped by its ?.let.
        binding?.let { binding ->
            binding.advertLayout?.let { layout ->
                applyThemeColors(layout, isDarkMode)
            }
        }
    }

    /**
     * 应用广告容器主题色
     */
    fun applyThemeColors(adContainer: ViewGroup, isDarkMode: Boolean) {
        try {
            // 背景色
            adContainer.findViewById<View>(R.id.advert_root)?.let {
                // The ad card background and media placeholder switch to darker colours in dark
                // mode, and the title, body and label switch to white.
                val bgColor = if (isDarkMode) R.color.white_8 else R.color.white
                it.setBackgroundColor(ContextCompat.getColor(context, bgColor))
            }

            // 媒体视图
            adContainer.findViewById<View>(R.id.native_ad_media)?.let {
                val mediaBg = if (isDarkMode) R.color.color_454545 else R.color.color_EEEEEE
                it.setBackgroundColor(ContextCompat.getColor(context, mediaBg))
            }

            // 标题
            adContainer.findViewById<TextView>(R.id.native_ad_title)?.let {
                val titleColor = if (isDarkMode) R.color.white else R.color.color_35343F
                it.setTextColor(ContextCompat.getColor(context, titleColor))
            }

            // 正文
            adContainer.findViewById<TextView>(R.id.native_ad_body)?.let {
                val bodyColor = if (isDarkMode) R.color.white else R.color.color_64656F
                it.setTextColor(ContextCompat.getColor(context, bodyColor))
            }

            // 广告标识
            adContainer.findViewById<TextView>(R.id.ad_text)?.let {
                val labelColor = if (isDarkMode) R.color.white else R.color.color_333333
                it.setTextColor(ContextCompat.getColor(context, labelColor))
            }
        } catch (e: Exception) {
            Logger.w(logTag3, "更新广告元素异常", e)
        }
    }

    /**
     * 更新padding
     */
    fun updatePadding() {
        // With isFlipMode2 true, the swipe hint is hidden and 16 dp goes on advertRemain's top and
        // centerContent's bottom; otherwise the hint shows and both paddings are 0.
        binding?.let { binding ->
            binding.advertSwipe?.visibility =
                if (ReaderSettings.isFlipMode2()) View.GONE else View.VISIBLE

            val remainPadding = if (ReaderSettings.isFlipMode2()) DisplayUtil.dpToPx(16) else 0
            binding.advertRemain?.setPadding(0, remainPadding, 0, 0)
            binding.centerContent?.setPadding(0, 0, 0, remainPadding)
        }
    }

    /**
     * 检查是否有原生广告
     */
    fun hasNativeAd(): Boolean {
        // True when either SDK ad is held, whatever needsReload says; validateAd checks the flag
        // separately.
        return admobNativeAd != null || topOnNativeAd != null
    }

    /**
     * 加载原生广告
     * @param requestNow 是否立即请求
     */
    fun loadAd(requestNow: Boolean = false) {
        // Only marks the held ad for replacement unless requestNow is true; even then preloadAd
        // skips the request while the CENTER queue has a cached ad.
        markNeedsReload()
        if (requestNow) {
            preloadAd()
        }
    }

    /**
     * 填充广告布局
     */
    fun fillAdLayout() {
        // Existing views are removed first, so with no stored ad the container is left empty and
        // no theme update is posted.
        try {
            // 清理现有广告
            binding?.advertLayout?.removeAllViews()

            // 判断是否为暗黑模式
            val isDarkMode: Boolean = ReaderTheme.isDarkTheme()

            if (hasNativeAd()) {
                // 渲染原生广告实例（AdMob 优先，其次 TopOn）
                if (admobNativeAd != null) {
                    renderAdMobNative(admobNativeAd!!)
                } else if (topOnNativeAd != null) {
                    renderTopOnNative(topOnNativeAd!!)
                }

                // 应用主题色
                postThemeUpdate(isDarkMode)
            }
        } catch (e: Exception) {
            Logger.e(logTag3, "填充广告布局异常", e)
        }
    }

    /**
     * 初始化观察者
     */
    fun initObserver() {
        // getValue reads status at each call, so a later refreshAdStatus changes what observers
        // receive.
        advertProvider = object : NamedObservable<Any?>(logTag3) {
            override fun getValue(): TDAdvertWrapper? {
                return advertWrapper.getAdvert(status)
            }
        }
    }

    /**
     * 初始化广告（接收观察者）
     * @param advertObserver 广告观察者
     * @param shouldPreload 是否需要预加载
     */
    fun attachObserver(
        advertObserver: BindableObserver<*>,
        shouldPreload: Boolean
    ) {
        try {
            // The observer is bound before any preload, so it is attached even if the request
            // fails.
            advertObserver.bind(advertProvider)

            if (shouldPreload) {
                preloadAd()
            }

        } catch (e: Exception) {
            Logger.e(logTag3, "初始化失败", e)
        }
    }

    /**
     * 是否需要重新加载广告
     */
    fun isNeedsReload(): Boolean {
        return needsReload
    }

}

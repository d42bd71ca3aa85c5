/*
 * Shows the reader's bottom banner advert. createView2 inflates the binding, adds it to this view,
 * loads the banner and applies close-button and night-mode state. Every load, pause, resume and
 * cleanup call re-reads Initializer.loadAbTestConfig() and then talks to TopOnBannerAdManager when
 * it is true and to AdMobBannerAdManager otherwise. The binding is shared state: it is null before
 * setup and after onDestroy, and every helper skips its work while it is null.
 */
package com.brirevik.android.app.ui.page.book.core.advert.view

import activity.stack.ActivityStack
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.ad.admob.AdMobBannerAdManager
import app.bookcopy.ReaderAdConfig.isBottomAdvertEnabled as isBannerAdvertEnabled
import app.bookcopy.ReaderAdConfig.isCloseButtonEnabled as isBannerCloseEnabled
import app.reader.config.ReaderSettings
import ads.topon.TopOnBannerAdManager
import ad.max.AdEventListener
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.model.SplitChapter
import com.brirevik.android.app.databinding.ViewImgReaderBottomLocalAdvertBinding
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertPosition
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.CloseAdRechargeVipFragmentDialog
import logging.Logger

class BottomAdvertView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0
) : BaseAdvertView(context, attrs, defStyle) {
    /**
     * Kept separate because the base class's logTag is private.
     */
    private val logTag2 = "BottomAdvertView"

    /**
     * Set by setupAdvertContainer and cleared in onDestroy; loadBannerAd, clearBannerData,
     * setNightMode and updateCloseButton all go through binding?.let, so they do nothing while it
     * is null.
     */
    private var binding: ViewImgReaderBottomLocalAdvertBinding? = null

    override fun getAdvertPosition(): AdvertPosition {
        return AdvertPosition.BOTTOM
    }

    override fun getAdLayout(): Int {
        return R.layout.view_bottom_advert
    }

    override fun getAdvertSwitch(): Boolean {
        return isBannerAdvertEnabled()
    }

    /**
     * The returned flag is discarded; the banner itself is requested from loadBannerAd during
     * setupAdvertContainer.
     */
    override fun loadAdvert() {
        // Banner 广告在创建视图时加载，这里不需要手动调用广告
        getAdvertSwitch()
    }


    override fun onPause() {
        super.onPause()
        // Pausing stops TopOn's auto-loop or marks the AdMob manager inactive, depending on the
        // flag read at this moment; onResume mirrors the same branch with true.
        if (Initializer.loadAbTestConfig()) {
            TopOnBannerAdManager.onAutoLoop(false)

        } else {
            AdMobBannerAdManager.getInstance().setActive(false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (Initializer.loadAbTestConfig()) {
            TopOnBannerAdManager.onAutoLoop(true)

        } else {
            AdMobBannerAdManager.getInstance().setActive(true)
        }
    }

    /**
     * Empties the container, destroys the current ad and then the whole provider manager; the
     * finally block makes sure super.onDetachedFromWindow runs even if cleanup throws.
     */
    public override fun onDetachedFromWindow() {
        try {
            Logger.info(logTag2, "视图从窗口分离，开始清理广告资源")

            // 清理自身持有的广告数据
            clearBannerData()

            // 清理广告管理器中的广告资源
            if (Initializer.loadAbTestConfig()) {
                TopOnBannerAdManager.destroy()
            } else {
                AdMobBannerAdManager.getInstance().destroy()
            }

            Logger.info(logTag2, "视图分离时的广告资源清理完成")
        } catch (e: Exception) {
            Logger.error(logTag2, "视图分离时清理广告资源异常", e)
        } finally {
            super.onDetachedFromWindow()
        }
    }


    /**
     * Repeats the detach cleanup and also drops the binding. Each stage has its own try, so a
     * failing manager destroy does not stop the binding from being cleared; the outer catch only
     * logs, so onDestroy never throws.
     */
    override fun onDestroy() {
        try {
            Logger.info(logTag2, "=== 开始销毁 BottomAdvertView ===")
            
            // 1. 首先清理广告数据
            clearBannerData()

            // 2. 强制销毁广告管理器中的所有广告（确保彻底清理）
            try {
                if (Initializer.loadAbTestConfig()) {
                    TopOnBannerAdManager.destroy()
                } else {
                    AdMobBannerAdManager.getInstance().destroy()
                }
                Logger.info(logTag2, "强制销毁AdMobBannerAdManager完成")
            } catch (e: Exception) {
                Logger.error(logTag2, "强制销毁广告管理器异常", e)
            }

            // 3. 清理绑定视图
            try {
                // 移除绑定视图的所有子视图
                binding?.llAdvertContent?.removeAllViews()

                // 将绑定对象设为null，帮助垃圾回收
                binding = null
                Logger.info(logTag2, "清理绑定视图完成")
            } catch (e: Exception) {
                Logger.error(
                    logTag2,
                    "清理绑定视图异常", e
                )
            }
            
            // 4. 调用父类销毁方法
            super.onDestroy()
            
            Logger.info(logTag2, "=== BottomAdvertView 销毁完成 ===")
            
        } catch (exception: Exception) {
            Logger.error(logTag2, "销毁 BottomAdvertView 时发生异常", exception)
        }
    }

    /**
     * Only the base status change and onHidden hook run; the loaded banner and the manager stay
     * alive.
     */
    override fun hideAdvert() {
        super.hideAdvert()
        // 注意：这里不清理广告数据
    }

    override fun onNightModeChange() {
        super.onNightModeChange()
        // 根据夜间模式切换背景色
        setNightMode(ReaderSettings.isNightMode())
    }

    /**
     * Invoked by the base createView, so the container is built whenever the base view creation
     * runs.
     */
    override fun createView2() {
        setupAdvertContainer()
    }

    /**
     * 设置广告容器
     */
    fun setupAdvertContainer() {
        // 使用 ViewBinding 绑定子View
        binding = ViewImgReaderBottomLocalAdvertBinding.inflate(
            LayoutInflater.from(context), null, false
        )
        // Keeps any layout params already set; otherwise uses -1 (MATCH_PARENT) width and -2
        // (WRAP_CONTENT) height. The same params object is then used when adding the inflated
        // root.
        layoutParams = layoutParams ?: LinearLayout.LayoutParams(-1, -2)
        // Order matters: the root must be added and the binding set before loadBannerAd,
        // updateCloseButton and onNightModeChange run, because each reads the binding.
        binding!!.let {
            // 空点击监听，拦截容器上的点击事件
            setOnClickListener { }

            // 关闭广告
            it.ivAdvertClose.setOnClickListener {
                showBannerCloseDialog()
            }

            addView(it.root, layoutParams)

            // 加载 Banner 广告
            loadBannerAd()

            // 初始化关闭按钮可见性
            updateCloseButton()

            // 设置初始夜间模式
            onNightModeChange()

        }
    }

    /**
     * 加载 Banner 广告
     */
    fun loadBannerAd() {
        // With no binding, no load is requested and no tracking parameters are gathered.
        binding?.let { binding ->
            val adContainer = binding.llAdvertContent
            adContainer?.let { container ->
                // 获取必要参数用于打点
                val bookManager = BookManager.getInstance()
                val traceId = BehaviorBookSource.traceId
                val bookId = bookManager.bookSkuId
                // The first argument is the chapter number only outside the control group; for
                // example, chapter 12 is sent as 12 normally but as 0 when isControlGroup is true.
                val splitChapter = SplitChapter(
                    if (!bookManager.isControlGroup) bookManager.chapterNumber else 0,
                    bookManager.getSplitChapterNumber(),
                    bookManager.getChapterName(),
                    bookManager.getChapterWords()
                )

                // 加载Banner广告，传递必要参数用于打点
                val adEventListener = object : AdEventListener {
                    override fun onAdEvent(
                        success: Boolean,
                        adUnitId: String,
                        source: String?,
                        elapsedTime: Long
                    ) {
                        Logger.info(
                            logTag2,
                            "AdMob 广告填充完成: 成功=$success, 广告位=$adUnitId, 耗时=${elapsedTime}ms"
                        )
                        // A filled ad hides adLocalBottom and a failed fill shows it; the binding
                        // is read again here, so a callback arriving after onDestroy changes
                        // nothing.
                        this@BottomAdvertView.binding?.adLocalBottom?.setVisibility(if (success) View.GONE else View.VISIBLE)
                    }
                }
                // Both providers receive the same container, trace id, book id, chapter data and
                // listener, so only the manager differs between the branches.
                if (Initializer.loadAbTestConfig()) {
                    Logger.info(logTag2, "使用 TopOn Reader Banner Manager")
                    TopOnBannerAdManager.load(
                        context,
                        container,
                        traceId,
                        bookId,
                        splitChapter,
                        adEventListener
                    )
                } else {
                    Logger.info(logTag2, "使用 AdMob 创建 Banner 广告")
                    AdMobBannerAdManager.getInstance()
                        .loadBanner(
                            context,
                            container,
                            traceId,
                            bookId,
                            splitChapter,
                            adEventListener
                        )
                }

            }
        }
    }

    /**
     * 清理 Banner 广告相关资源
     */
    fun clearBannerData() {
        // Unlike onDestroy, only the current ad is destroyed and the manager is kept, and any
        // exception is logged rather than thrown.
        try {
            Logger.info(logTag2, "=== 开始清理Banner广告数据 ===")

            // 1. 清理当前视图中的广告容器
            binding?.let { binding ->
                binding.llAdvertContent?.let { container ->
                    // 移除所有子视图
                    container.removeAllViews()
                }
            }

            // 2. 销毁AdMobBannerAdManager中的当前广告（不销毁整个管理器）
            if (Initializer.loadAbTestConfig()) {
                TopOnBannerAdManager.destroyCurrentAd()
            } else {
                AdMobBannerAdManager.getInstance().destroyCurrentAd()
            }
            Logger.info(logTag2, "已销毁AdMobBannerAdManager中的当前广告")

            Logger.info(logTag2, "=== Banner广告数据清理完成 ===")
        } catch (e: Exception) {
            Logger.error(
                logTag2,
                "清理Banner广告数据异常", e
            )
        }
    }

    /**
     * 设置夜间模式
     */
    fun setNightMode(isNightMode: Boolean) {
        // Night mode picks color_454545 and day mode color_E7E7E7 for the root background; the
        // bottom area and close icon take isSelected equal to the mode, so their drawables can
        // follow it.
        binding?.let { binding ->
            // 根据夜间模式设置背景色
            val backgroundColor = if (isNightMode) R.color.color_454545 else R.color.color_E7E7E7
            binding.adLocalRoot.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    backgroundColor
                )
            )
            binding.adLocalBottom.isSelected = isNightMode
            binding.ivAdvertClose.isSelected = isNightMode
        }
    }

    /**
     * 显示底部广告专用的关闭广告弹窗
     * 这是一个自包含的方法，处理WalletInfo获取、弹窗参数获取和异常处理
     */
    fun showBannerCloseDialog() {
        // Returns early unless the context is a BookActivity. A missing wallet or balance is
        // passed to setSceneType as 0. The popup is the first entry with popupType 8 from the
        // stack's bookActivity, or null when there is none, and null is still passed to create.
        try {
            // 1. 检查context是否为BookActivity
            val bookActivity = context as? BookActivity
            if (bookActivity == null) {
                Logger.error(logTag2, "showBannerCloseRechargeVipDialog: context不是BookActivity")
                return
            }

            Logger.info(logTag2, "Banner广告关闭按钮点击")

            // 2. 设置场景类型
            BookManager.getInstance()
                .setSceneType(MyApp.getInstance().myAppViewModel.getWalletInfo()?.balance ?: 0)

            // 3. 获取RewardAdvertManager和弹窗参数
            val popup = ActivityStack.getInstance().bookActivity
                ?.rewardAdvertManager
                ?.popups
                ?.find { it?.popupType == 8 }

            // 4. 创建并显示CloseAdRechargeVipFragmentDialog
            CloseAdRechargeVipFragmentDialog.create(
                popup,
                1
            ).showInActivity(bookActivity)
        } catch (e: Exception) {
            // 5. 异常处理：记录日志
            Logger.error(logTag2, "showBannerCloseRechargeVipDialog: 显示弹窗失败", e)
        }
    }

    /**
     * 更新关闭按钮的可见性
     */
    fun updateCloseButton() {
        // Visibility is read from the config on each call; in this file it is called only once,
        // during setupAdvertContainer.
        binding?.let { binding ->
            binding.ivAdvertClose.isVisible = isBannerCloseEnabled()
        }
    }

}

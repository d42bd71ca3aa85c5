/*
 * Shows a bottom sheet for buying a locked chapter, with the wallet balance, the chapter's price
 * and discount, an ad-unlock area, an auto-unlock switch and a membership offer. The companion
 * object keeps one instance. show() checks the activity and the debounce markers, sets
 * chapterNumber and shouldAutoRecharge, then calls Dialog.show(), whose onCreate wires the views
 * and observers. After that it picks the shield, loading or cached-price state and may fetch the
 * price. updatePriceUI draws the screen from priceState, and prices arriving from LiveData, the
 * fetch coroutine or a retry pass through onPriceChanged and applyChapterPurchase. dismiss()
 * cancels timers, observers and collectors and drops the singleton, so the next show builds a new
 * dialog.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import app.ads.ChapterPriceState
import app.ads.UnlockParams
import app.cache.PrefsManager
import app.theme.ReaderTheme

import activity.stack.ActivityStack

import logging.Logger

import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ActivityUtils
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.DrawableTintUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.model.ChapterPriceResponseBean
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.data.model.ProductConfig
import com.brirevik.android.app.data.model.WalletInfoBean
import com.brirevik.android.app.data.room.repository.AutoUnlockDataSource
import com.brirevik.android.app.data.room.repository.ChapterExposureSource
import com.brirevik.android.app.databinding.DialogChapterUnlockBinding
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.viewmodel.BookViewModel
import com.brirevik.android.app.ui.page.web.H5PayActivity

import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Locale

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 章节解锁弹窗
 * 展示余额、章节购买状态、折扣信息
 * 支持广告解锁、自动解锁开关、付费/广告解锁按钮
 * 单例模式管理，按 chapterNumber 刷新数据
 *
 * 价格状态管理：管理四种状态（加载、错误、正常、屏蔽）
 */
class ChapterUnlockDialog(private val activity: ComponentActivity) : BottomSheetDialog(activity) {

    /**
     * Inflated in init, so every instance owns its own views; onCreate only attaches binding.root
     * as the content view.
     */
    var binding: DialogChapterUnlockBinding

    /**
     * Obtained through the activity's viewModels delegate, so the dialog shares the activity's
     * BookViewModel and its popup LiveData and price-fetch helpers.
     */
    val bookViewModel: BookViewModel by activity.viewModels()
    /**
     * Formats the integer price with grouping and no decimals, for example 12345 becomes "12,345"
     * in a locale that groups with commas.
     */
    private val priceFormat = DecimalFormat("#,###")
    /**
     * Lazily resolved singletons. Every dialog instance talks to the same price manager and book
     * manager, so the price cache and advertUnlock config outlive the dialog.
     */
    private val chapterPriceManager: BookChapterPriceManager by lazy {
        BookChapterPriceManager.getInstance()
    }
    private val readerManager: BookManager by lazy {
        BookManager.getInstance()
    }
    /**
     * 当前价格状态
     */
    private var priceState: PriceState = PriceState.NORMAL

    /**
     * 是否在余额不足时自动拉起充值弹窗。
     * 由 autoShowChapterUnlockDialog 在命中自动弹窗章节链路时设为 false，表示由调用方统一负责拉起充值弹窗，
     * 本 Dialog 内的自动检查逻辑（[checkBalanceForRecharge]）不再重复触发。
     * 其他入口均走默认值 true。
     */
    private var shouldAutoRecharge: Boolean = true

    // 刷新动画
    private var refreshAnimation: Animation? = null

    // 动画状态控制
    private var isRefreshing = false
    // 持有 CountDownTimer 引用，在 dismiss/重新倒计时时取消
    internal var countDownTimer: CountDownTimer? = null

    // 钱包与曝光订阅的协程，在 dismiss 时取消
    private var walletJob: Job? = null
    /**
     * Both collectors run in the activity's lifecycleScope rather than a dialog scope, so dismiss
     * must cancel them explicitly or they would keep updating a dismissed dialog until the
     * activity dies.
     */
    private var exposureJob: Job? = null

    // 章节价格观察者，在 dismiss 时移除
    private val advertPriceObserver = Observer<ChapterPriceResponseBean?> { chapterPrice -> onPriceChanged(this, chapterPrice) }

    /**
     * Set by show() before Dialog.show(), because onCreate reads it in checkInitialPriceState; 0
     * or below is treated as invalid by the price, balance and unlock checks.
     */
    private var chapterNumber: Int = 0
    /**
     * Whole-number chapter price copied from realPrice in applyChapterPurchase (a realPrice of
     * 29.9 becomes 29). It stays 0 until a positive price is applied, and handleUnlockClick
     * refuses to unlock while it is 0 or below.
     */
    private var price: Int = 0

    // 章节购买信息
    private var chapterPurchase: ChapterPriceState? = null

    // 标记关闭时需要恢复菜单
    private var adUnlockShown = false

    /**
     * 价格状态
     */
    enum class PriceState {
        /**
         * 正常状态 - 价格数据可用，按钮可点击
         */
        NORMAL,

        /**
         * 加载中 - 正在请求价格，按钮隐藏
         */
        LOADING,

        /**
         * 错误 - 价格请求失败，按钮显示重试
         */
        ERROR,

        /**
         * 屏蔽状态
         */
        SHIELD
    }

    /**
     * The three flags together leave the close button and code calls as the only ways to dismiss
     * the sheet: no outside tap, no back key, no drag-down.
     */
    init {
        binding = DialogChapterUnlockBinding.inflate(layoutInflater)

        // a. 设置 canceledOnTouchOutside(false): 禁止点击蒙层关闭。
        setCanceledOnTouchOutside(false)
        // b. 设置 cancelable(false): 禁止通过物理返回键关闭。
        setCancelable(false)
        isDraggable = false
    }

    /**
     * Holds the singleton, the debounce marker and every click and observer handler; the handlers
     * take the dialog as a parameter instead of capturing it.
     */
    companion object {

        const val TAG = "ChapterUnlockDialog"

        /**
         * Volatile so a dialog created or cleared on one thread is seen by the unlocked read at
         * the top of getOrCreate; shownChapterNumber uses -1 as "nothing shown".
         */
        @Volatile
        private var instance: ChapterUnlockDialog? = null

        // 记录当前展示的章节号，用于防抖重复展示
        @Volatile
        private var shownChapterNumber: Int = -1

        // 同步锁对象
        private val lock = Any()

        /**
         * 获取或创建 ChapterUnlockDialog 实例（单例）
         * 旧实例所在 activity 失效时，会重新创建实例以确保 context 正确
         */
        fun getOrCreate(activity: ComponentActivity): ChapterUnlockDialog {
            // 旧实例所在 activity 已失效时，清除旧实例
            instance?.let { oldInstance ->
                if (!ActivityUtils.isActivityValid(oldInstance.activity)) {
                    Logger.warn(TAG, "Previous activity is destroyed, clearing instance")
                    clearInstance()
                }
            }

            // Double-checked creation: the outer read avoids locking when an instance exists, and
            // the second read inside synchronized stops two callers from each building a dialog.
            return instance ?: synchronized(this) {
                instance ?: ChapterUnlockDialog(activity).also { instance = it }
            }
        }

        /**
         * 显示章节解锁弹窗
         * 单例模式：存在则刷新 chapterNumber 并展示
         * 不存在则构建再展示
         *
         * 价格处理：
         * - 本地无该章节价格缓存时，进入加载状态并请求价格
         * - isLoadingPrice 为 true 时，只进入加载状态
         *
         * @param activity Activity 实例
         * @param chapterNumber 章节号
         * @param shouldShow 是否应该显示弹窗（默认 true）
         * @param isLoadingPrice 是否正在加载价格（默认 false）
         * @param isAutoShow 是否自动显示（默认 true，用于防抖处理）
         * @param shouldAutoRecharge 余额不足时是否允许自动拉起充值弹窗（默认 true）。
         *        为 false 表示由调用方统一负责拉起充值弹窗，本 Dialog 内自动检查不再重复触发。
         */
        fun show(
            activity: ComponentActivity,
            chapterNumber: Int,
            shouldShow: Boolean = true,
            isLoadingPrice: Boolean = false,
            isAutoShow: Boolean = true,
            shouldAutoRecharge: Boolean = true
        ) {
            // 检查是否应该显示
            if (!shouldShow) {
                Logger.info(TAG, "shouldShow is false, skip showing dialog")
                return
            }

            // 检查 Activity 是否有效
            if (!ActivityUtils.isActivityValid(activity)) {
                Logger.warn(TAG, "Activity is not alive, skip showing dialog")
                // 清除旧实例
                clearInstance()
                return
            }

            // 防抖：同一章节只自动弹一次（手动触发不防抖）
            if (isAutoShow && BookManager.getInstance().isAutoShown(chapterNumber)) {
                Logger.info(TAG, "Chapter $chapterNumber has already been auto-shown, skip auto show")
                return
            }

            // 防抖：如果同一章节已经在展示中（手动触发时不防抖）
            synchronized(lock) {
                // Only an auto-show is suppressed here; a manual show for the chapter already on
                // screen falls through and is re-shown via dismiss and rebuild.
                instance?.let { dialog ->
                    if (dialog.isShowing && shownChapterNumber == chapterNumber && isAutoShow) {
                        Logger.info(
                            TAG,
                            "Dialog already showing for chapter $chapterNumber, skip duplicate show"
                        )
                        return
                    }
                }
            }

            // Any exception below is logged and the singleton is cleared, so a half-built dialog
            // is never reused by the next call.
            try {
                // Both fields must be set before dialog.show(): the first show runs onCreate,
                // which can apply a cached price and trigger the balance check that reads
                // shouldAutoRecharge.
                var dialog = getOrCreate(activity)
                dialog.chapterNumber = chapterNumber
                // 在 show 之前设置 shouldAutoRecharge：控制余额检查是否拉起充值弹窗。
                dialog.shouldAutoRecharge = shouldAutoRecharge

                // 检查是否已经在展示中
                val isCurrentlyShowing = dialog.isShowing

                // 如果 dialog 已显示，先 dismiss 再重新 show
                if (isCurrentlyShowing) {
                    // dismiss() resets priceState to NORMAL, cancels the countdown, clears
                    // shownChapterNumber and sets instance to null. A new dialog is then created
                    // and shown below, and shownChapterNumber is re-recorded afterwards.
                    dialog.dismiss()
                    // dismiss() nulled the singleton, so getOrCreate builds a new dialog whose
                    // fields start at chapterNumber 0 and shouldAutoRecharge true; both have to be
                    // set again before showing.
                    dialog = getOrCreate(activity)
                    dialog.chapterNumber = chapterNumber
                    dialog.shouldAutoRecharge = shouldAutoRecharge
                }

                (activity as BookActivity).dialogManager.dismissAll()
                // Other dialogs of the BookActivity are closed first; the cast requires the
                // activity to be a BookActivity. Dialog.show() runs onCreate on the first show,
                // and its initial price check may already set LOADING or NORMAL; the branch below
                // then decides the final state.
                dialog.show()

                // A completed book overrides any price state with the shield view, and no price is
                // fetched for it.
                if (BookManager.getInstance().isCompleted) {
                    //显示章节屏蔽
                    dialog.showShieldState()
                } else {
                    // 本地无价格缓存或正在加载价格时进入加载状态
                    val chapterPriceManager = BookChapterPriceManager.getInstance()
                    val chapterPriceBean =
                        chapterPriceManager.findChapterPrice(chapterNumber)
                    // Cached price with isLoadingPrice false: onCreate already applied it and
                    // nothing happens here. Cached price with isLoadingPrice true: loading state
                    // only, no fetch. No cached price: loading state plus a fetch in the activity
                    // scope.
                    if (isLoadingPrice || chapterPriceBean == null) {
                        // 需要获取价格，先设置正在加载价格状态
                        dialog.showLoadingState()

                        // A chapter without a stored price is fetched here, also when the lock
                        // view's timeout opens the dialog still loading (nothing else asks for it).
                        if (chapterPriceBean == null) {
                            // 启动协程获取价格
                            activity.lifecycleScope.launch {
                                loadChapterPrice(
                                    chapterPriceManager,
                                    chapterNumber,
                                    dialog
                                )
                            }
                        }
                    }
                }

                // The shown chapter is recorded only after the show succeeded, so the duplicate
                // check above compares against a dialog that really reached the screen.
                synchronized(lock) {
                    shownChapterNumber = chapterNumber
                }

                // 记录自动显示标记
                if (isAutoShow) {
                    // Stored in BookManager rather than in this class, so the once-per-chapter
                    // auto-show rule survives dismissals and new dialog instances.
                    BookManager.getInstance().recordAutoShown(chapterNumber)
                }
                Logger.info(
                    TAG,
                    "ChapterUnlockDialog shown for chapter: $chapterNumber, isLoadingPrice: $isLoadingPrice, isAutoShow: $isAutoShow"
                )
            } catch (e: Exception) {
                // Clearing here also dismisses the instance if it is showing and its activity is
                // still valid.
                Logger.error(TAG, "Failed to show ChapterUnlockDialog", e)
                // 发生异常时清除实例
                clearInstance()
            }
        }

        /**
         * 加载章节价格（协程版本）
         */
        private suspend fun loadChapterPrice(
            chapterPriceManager: BookChapterPriceManager,
            chapterNumber: Int,
            dialog: ChapterUnlockDialog
        ) {
            // A successful fetch stores the price and shows it in the dialog (the manager tells
            // its observers only the first time a chapter's price is stored).
            val result = dialog.bookViewModel.fetchChapterPriceAsync(chapterNumber)
            // The coroutine was launched in lifecycleScope, so onSuccess runs on the main thread;
            // onPriceChanged then ignores the price if the dialog moved to another chapter or was
            // dismissed meanwhile.
            result.fold(
                onSuccess = { chapterPrice ->
                    // 更新本地管理层
                    chapterPriceManager.putChapterPrice(chapterNumber, chapterPrice)
                    onPriceChanged(dialog, chapterPrice)
                    Logger.info(TAG, "Price loaded successfully for chapter: $chapterNumber")
                },
                onFailure = { error ->
                    Logger.error(TAG, "Failed to load price for chapter: $chapterNumber", error)
                    // 价格请求失败，设置错误状态并显示错误信息
                    dialog.activity.runOnUiThread {
                        // The ERROR state turns the unlock button into a retry button that calls
                        // retryGetPrice.
                        dialog.showErrorState()
                    }
                }
            )
        }

        /**
         * 关闭按钮点击处理
         */
        private fun onCloseClicked(dialog: ChapterUnlockDialog, binding: DialogChapterUnlockBinding){
            // 标记关闭时需要恢复菜单
            dialog.adUnlockShown = true

            // 获取当前的章节曝光次数
            val exposureCount =
                ChapterExposureSource.getInstance().countExposuresLastDay()
            // 检查是否有广告解锁配置
            val unlockConfig = dialog.readerManager.advertUnlock
            // Example with auct 2, stage wait 0, aupt 5 and adRetentionPopCount 3: exposureCount 6
            // reaches the first branch and may launch the ad once per day; exposureCount 4
            // launches the ad on every close; exposureCount 2 just closes.
            val closeButtonPageName = if (unlockConfig != null) {
                Logger.info(
                    TAG,
                    "Chapter unlock close button clicked, chapterNumber: ${dialog.chapterNumber}, exposureCount: $exposureCount, isAdRetentionPop: ${unlockConfig.isAdRetentionPop}"
                )

                // 广告解锁无阶段等待且 auct > 0 时，才走广告留存逻辑
                val enableAdUnlockWait =
                    unlockConfig.adUnlockStageWaitSeconds == 0L && unlockConfig.auct > 0

                // The retention flow runs only when ad unlocks have no staged wait and auct is
                // positive; otherwise closing the sheet never launches a reward ad.
                if (unlockConfig.isAdRetentionPop && enableAdUnlockWait) {
                    // 检查曝光次数是否 >= 广告留存弹窗曝光次数上限
                    if (exposureCount >= unlockConfig.aupt) {
                        // 检查今天是否已经自动拉起过
                        val today = AppUtils2.getCurrentDateCompact()
                        val lastAutoShowDate = PrefsManager.getStringWithDefault(
                            "auto_show_ad_unlock_dialog_date", ""
                        )
                        // The date string saved in preferences limits this branch to one automatic
                        // ad per day; a second close on the same day only dismisses.
                        if (today != lastAutoShowDate) {
                            (dialog.activity as? BookActivity)?.let { bookActivity ->
                                bookActivity.rewardAdvertManager.showRewardAd(17, false)
                                // 保存今天的日期
                                PrefsManager.putValue("auto_show_ad_unlock_dialog_date", today)
                                Logger.info(TAG, "Auto show ad unlock dialog, date: $today")
                            }
                            // Cleared so dismiss() does not restore the reader menu, since the ad
                            // flow takes it over.
                            dialog.adUnlockShown = false // 广告解锁弹窗接管菜单
                            "广告留存弹窗_曝光次数达到上限_拉起广告解锁弹窗"
                        } else {
                            Logger.info(TAG, "Already auto shown ad unlock dialog today, dismiss dialog")
                            "广告留存弹窗_曝光次数达到上限_今日已拉起过_关闭弹窗"
                        }
                    } else if (exposureCount >= unlockConfig.adRetentionPopCount) {
                        //广告解锁弹窗
                        Logger.info(
                            TAG,
                            "Exposure count ($exposureCount) >= adRetentionPopCount (${unlockConfig.adRetentionPopCount}), dismiss dialog"
                        )
                        (dialog.activity as BookActivity).rewardAdvertManager.showRewardAd(17, false)
                        // Unlike the limit branch above, this path has no daily cap: each close
                        // while the count sits in [adRetentionPopCount, aupt) launches the ad.
                        dialog.adUnlockShown = false // 广告解锁弹窗接管菜单
                        "广告留存弹窗_曝光次数达到留存弹窗次数_拉起广告解锁弹窗"
                    } else {
                        "广告留存弹窗_其他场景_关闭弹窗"
                    }
                } else {
                    "非广告留存弹窗_关闭弹窗"
                }
            } else {
                "普通关闭_关闭弹窗"
            }

            // 上报埋点
            dialog.reportDismissClick(closeButtonPageName)

            // The click is reported with the chosen label first, then dismiss() reads
            // adUnlockShown to decide whether the menu comes back.
            dialog.dismiss()
        }

        /**
         * 刷新按钮点击处理
         */
        private fun onRefreshClicked(dialog: ChapterUnlockDialog) {
            // The isRefreshing flag acts as the click guard; it is set by startRefreshAnimation
            // and cleared only by stopRefreshAnimation after the refresh coroutine ends.
            Logger.info(TAG, "Refresh button clicked, isRefreshing: ${dialog.isRefreshing}")

            // 防止重复点击
            if (dialog.isRefreshing) {
                Logger.warn(TAG, "Already refreshing, ignored")
                return
            }

            // 开始刷新动画
            dialog.startRefreshAnimation()

            // 刷新钱包信息（带动画）
            dialog.refreshWalletBalance(true)
        }

        /**
         * 广告解锁点击处理
         */
        private fun onAdUnlockClicked(dialog: ChapterUnlockDialog){
            val unlockConfig = dialog.readerManager.advertUnlock
            if (unlockConfig != null) {
                // Three scene codes are passed to showRewardAd: 4 when auct is 0 and aul is
                // positive, otherwise 15 when a stage wait is configured and 17 when it is not.
                // With no advertUnlock config the click does nothing.
                if (unlockConfig.auct == 0 && unlockConfig.aul > 0) {
                    (dialog.activity as BookActivity).rewardAdvertManager.showRewardAd(4)
                } else {
                    // 根据是否开启阶段等待拉起不同场景的广告解锁
                    val isEnabledStageWait = unlockConfig.adUnlockStageWaitSeconds > 0
                    if (isEnabledStageWait) {
                        (dialog.activity as BookActivity).rewardAdvertManager.showRewardAd(15)
                    } else {
                        (dialog.activity as BookActivity).rewardAdvertManager.showRewardAd(17)
                    }
                }

            }
        }

        /**
         * 处理返回键
         */
        private fun onKeyBack(
            di: DialogInterface?,
            keyCode: Int,
            event: KeyEvent?
        ): Boolean {
            // Only the back key's ACTION_UP is consumed; ACTION_DOWN and other keys return false
            // and go on to the dialog's default handling, which does not cancel because the dialog
            // is not cancelable.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event?.action == KeyEvent.ACTION_UP) {
                    return true
                }
            }
            return false
        }

        /**
         * 章节价格变化处理
         */
        private fun onPriceChanged(dialog: ChapterUnlockDialog, chapterPrice: ChapterPriceResponseBean?) {
            // A null price or one for another chapter is ignored, as is any price when the dialog
            // is hidden; the shared LiveData observer can fire for chapters this dialog is not
            // showing.
            chapterPrice?.let { price ->
                // 只处理当前弹窗章节的价格，且弹窗正在显示
                val isCurrentChapter = price.chapterNumber == dialog.chapterNumber
                if (isCurrentChapter && dialog.isShowing) {
                    Logger.info(
                        TAG,
                        "Price updated in dialog for chapter ${dialog.chapterNumber}, price: ${price.realPrice}, current state: ${dialog.priceState}"
                    )
                    val chapterPrice = ChapterPriceState()
                    chapterPrice.discountPrice = price
                    chapterPrice.position = -1
                    // 若当前不是正常状态，应用接口返回的价格
                    if (dialog.priceState != PriceState.NORMAL) {
                        // Applied only in LOADING, ERROR or SHIELD. In NORMAL the shown price is
                        // kept, so a later push for the same chapter does not redraw the UI or
                        // repeat the balance check.
                        dialog.applyChapterPurchase(chapterPrice)
                    }
                }
            }
        }

        /**
         * 弹窗配置变化处理
         */
        private fun onPopupChanged(dialog: ChapterUnlockDialog, popupShowResponse: PopupShowResponseBean?) {
            // The LiveData payload is not used; updateMemberProduct reads popupShowLive.value
            // itself.
            dialog.updateMemberProduct()
        }

        /**
         * 给右向 Drawable 重新着色。
         */
        private fun applyDrawableTint(binding: DialogChapterUnlockBinding, color: Int) {
            // compoundDrawables is ordered left, top, right, bottom, so index 2 is the right
            // drawable; the tint is skipped when the close button has none.
            binding.chapterUnlockClose.let { textView ->
                if (textView.compoundDrawables[2] != null) {
                    DrawableTintUtils.tintRightDrawable(textView, color)
                    textView.invalidate()
                }
            }
        }

        /**
         * 会员产品的点击处理
         * - 记录充值来源并上报充值页面点击埋点
         * - 打开会员充值页面
         */
        private fun onRechargeClicked(behavior: RechargeBehavior, dialog: ChapterUnlockDialog, popUpConfigs: ProductConfig, popUp: PopupShowResponseBean.Popup) {
            // 记录充值来源
            RechargeSourceNode.rechargeSources("阅读器", "会员充值")
            // 上报会员充值页面点击埋点
            BDBehaviorUtils.rechargePageClick(behavior)

            // 打开充值页面
            dialog.openRechargePage(
                dialog.activity,
                popUpConfigs.linkUrl ?: "",
                popUp.popUpConfigs.scene,
                popUp.popUpConfigs.pageId,
                popUp.popUpConfigs.productId
            )
        }


        /**
         * 自动解锁开关点击处理
         */
        private fun onAutoReadToggleClicked(dialog: ChapterUnlockDialog, binding: DialogChapterUnlockBinding){

            // Tracking runs first so it sees the switch value from before the toggle; the checkbox
            // is then set to the opposite of the current view-model flag, and only afterwards is
            // the stored setting flipped.
            dialog.trackAutoReadToggle()
            binding.chapterAutoUnlock.setChecked(!dialog.bookViewModel.isAutoUnlockEnabled)
            AutoUnlockDataSource.getInstance().toggleGlobalLock()
        }


        /**
         * 解锁按钮点击处理
         * 根据当前价格状态决定解锁、重试或忽略
         */
        private fun onUnlockClicked(dialog: ChapterUnlockDialog) {
            // The same button serves as unlock in NORMAL and retry in ERROR; LOADING and SHIELD
            // only report the click and log a warning.
            when (dialog.priceState) {
                PriceState.NORMAL -> {
                    // 正常状态，解锁章节
                    dialog.reportUnlockClick("正常状态_点击解锁")
                    dialog.handleUnlockClick()
                }

                PriceState.ERROR -> {
                    // 错误状态，重试获取价格
                    Logger.info(
                        TAG,
                        "Retry button clicked, retry getting price for chapter: ${dialog.chapterNumber}"
                    )
                    dialog.reportUnlockClick("错误状态_点击重试")
                    dialog.retryGetPrice()
                }

                PriceState.LOADING -> {
                    // 加载状态，按钮隐藏（不应该到达这里）
                    dialog.reportUnlockClick("加载状态_点击按钮")
                    Logger.warn(
                        TAG,
                        "Unlock button clicked in loading state: ${dialog.priceState}"
                    )
                }
                PriceState.SHIELD -> {
                    // 屏蔽状态，按钮区域隐藏（不应该到达这里）
                    dialog.reportUnlockClick("屏蔽状态_点击按钮")
                    Logger.warn(
                        TAG,
                        "Unlock button clicked in shield state: ${dialog.priceState}"
                    )
                }
            }
        }


        /**
         * 关闭当前弹窗
         */
        fun dismissInstance() {
            // A no-op if nothing is showing or the activity is gone. The marker is reset here as
            // well so a later auto-show of the same chapter is not treated as a duplicate.
            instance?.let { dialog ->
                try {
                    if (dialog.isShowing && ActivityUtils.isActivityValid(dialog.activity)) {
                        dialog.dismiss()
                    }
                } catch (e: Exception) {
                    Logger.error(TAG, "Failed to dismiss dialog", e)
                }
            }
            // 重置防抖状态
            synchronized(lock) {
                shownChapterNumber = -1
            }
        }

        /**
         * 清除弹窗实例
         */
        fun clearInstance() {
            // Unlike dismissInstance, this forgets the singleton even when it is not showing, so
            // the next getOrCreate builds a new dialog for the caller's activity.
            instance?.let { dialog ->
                try {
                    if (dialog.isShowing && ActivityUtils.isActivityValid(dialog.activity)) {
                        dialog.dismiss()
                    }
                } catch (e: Exception) {
                    Logger.error(TAG, "Failed to dismiss dialog when clearing instance", e)
                }
            }
            synchronized(lock) {
                instance = null
                shownChapterNumber = -1
            }
        }
    }

    /**
     * onCreate runs once per instance on its first show. Views get listeners, then observers and
     * collectors start, then colours are applied, and finally the cached price, if any, is
     * applied.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // 处理返回键 - 禁止通过物理返回键关闭弹窗
        setOnKeyListener { di, keyCode, event -> onKeyBack(di, keyCode, event) }

        initViews()
        observeData()
        applyTheme()

        // 检查初始价格状态（章节切换时可能价格未变化，不会触发 onPriceChanged）
        checkInitialPriceState()

    }

    /**
     * Everything started in onCreate and the state methods is torn down before super.dismiss(), so
     * no timer tick, collector or LiveData callback can touch the views afterwards.
     */
    override fun dismiss() {
        cancelCountdown()
        binding.chapterUnlockLoading.stopCalculating()
        stopRefreshAnimation()
        priceState = PriceState.NORMAL
        bookViewModel.popupShowLive.removeObservers(activity)
        chapterPriceManager.advertLiveData.removeObserver(advertPriceObserver)
        walletJob?.cancel()
        walletJob = null
        exposureJob?.cancel()
        exposureJob = null
        // 先取出并复位恢复菜单的标记
        val shouldRestoreMenu = adUnlockShown
        adUnlockShown = false
        // adUnlockShown was captured above and reset before this call; the menu is restored only
        // after the singleton and debounce marker are cleared.
        super.dismiss()
        instance = null
        synchronized(lock) {
            shownChapterNumber = -1
        }
        if (shouldRestoreMenu) {
            (activity as? BookActivity)?.restoreMenu()
        }
    }

    /**
     * 检查弹窗显示时的初始价格状态
     * 当章节切换时，价格可能已加载，不会触发 onPriceChanged 回调，需要主动检查
     */
    private fun checkInitialPriceState() {
        // 如果章节号无效，跳过检查
        if (chapterNumber <= 0) {
            return
        }

        // 检查章节价格是否存在
        val chapterPriceBean = chapterPriceManager.findChapterPrice(chapterNumber)
        // The NORMAL check keeps a state set earlier in this instance; in the first onCreate
        // priceState is NORMAL, so a missing price always lands in LOADING here.
        if (chapterPriceBean == null && priceState==PriceState.NORMAL ) {
            // 价格为空，设置为加载状态并显示加载提示
            showLoadingState()
            // The 30-second fallback switches to ERROR only if the price is still missing, the
            // dialog is showing and the state is still LOADING; a price or a manual retry in the
            // meantime leaves it alone.
            activity.lifecycleScope.launch {
                // 延迟 30 秒，价格仍未加载时显示错误状态
                delay(30_000)
                if (chapterPriceManager.findChapterPrice(chapterNumber) == null &&
                    isShowing &&
                    priceState == PriceState.LOADING
                ) {
                    showErrorState()
                }
            }
        } else if (chapterPriceBean != null) {
            // A cached price is applied at once, which also runs the balance check and may open
            // the recharge panel on the first show.
            val chapterPrice = ChapterPriceState()
            chapterPrice.discountPrice = chapterPriceBean
            chapterPrice.position = -1
            applyChapterPurchase(chapterPrice)
        }
    }

    /**
     * 应用主题
     */
    private fun applyTheme() {
        // The light theme only resets the balance view; all other colours come from the layout.
        // The dark branch recolours each text, background and icon one by one.
        val isDark = ReaderTheme.isDarkTheme()
        if (!isDark) {
            binding.chapterUnlockBalance.applyDefaultTheme()
            return
        }

        binding.let { binding ->
            binding.chapterUnlockBalance.applyTheme(ReaderTheme.getCurrentTheme())
            // 深色主题：灰色背景 #26272E
            binding.clChapterUnlock.helper.setBackgroundColorNormal(Color.parseColor("#26272E"))
            binding.chapterUnlockTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white_60
                )
            )
            val white60Color = ContextCompat.getColor(context, R.color.white_60)
            // Posted to the view's queue, so the tint runs after the current pass rather than
            // inside onCreate; applyDrawableTint then checks that a right drawable exists.
            binding.chapterUnlockClose.post {
                applyDrawableTint(binding, white60Color)
            }
            binding.chapterPrice.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            binding.chapterUnlockLoading.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            binding.chapterDiscountPrice.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white_60
                )
            )
            binding.chapterDiscount.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white_60
                )
            )
            binding.chapterDiscount.helper.setBackgroundColorNormal(
                ContextCompat.getColor(
                    context,
                    R.color.color_1FFFFFFF
                )
            )
            binding.unlockPriceError.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            binding.imgRefresh.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.white_60
                )
            )
            binding.chapterAutoUnlock.let { textView ->
                val color = ContextCompat.getColor(context, R.color.color_66FFFFFF)
                textView.setTextColor(color)
                DrawableTintUtils.tintLeftDrawable(textView, color)
            }
            binding.chapterShield.setBackgroundColor(Color.parseColor("#26272E"))
            binding.tvBookShield.setTextColor( ContextCompat.getColor(
                context,
                R.color.white
            ))

        }
    }

    /**
     * 进入加载中状态
     */
    fun showLoadingState() {
        // The three state setters only assign priceState and redraw. They do not touch price or
        // chapterPurchase, so going back to NORMAL needs applyChapterPurchase.
        priceState = PriceState.LOADING
        updatePriceUI()
        Logger.info(TAG, "Show loading price state for chapter: $chapterNumber")
    }

    /**
     * 进入错误状态
     */
    fun showErrorState() {
        priceState = PriceState.ERROR
        updatePriceUI()
        Logger.info(TAG, "Show price error state for chapter: $chapterNumber")
    }

    /**
     * 进入屏蔽
     */
    fun showShieldState() {
        priceState = PriceState.SHIELD
        updatePriceUI()
        Logger.info(TAG, "Show shield state for chapter: $chapterNumber")
    }


    /**
     * 应用章节购买信息，根据接口返回结果切换状态
     */
    fun applyChapterPurchase(chapterPurchase: ChapterPriceState) {
        // Example: realPrice 30.0 sets price to 30, switches to NORMAL and checks the balance. A
        // missing or zero realPrice while LOADING keeps the spinner; in any other state it becomes
        // ERROR.
        this.chapterPurchase = chapterPurchase
        // 取实际价格
        val newRealPrice = chapterPurchase.discountPrice?.realPrice?.toInt() ?: 0
        if (newRealPrice > 0) {
            price = newRealPrice
            priceState = PriceState.NORMAL
            // 检查余额并决定是否显示充值弹窗
            checkBalanceForRecharge(newRealPrice)
        } else if (priceState != PriceState.LOADING) {
            // 价格为 0 或加载失败，进入错误状态
            priceState = PriceState.ERROR
        }
        // The redraw and the ad-area check run on every path, including when the state did not
        // change.
        updatePriceUI()
        updateRechargeVisibility()
    }

    /**
     * 更新价格相关 UI
     */
    internal fun updatePriceUI() {
        Logger.info(TAG, "updatePriceUI currentPriceState: $priceState")

        // Looked up by id and treated as nullable, so the code still runs with a layout that lacks
        // a title view.
        val titleView = binding.root.findViewById<View?>(R.id.chapter_unlock_title)

        binding.let {
            when (priceState) {
                // NORMAL shows the price, an optional struck-through original price and the unlock
                // button. Each NORMAL redraw also reports a purchase-page exposure for the chapter
                // and re-checks the membership offer.
                PriceState.NORMAL -> {
                    it.chapterShield.setVisibility(View.GONE)
                    it.layoutChapterBottom.setVisibility(View.VISIBLE)

                    // 正常状态：显示价格、按钮可点击
                    titleView?.visibility = View.VISIBLE
                    it.chapterPrice.visibility = View.VISIBLE
                    // Uses the truncated integer price, not realPrice, so a realPrice of 1234.9 is
                    // shown as "1,234".
                    it.chapterPrice.text = priceFormat.format(price)
                    it.chapterUnlockLoading.visibility = View.GONE
                    it.chapterUnlockLoading.stopCalculating()
                    it.unlockPriceError.visibility = View.GONE

                    // The struck-through original price appears only when chapterPurchase says the
                    // discount is valid; otherwise the whole discount row is hidden.
                    val isDiscountValid = chapterPurchase?.isDiscountValid(true) == true
                    if (isDiscountValid) {
                            it.chapterDiscountLayout.visibility = View.VISIBLE
                            it.chapterDiscount.visibility = View.VISIBLE
                            // 折扣标题
                            it.chapterDiscount.text = chapterPurchase?.discountPrice?.discount?.title
                            // 划线显示原价
                        val displayPrice = chapterPurchase?.discountPrice?.price ?: 0.0
                        // formatPrice falls back to 0.0, so a missing original price would render
                        // as "0".
                        it.chapterDiscountPrice.text = formatPrice(displayPrice)
                            val currentFlags = it.chapterDiscountPrice.paintFlags
                            it.chapterDiscountPrice.paintFlags =
                                currentFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    } else {
                            it.chapterDiscountLayout.visibility = View.GONE
                    }

                    it.chapterUnlock.visibility = View.VISIBLE
                    it.chapterUnlock.isEnabled = true
                    it.chapterUnlock.text =
                        context.getString(R.string.reader_chapter_purchase_new_unlock)
                    // 记录曝光
                    ChapterExposureSource.getInstance().reportPurchasePageExposure(
                        chapterNumber,
                        price.toDouble()
                    )
                    // 检查并显示/隐藏会员信息
                    updateMemberProduct()
                }

                PriceState.ERROR -> {
                    it.chapterShield.setVisibility(View.GONE)
                    it.layoutChapterBottom.setVisibility(View.VISIBLE)
                    // 错误状态：显示错误信息提示和"重试"按钮
                    titleView?.visibility = View.GONE
                    it.chapterPrice.visibility = View.GONE
                    it.chapterUnlockLoading.visibility = View.GONE
                    it.chapterUnlockLoading.stopCalculating()
                    it.unlockPriceError.visibility = View.VISIBLE

                    // 隐藏折扣信息
                    it.chapterDiscountLayout.visibility = View.GONE

                    // 显示"重试"按钮
                    it.chapterUnlock.visibility = View.VISIBLE
                    it.chapterUnlock.isEnabled = true
                    it.chapterUnlock.text = context.getString(R.string.retry)
                }

                // The unlock button is hidden while loading, so onUnlockClicked's LOADING branch
                // is reached only if the view is shown by other means.
                PriceState.LOADING -> {
                    it.chapterShield.setVisibility(View.GONE)
                    it.layoutChapterBottom.setVisibility(View.VISIBLE)
                    // 加载中状态：显示"加载中..."文字
                    titleView?.visibility = View.GONE
                    it.chapterPrice.visibility = View.GONE

                    // 显示"加载中..."提示
                    it.chapterUnlockLoading.visibility = View.VISIBLE
                    it.unlockPriceError.visibility = View.GONE

                    // 隐藏折扣信息
                    it.chapterDiscountLayout.visibility = View.GONE
                    it.chapterUnlockLoading.text =
                        context.getString(R.string.chapter_unlock_loading)
                    it.chapterUnlockLoading.startCalculating()

                    // 隐藏解锁按钮
                    it.chapterUnlock.visibility = View.GONE
                }
                // Only the shield, the bottom area and the title are toggled; the other price
                // views keep whatever the previous state left, but they sit inside the hidden
                // bottom area.
                PriceState.SHIELD ->{
                    it.chapterShield.setVisibility(View.VISIBLE)
                    it.layoutChapterBottom.setVisibility(View.GONE)
                    titleView?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 更新广告解锁区域的显示/隐藏
     * 根据章节实际价格判断是否显示
     */
    private fun updateRechargeVisibility() {
        // The price comes from the applied purchase first, then from the manager's cache, then
        // 0.0; the manager's canUnlockWithAdOrUsable decides whether the ad-unlock area is shown.
        val realPrice = chapterPurchase?.discountPrice?.realPrice
            ?: chapterPriceManager.findChapterPrice(chapterNumber)?.realPrice
            ?: 0.0
        if (chapterPriceManager.canUnlockWithAdOrUsable(realPrice)) {
            binding.clAdvertLayout.visibility = View.VISIBLE
        } else {
            binding.clAdvertLayout.visibility = View.GONE
        }
        // Called after every visibility change so the ad area's bottom margin follows the
        // membership container.
        adjustBottomMargin()
    }

    /**
     * 观察数据变化
     */
    private fun observeData() {
        // 首次显示直接使用当前缓存的钱包信息
        updateWallet(MyApp.instance.myAppViewModel.getWalletInfo())

        // 订阅全局钱包更新
        walletJob = activity.lifecycleScope.launch {
            // Collection lives in the activity's scope and is cancelled in dismiss.
            MyApp.instance.myAppViewModel
                .walletInfoFlow
                .collect { walletInfo ->
                    updateWallet(walletInfo)
                }
        }
        // A stored observer instance is used so dismiss can remove exactly this observer from the
        // manager's LiveData.
        chapterPriceManager.advertLiveData.observe(activity, advertPriceObserver)
        updateAutoReadSwitch()
        // 监听弹窗配置变化
        bookViewModel.popupShowLive.observe(activity, Observer{ popupShowResponse -> onPopupChanged(this, popupShowResponse) })
        // These calls run once with the current cached values, because the LiveData and flow may
        // not emit right away.
        updateMemberProduct()
        updateRechargeVisibility()
        // Each emission of recent exposures re-evaluates the ad-unlock area; the emitted list
        // itself is not read.
        exposureJob = activity.lifecycleScope.launch {
            ChapterExposureSource.getInstance().observeRecentExposures()
                .collect { exposures ->
                    updateRechargeVisibility()
                }
        }
        // 刷新钱包余额（不带动画）
        refreshWalletBalance(false)
    }

    /**
     * 余额不足时自动拉起弹窗
     *
     * @param price 章节价格
     */
    private fun checkBalanceForRecharge(price: Int) {
        // 检查章节号是否有效
        if (chapterNumber <= 0) {
            Logger.warn(TAG, "Invalid chapter number, cannot check balance")
            return
        }

        // 从 MyAppViewModel 全局缓存获取当前余额
        val walletInfo = MyApp.instance.myAppViewModel.getWalletInfo()
        // A missing wallet counts as balance 0, so with no wallet data any positive price counts
        // as unaffordable.
        val balance = walletInfo?.balance ?: 0

        // 价格小于等于余额时不显示充值弹窗
        if (price > balance) {
            // 检查是否要自动拉起充值弹窗
            if (!shouldAutoRecharge) {
                Logger.info(
                    TAG,
                    "Price ($price) > balance ($balance), shouldAutoRecharge=false (from autoShowChapterUnlockDialog), " +
                        "skip auto show recharge dialog for chapter: $chapterNumber"
                )
                return
            }

            val unlockConfig = readerManager.advertUnlock
            // 检查余额不足时是否拉起充值弹窗配置
            val isPullRechargePanel = unlockConfig?.isPullRechargePanel ?: false
            // 检查每天只拉起一次配置
            val isAutoPullRechargeOnce = unlockConfig?.isAutoPullRechargeOnce ?: false

            // Example with price 30 and balance 20: isPullRechargePanel opens the panel every
            // time; otherwise isAutoPullRechargeOnce opens it only if the stored date differs from
            // today; with both false nothing opens. A balance of 30 or more skips all of this.
            if (isPullRechargePanel) {
                // 配置为自动拉起，直接拉起充值弹窗
                Logger.info(
                    TAG,
                    "Price ($price) > balance ($balance), isPullRechargePanel=true, auto show recharge dialog for chapter: $chapterNumber"
                )
                bookViewModel.showRechargePanel(chapterNumber)
            } else if (isAutoPullRechargeOnce) {
                // 配置为只拉起一次，判断今天是否已经拉起过
                val today = AppUtils2.getCurrentDateCompact()
                val lastAutoPullDate = PrefsManager.getStringWithDefault(
                    "auto_pull_recharge_date", ""
                )
                // The date is written only after the panel is requested, so a day with no
                // unaffordable chapter leaves the stored date unchanged.
                if (today != lastAutoPullDate) {
                    // 今天还没拉起过，拉起充值弹窗
                    Logger.info(
                        TAG,
                        "Price ($price) > balance ($balance), isPullRechargePanel=false, isAutoPullRechargeOnce=true, today not pulled yet, auto show recharge dialog for chapter: $chapterNumber"
                    )
                    bookViewModel.showRechargePanel(chapterNumber)
                    // 保存今天的日期
                    PrefsManager.putValue("auto_pull_recharge_date", today)
                    Logger.info(TAG, "Auto pull recharge panel once today, date: $today")
                } else {
                    // 今天已经拉起过，跳过
                    Logger.info(
                        TAG,
                        "Price ($price) > balance ($balance), isPullRechargePanel=false, isAutoPullRechargeOnce=true, already pulled today, skip auto show recharge dialog for chapter: $chapterNumber"
                    )
                }
            } else {
                // 两个配置都是 false，不拉起充值弹窗
                Logger.info(
                    TAG,
                    "Price ($price) > balance ($balance), isPullRechargePanel=false, isAutoPullRechargeOnce=false, skip auto show recharge dialog for chapter: $chapterNumber"
                )
            }
        }
    }

    /**
     * 处理解锁按钮点击
     * 逻辑：如果余额 >= 章节价格，直接解锁；否则显示充值弹窗
     */
    private fun handleUnlockClick() {
        // 检查章节号和价格是否有效
        if (chapterNumber <= 0) {
            Logger.warn(TAG, "Invalid chapter number, cannot unlock")
            return
        }

        // The price is read once into a local, so the check and the unlock parameters use the same
        // value.
        val currentPrice = price
        if (currentPrice <= 0) {
            Logger.warn(TAG, "Invalid price, cannot unlock chapter: $chapterNumber")
            return
        }

        // 从 MyAppViewModel 全局缓存获取当前余额
        val walletInfo = MyApp.instance.myAppViewModel.getWalletInfo()
        val balance = walletInfo?.balance ?: 0

        // Equality is enough to unlock: balance 30 with price 30 unlocks directly, while balance
        // 29 goes to the purchase flow.
        if (balance >= currentPrice) {
            // 余额足够完成解锁，直接解锁
            Logger.info(
                TAG,
                "Balance ($balance) >= price ($currentPrice), unlock chapter: $chapterNumber"
            )
            // Dismissed before unlocking; the unlock coroutine runs in the activity's scope, so it
            // is not cancelled by the dialog going away.
            dismiss()
            (activity as? BookActivity)?.let {
                val params = UnlockParams()
                params.chapterNumber = chapterNumber
                params.unlockState = 101
                // 调用解锁逻辑
                activity.lifecycleScope.launch {
                    bookViewModel.checkAndUnlock(params)
                }
            }
        } else {
            // 余额不足，显示充值弹窗
            Logger.info(
                TAG,
                "Price ($currentPrice) > balance ($balance), show recharge dialog for chapter: $chapterNumber"
            )
            // The purchase goes to the BookActivity registered in ActivityStack, not to the
            // activity field; if none is registered the click does nothing after logging.
            ActivityStack.getInstance().bookActivity?.let { book ->
              val unlockParams= UnlockParams()
                unlockParams.chapterNumber = chapterNumber
                unlockParams.isCacheChapter = false
                unlockParams.lockType = 1
                unlockParams.price = currentPrice.toDouble()
                unlockParams.autoUnlock = false
                unlockParams.title = ""

                book.purchaseChapter(unlockParams)
            }
        }
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // 加载刷新动画
        refreshAnimation =
            AnimationUtils.loadAnimation(context, R.anim.rotate_refresh)

        // Click handlers are set once per instance; each passes this dialog to the matching
        // companion handler.
        binding.let {
            // 关闭按钮
            it.chapterUnlockClose.setOnClickListener { onCloseClicked(this, binding)}

            // 刷新按钮
            it.imgRefresh.setOnClickListener { onRefreshClicked(this)}
            // 广告解锁区域点击事件
            it.clAdvertLayout.setOnClickListener { onAdUnlockClicked(this) }

            // 解锁按钮
            it.chapterUnlock.setOnClickListener { onUnlockClicked(this) }

            // 自动解锁切换
            it.chapterAutoUnlock.setOnClickListener { onAutoReadToggleClicked(this, binding) }
            // 上报弹窗展示埋点（PageBehavior）
            val pageBehavior = PageBehavior()
            val bookManager = BookManager.getInstance()
            pageBehavior.skuId = bookManager.bookSkuId
            // The chapter for the exposure event comes from BookManager's current chapter, not
            // from the dialog's chapterNumber, unless the new behavior object already carries a
            // positive one.
            val effectiveChapterNum =
                if (pageBehavior.chapterNumber > 0) pageBehavior.chapterNumber else bookManager.chapterNumber
            pageBehavior.chapterNumber =
                if (bookManager.isControlGroup) effectiveChapterNum else bookManager.resolveChapterNumber(
                    effectiveChapterNum
                )
            // 非对照组时记录原始章节号
            if (!bookManager.isControlGroup) {
                pageBehavior.chapterNumberSplit = effectiveChapterNum
            }
            pageBehavior.pageStyle = "弹窗"
            pageBehavior.sceneName = "解锁弹窗"
            pageBehavior.pageCategory1 = "阅读器"
            BDBehaviorUtils.pageExposure(pageBehavior)
        }
    }

    /**
     * 打开会员充值页面
     */
    fun openRechargePage(
        activity: Activity,
        linkUrl: String,
        scene: Int,
        pageId: String,
        productId: String
    ) {
        // Three early exits keep the recharge page from opening: a dead activity, an H5PayActivity
        // already on top, or an empty link.
        if (!ActivityUtils.isActivityValid(activity)) {
            Logger.warn(TAG, "Activity is not alive, cannot open recharge page")
            return
        }

        try {
            //先判断当前的界面是否是充值页面，如果是则不再拉起
            val top = ActivityStack.getInstance().top
            // If reading the top activity throws, the error is logged and the method goes on to
            // the link check instead of aborting.
            if (top is H5PayActivity) {
                Logger.info(TAG, "Top activity is H5PayActivity, skip openRechangeVip")
                return
            }
        } catch (e: Throwable) {
            Logger.warn(TAG, "Failed to check top activity", e)
            e.printStackTrace()
        }
        // onRechargeClicked passes an empty string when linkUrl is null, so that case also stops
        // here.
        if (TextUtils.isEmpty(linkUrl)) {
            // 如果 linkUrl 为空，记录错误日志
            Logger.warn(TAG, "Recharge linkUrl is empty")
            return
        }

        // 打开会员充值页面
        Logger.info(TAG, "Open VIP recharge: linkUrl=$linkUrl")
        H5PayActivity.start(
            activity,
            linkUrl,
            fromReader = true,
            isUnlimitedBook = BookManager.getInstance().isVipBook,
            scene = scene,
            pageId = pageId,
            productId = productId
        )
        Logger.info(TAG, "Opened VIP recharge page successfully")
    }

    /**
     * 刷新钱包余额
     * @param showAnimation 是否显示动画（默认 true）
     */
    fun refreshWalletBalance(showAnimation: Boolean = true) {
        Logger.info(
            TAG,
            "refreshWalletBalance called, showAnimation: $showAnimation, activity: $activity"
        )
        // refreshUnlockState is awaited in the activity scope; with animation on, a further 800 ms
        // pass before the finally block stops the spinner, which also runs when the refresh
        // throws.
        activity.lifecycleScope.launch {
            try {
                Logger.info(TAG, "Start refreshing wallet balance")
                // 刷新钱包余额
                chapterPriceManager.refreshUnlockState()

                // 如果需要显示动画，延迟停止
                if (showAnimation) {
                    // 延迟 800ms，避免立即结束动画
                    delay(800)
                }
                Logger.info(TAG, "Wallet balance refreshed, stopping animation: $showAnimation")
            } catch (e: Exception) {
                Logger.error(TAG, "Failed to refresh wallet balance", e)
            } finally {
                // 如果显示了动画，停止动画
                if (showAnimation) {
                    // Without animation the spinner is left untouched; stopRefreshAnimation also
                    // returns early if isRefreshing is false.
                    stopRefreshAnimation()
                }
            }
        }
    }

    /**
     * 重试获取价格
     */
    private fun retryGetPrice() {
        // 检查章节号是否有效
        if (chapterNumber <= 0) {
            Logger.warn(TAG, "Invalid chapter number, cannot retry get price")
            return
        }

        // 设置加载中状态
        showLoadingState()

        // 直接使用弹窗所在页面的 activity 切回主线程
        val targetActivity = activity

        // 使用协程获取价格
        bookViewModel.viewModelScope.launch {
            // Runs in the view model's scope, so every view update is pushed through runOnUiThread
            // on the dialog's own activity.
            try {
                // 本地已有价格时直接应用
                val chapterPriceBean = chapterPriceManager.findChapterPrice(chapterNumber)
                // A price cached since the failure, for example by the manager's LiveData, is
                // applied without a network call.
                if (chapterPriceBean != null) {
                    targetActivity.runOnUiThread {
                        val chapterPrice = ChapterPriceState()
                        chapterPrice.discountPrice = chapterPriceBean
                        chapterPrice.position = -1
                        applyChapterPurchase(chapterPrice)
                    }
                    return@launch
                }
                // After showLoadingState the state is LOADING, so onPriceChanged will normally
                // apply the fetched price; a failed Result or a null value leads to ERROR.
                val result = bookViewModel.fetchChapterPriceAsync(chapterNumber)
                result.getOrNull()?.let { chapterPrice ->
                    // 更新本地管理层
                    chapterPriceManager.putChapterPrice(chapterNumber, chapterPrice)
                    targetActivity.runOnUiThread { onPriceChanged(this@ChapterUnlockDialog, chapterPrice) }
                    Logger.info(TAG, "Price request successful for chapter: $chapterNumber")
                } ?: run {
                    // 请求失败或无价格数据，设置错误状态并显示错误信息
                    targetActivity.runOnUiThread {
                        showErrorState()
                    }
                }
            } catch (e: Exception) {
                Logger.error(TAG, "Error retrying get price", e)
                // 请求失败，设置错误状态并显示错误信息
                targetActivity.runOnUiThread {
                    showErrorState()
                }
            }
        }
    }

    /**
     * Only one timer runs at a time; the old one is cancelled before the remaining time is worked
     * out.
     */
    private fun startCountdown(endTime: Long) {
        // 先取消上一个倒计时
        countDownTimer?.cancel()
        // endTime is an absolute time in milliseconds compared with AppUtils2's clock; a time
        // already passed hides the membership container instead of starting a timer.
        val endTimeMs = endTime - AppUtils2.currentTimeMillis()
        if (endTimeMs <= 0) {
            binding.clMemberProduct.visibility = View.GONE
            adjustBottomMargin()
            return
        }
        // 开始倒计时（独立逻辑）
        binding.tvUnlimitedExpire.visibility = View.VISIBLE
        val context = context
        val action = context.getString(R.string.chapter_unlock_expire)
        countDownTimer = object : CountDownTimer(endTimeMs, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Example: 3,725,000 ms left gives 3725 seconds, shown as "01:02:05"; that text
                // fills the expire string resource through String.format.
                val totalSeconds = millisUntilFinished / 1000
                val remaining = String.format(
                    Locale.getDefault(),
                    "%02d:%02d:%02d",
                    totalSeconds / 3600,
                    totalSeconds % 3600 / 60,
                    totalSeconds % 60
                )
                binding.tvUnlimitedExpire.text = String.format(action, remaining)
            }

            // When the offer expires the whole membership container is hidden and the margin
            // recomputed, the same as an expired end time at start.
            override fun onFinish() {
                countDownTimer = null
                binding.clMemberProduct.visibility = View.GONE
                adjustBottomMargin()
            }
        }.also { it.start() }
    }

    /**
     * 取消倒计时
     */
    private fun cancelCountdown() {
        // Also called from dismiss, so no tick reaches the views after the dialog is gone.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * 停止加载动画
     */
    private fun stopRefreshAnimation() {
        // 如果动画没有在运行，直接返回
        if (!isRefreshing) {
            return
        }

        // The flag is cleared before the view work so a new refresh click is accepted even if
        // clearing the animation throws.
        isRefreshing = false

        try {
            // 停止动画
            refreshAnimation?.cancel()
            // Cancelling the Animation alone can leave it attached; clearing the view's animation,
            // nulling it and resetting rotation returns the icon to its resting pose.
            binding.imgRefresh.clearAnimation()
            // 完全清除动画对象，避免动画被重新应用
            binding.imgRefresh.animation = null
            // 重置旋转角度，避免图片保持旋转状态
            binding.imgRefresh.rotation = 0f
            Logger.info(TAG, "Refresh animation stopped")
        } catch (e: Exception) {
            Logger.error(TAG, "Error stopping refresh animation", e)
        }
    }

    /**
     * 开始加载动画
     */
    private fun startRefreshAnimation() {
        // 如果动画已经在运行，直接返回
        if (isRefreshing) {
            Logger.warn(TAG, "Animation already running, skip startRefreshAnimation")
            return
        }

        // The flag is set before the animation starts and is the only guard against a second start
        // while one is running.
        isRefreshing = true
        binding.imgRefresh.startAnimation(refreshAnimation)
        Logger.info(TAG, "Refresh animation started")
    }

    /**
     * 上报解锁按钮点击埋点
     */
    private fun reportUnlockClick(sceneName: String) {
        // 使用 PageBehavior 记录阅读器页面点击
        val pageBehavior = PageBehavior()
        val bookManager_ = BookManager.getInstance()
        var chapterNumber = chapterNumber
        // 章节号无效时取阅读器当前章节号
        val safeChapterNum = if (chapterNumber > 0) chapterNumber else
            bookManager_.chapterNumber
        pageBehavior.skuId = bookManager_.bookSkuId
        // Non-control groups report the chapter mapped by resolveChapterNumber and keep the raw
        // number in chapterNumberSplit; control groups report the raw number and -1.
        pageBehavior.chapterNumber =
            if (bookManager_.isControlGroup) safeChapterNum
            else bookManager_.resolveChapterNumber(safeChapterNum)
        // 对照组记 -1，否则记原始章节号
        pageBehavior.chapterNumberSplit = if (bookManager_.isControlGroup) -1 else safeChapterNum
        pageBehavior.pageStyle = "弹窗"
        pageBehavior.sceneName = sceneName
        pageBehavior.buttonName = "解锁按钮"
        BDBehaviorUtils.pageClick(pageBehavior)
    }

    private fun formatPrice(amount: Double?): String {
        val value = amount ?: 0.0
        // BigDecimal.valueOf uses the double's short decimal form. 30.0 prints "30", 12.5 prints
        // "12.5", and 0.1 prints "0.1".
        return BigDecimal.valueOf(value).stripTrailingZeros()
            .toPlainString()
    }

    /**
     * 上报关闭按钮点击埋点
     */
    private fun reportDismissClick(sceneName: String?) {
        // 使用 PageBehavior 记录阅读器页面点击
        val pageBehavior = PageBehavior()
        // Same chapter derivation as reportUnlockClick; a null scene name falls back to the
        // generic close label.
        val bookManager_ = BookManager.getInstance()
        var chapterNumber = chapterNumber
        // 章节号无效时取阅读器当前章节号
        val safeChapterNum = if (chapterNumber > 0) chapterNumber else
            bookManager_.chapterNumber
        pageBehavior.skuId = bookManager_.bookSkuId
        pageBehavior.chapterNumber =
            if (bookManager_.isControlGroup) safeChapterNum
            else bookManager_.resolveChapterNumber(safeChapterNum)
        // 对照组记 -1，否则记原始章节号
        pageBehavior.chapterNumberSplit = if (bookManager_.isControlGroup) -1 else safeChapterNum
        pageBehavior.pageStyle = "弹窗"
        pageBehavior.sceneName = sceneName ?: "关闭解锁弹窗"
        pageBehavior.buttonName = "关闭按钮"
        BDBehaviorUtils.pageClick(pageBehavior)
    }

    /**
     * 自动解锁开关点击埋点
     */
    private fun trackAutoReadToggle() {
        // Reads the flag's current value; onAutoReadToggleClicked calls this before toggling, so
        // the reported label reflects the state from before the click.
        if (bookViewModel.isAutoUnlockEnabled) {
            BehaviorLocalManager.singleton().readerPageClick("解锁页面-自动解锁开")
        } else {
            BehaviorLocalManager.singleton().readerPageClick("解锁页面-自动解锁关")
        }
    }

    private fun updateAutoReadSwitch() {
        // INVISIBLE instead of GONE keeps the switch's space in the layout when auto-unlock is
        // already on.
        binding.chapterAutoUnlock.visibility = if (bookViewModel.isAutoUnlockEnabled) View.INVISIBLE else View.VISIBLE
        binding.chapterAutoUnlock.isChecked=  bookViewModel.isAutoUnlockEnabled
    }

    /**
     * 更新钱包信息显示
     */
    internal fun updateWallet(walletInfo: WalletInfoBean?) {

        // 只在钱包信息不为空时刷新余额显示
        walletInfo?.let {
            // The wallet object only gates the refresh; the balance view reloads its value itself.
            binding.chapterUnlockBalance.refreshBalance()
        }
    }


    /**
     * 更新会员信息显示
     * 会员信息窗（popuptype=16，会员充值）：由 popups 的 popUpConfigs 控制
     */
    private fun updateMemberProduct() {
        // Looks for popup type 16 first in the LiveData's current value, then in the view model's
        // popups list; the offer is shown only if the popup exists, has configs, is marked to show
        // and the manager says the chapter needs a top-up.
        val popupType = 16
        val cachedPopups = bookViewModel.popupShowLive.value
        val popup =
            cachedPopups?.findPopup(popupType)
                ?: bookViewModel.popups?.firstOrNull { it?.popupType == popupType }
        val popUpConfigs = popup?.popUpConfigs
        if (popup == null || popUpConfigs == null || !popup.isShow
            || !chapterPriceManager.needsTopUp(chapterNumber)) {
            binding.clMemberProduct.visibility = View.GONE
            adjustBottomMargin()
            return
        }
        // 有弹窗配置，显示容器并填充内容
        binding.clMemberProduct.visibility = View.VISIBLE
        adjustBottomMargin()

        // 已填充过内容时不再重复设置
        if (!TextUtils.isEmpty(binding.tvUnlimitedPrice.text)) {
            Logger.info(TAG, "updateMemberProduct had done.")
            return
        }
        // Reaching here means the price text is still empty, so the fill below, including the
        // timer, the click listener and the exposure report, runs once per dialog instance while
        // later calls only toggle visibility.
        binding.tvUnlimitedTitle.text = popUpConfigs.productName ?: ""
        // 渲染priceText：先替换<price>为displayPrice，再查找displayPrice位置高亮
        val displayPrice = popUpConfigs.displayPrice ?: ""
        val priceText: String = popUpConfigs.priceText
        // 先替换<price>，再做高亮
        val fullText = priceText.replace("<price>", displayPrice)
        val spannable = SpannableString(fullText)
        // The price substituted for the first <price> is highlighted. For example, priceText "Save
        // 30%, only <price>" with displayPrice "30" becomes "Save 30%, only 30", and the span
        // lands on the final "30". Without a placeholder, the first displayPrice is highlighted.
        val placeholderIndex = priceText.indexOf("<price>")
        val startIndex = if (placeholderIndex >= 0) placeholderIndex else fullText.indexOf(displayPrice)
        if (startIndex >= 0) {
            val endIndex = startIndex + displayPrice.length
            val context = this@ChapterUnlockDialog.context
            // The highlighted price is drawn at 22sp with bold red, over a 12sp base size set on
            // the view below.
            val textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22f, context.resources.displayMetrics).toInt()
            spannable.setSpan(AbsoluteSizeSpan(textSize), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(Color.parseColor("#D01111")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The base size is set before the text so the non-highlighted part of the spannable
        // renders at 12sp.
        binding.tvUnlimitedPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        binding.tvUnlimitedPrice.text = spannable
        // originalPriceText：原价后端直接给，为空时隐藏
        val originalPriceText = popUpConfigs.originalPriceText
        binding.tvUnlimitedOriginPrice.visibility =
            if (TextUtils.isEmpty(originalPriceText)) View.GONE else View.VISIBLE
        binding.tvUnlimitedOriginPrice.text = originalPriceText
        // The strike-through flag is added even when the original price is hidden, which has no
        // visible effect in that case.
        binding.tvUnlimitedOriginPrice.paintFlags =
            binding.tvUnlimitedOriginPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // 通知文案
        binding.tvUnlimitedHint.text = popUpConfigs.notificationText ?: ""
        // A countdownEndTime of 0 or below means no timer; an end time in the past hides the whole
        // offer and returns before the click listener and exposure report are set up.
        if (popUpConfigs.countdownEndTime > 0) {
            val time = AppUtils2.currentTimeMillis()
            if (popUpConfigs.countdownEndTime < time) {
                // 结束时间小于当前时间不显示
                binding.clMemberProduct.visibility = View.GONE
                adjustBottomMargin()
                return
            }
            // 开始倒计时（独立逻辑）
            startCountdown(popUpConfigs.countdownEndTime)
        } else {
            binding.tvUnlimitedExpire.visibility = View.GONE
        }
        // 充值埋点的公共 behavior，曝光与点击共用
        val rechargeBehavior = RechargeBehavior()
        // One behavior object is shared by the exposure report below and the click handler, so
        // both events carry the same AB-test, strategy and product fields.
        rechargeBehavior.chargeCategory1 = "阅读器"
        rechargeBehavior.chargeCategory2 = "会员充值"
        rechargeBehavior.extName = popUpConfigs.abTest
        rechargeBehavior.extGrpName = popUpConfigs.abGroupTest
        rechargeBehavior.userPolicyName = popUpConfigs.layerStrategy
        rechargeBehavior.userStratificationName = popUpConfigs.userStratificationName
        rechargeBehavior.pageName = popUpConfigs.pageName
        rechargeBehavior.pageId = popUpConfigs.pageId
        rechargeBehavior.productId = popUpConfigs.productId
        rechargeBehavior.productName = popUpConfigs.productName
        rechargeBehavior.fromReader = true
        // 设置整个容器的点击事件：点击跳转充值页
        binding.clMemberProduct.setOnClickListener { onRechargeClicked(rechargeBehavior, this, popUpConfigs, popup) }
        // 设置标题
        val rechargeTitle = popUpConfigs.productName ?: ""
        // The title is set a second time with the same value as above.
        binding.tvUnlimitedTitle.text = rechargeTitle
        // 上报弹窗展示埋点（RechargeBehavior）
        BDBehaviorUtils.rechargePageExposure(rechargeBehavior)
    }


    /**
     * 动态调整广告区域的 bottomMargin。
     * 当会员容器隐藏时，广告区域底部留 12dp 间距；
     * 当会员容器显示时，广告区域无间距。
     */
    private fun adjustBottomMargin() {
        // Returns without change if the ad layout's params are not ConstraintLayout params.
        val advertParams = binding.clAdvertLayout.layoutParams as? ConstraintLayout.LayoutParams ?: return
        val defaultMarginDp = 12
        val defaultMarginPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            defaultMarginDp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
        // Example: on a screen with density 2.0, 12dp becomes 24px, used while the membership
        // container is GONE; INVISIBLE or VISIBLE gives 0.
        advertParams.bottomMargin = if (binding.clMemberProduct.visibility == View.GONE) {
            defaultMarginPx
        } else {
            0
        }
        binding.clAdvertLayout.layoutParams = advertParams
    }


}

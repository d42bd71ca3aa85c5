/*
 * Opens the H5 recharge page from the short-drama screen and records where the recharge came from.
 * There are two entry points. openVipRecharge uses a caller-supplied link, while openRechargePage
 * uses the app-wide reader URL and first passes canOpenRecharge. Both skip a dead activity, and
 * both skip the request when H5PayActivity is already on top of the activity stack.
 * openRechargePage also writes state into ShortManager, namely the switch time, the wallet balance
 * and a pending ad-unlock flag, before starting the page. openBook wraps openRechargePage for
 * locked chapters and supplies a network check from NetworkUtils2.
 */
package com.brirevik.android.app.ui.page.shorts.manager

import com.brirevik.android.app.common.util.NetworkUtils2
import android.app.Activity
import android.text.TextUtils
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ActivityUtils
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.ui.page.web.H5PayActivity
import activity.stack.ActivityStack
import logging.Logger
import dagger.hilt.android.scopes.ActivityScoped
import javax.inject.Inject

/**
 * 短剧充值管理器
 *
 * 负责处理短剧充值相关的业务逻辑：
 * - 充值页面的打开详情
 * - VIP充值页面的打开详情
 * - 充值来源上报
 * - 充值条件判断
 */
@ActivityScoped
class ShortRechargeManager @Inject constructor(
    private val shortManager: ShortManager,
    private val bookGuideManager: ShortGuideManager
) {
    
    companion object {
        const val TAG = "ShortRechargeMgr"
    }

    /**
     * 检查是否可以打开充值页面
     */
    fun canOpenRecharge(timeDelta: Long, networkChecker: () -> Boolean): Boolean {
        // 检查引导对话框
        if (bookGuideManager.hasGuideDialog()) {
            // While the guide dialog from ShortGuideManager is still referenced, recharge is
            // refused. Only after that is the network checker called.
            Logger.i(TAG, "Guide dialog is showing, cannot open recharge")
            return false
        }
        // 检查网络
        if (!networkChecker()) {
            Logger.i(TAG, "No network connection")
            return false
        }
        return true
    }
    
    /**
     * 打开VIP充值
     */
    fun openVipRecharge(
        activity: Activity,
        linkUrl: String,
        bookSkuId: String,
        chapterNumber: Int,
        bottomSheetUtils: (() -> Unit)? = null,
        rechargeSource: Int,
        sessionId: String? = "",
        shelf: String? = "",
        chapterNumber2: Int = 0
    ) {
        if (!ActivityUtils.isActivityValid(activity)) {
            Logger.w("ShortRechargeMgr", "Activity is not alive, cannot open recharge page")
            return
        }
        
        // 检查顶层Activity是否已经是H5PayActivity，避免重复打开充值页面
        try {
            // If reading the activity stack throws, the error is logged and the method carries on
            // as if the top were not the pay page.
            val topActivity = ActivityStack.getInstance().getTop()
            if (topActivity is H5PayActivity) {
                Logger.i(TAG, "Top activity is H5PayActivity, skip openRechangeVip")
                return
            }
        } catch (e: Throwable) {
            Logger.w("ShortRechargeMgr", "Failed to check top activity", e)
            e.printStackTrace()
        }
        
        // 检查 linkUrl 是否为空
        if (TextUtils.isEmpty(linkUrl)) {
            Logger.w("ShortRechargeMgr", "Recharge linkUrl is empty")
            return
        }
        
        // The optional bottom-sheet callback runs before the pay activity starts. The
        // unlimited-book flag comes from ShortManager's view of bookSkuId, not from the current
        // book.
        Logger.i(TAG, "Open VIP recharge: bookSkuId=$bookSkuId, chapterNumber=$chapterNumber, linkUrl=$linkUrl")
        
        // 显示底部面板（如果提供了回调）
        bottomSheetUtils?.invoke()
        
        // 打开充值页面
        H5PayActivity.start(
            activity, linkUrl,
            isUnlimitedBook = shortManager.isVipBook(bookSkuId),
            fromShort = true
        )
        
        Logger.i(TAG, "Opened VIP recharge page successfully")
    }

    /**
     * 打开充值页面
     */
    fun openRechargePage(
        activity: Activity,
        chapterNum: Long,
        bookId: String,
        rechargeType: Int = 12,
        rechargeSource: Int = 0,
        panTitle: Int,
        isConnectToNetwork: () -> Boolean,
        bottomSheetUtils: (() -> Unit)? = null
    ) {
        // Same guards as openVipRecharge, but this path logs under a different tag.
        if (!ActivityUtils.isActivityValid(activity)) {
            Logger.w("short_activity", "Activity is not alive, cannot open recharge page")
            return
        }
        
        // 检查顶层Activity是否已经是H5PayActivity，避免重复打开充值页面
        try {
            val topActivity = ActivityStack.getInstance().getTop()
            if (topActivity is H5PayActivity) {
                Logger.i(TAG, "Top activity is H5PayActivity, skip openRechargePage")
                return
            }
        } catch (e: Throwable) {
            Logger.w("ShortRechargeMgr", "Failed to check top activity", e)
            e.printStackTrace()
        }
        
        // 获取充值URL
        val myAppViewModel = MyApp.getInstance().getMyAppViewModel()
        // The recharge URL comes from the shared app view model with argument 0, not from the
        // caller. It can be empty, which is handled below.
        val config = myAppViewModel.getReaderUrl(0)
        
        // 检查所有充值条件
        val canRecharge = canOpenRecharge(
            chapterNum, isConnectToNetwork
        )
        
        // The log shows both the requested chapter number and ShortManager's current chapter, so
        // mismatches can be seen.
        Logger.i(
            TAG, "Recharge request: " +
                    "chapterNum=$chapterNum, current=${shortManager.getCurrentChapterNumber()}, " +
                    "canOpen=$canRecharge, url=$config"
        )
        
        if (canRecharge) {
            // The source is reported as soon as the conditions pass, even if the URL check below
            // then stops the page from opening.
            reportRechargeSource(rechargeSource)
            
            // 确保 rechargeUrl 不为空
            if (!TextUtils.isEmpty(config)) {
                // The book source is replaced with panTitle before any state changes. openBook
                // always passes 0 here.
                BehaviorBookSource.getAndReplaceBookSource(panTitle)
                
                // 更新时间和状态
                shortManager.setLastSwitchTime(AppUtils2.currentTimeMillis())
                // 获取余额
                val userInfo = MyApp.getInstance().getMyAppViewModel().getWalletInfo()
                // The wallet balance becomes the chapter total. A missing wallet gives 0, so, for
                // example, a null user info stores 0 instead of failing.
                shortManager.setChapterTotal(userInfo?.getBalance() ?: 0)
                // The ad-unlock-pending flag is set before the page starts, so it is already set
                // when the user comes back from recharge.
                shortManager.setAdUnlockPending(true)
                
                // 显示底部面板（如果提供了回调）
                bottomSheetUtils?.invoke()
                
                // 打开充值页面
                val myPublic = shortManager.getCurrentBook()
                // isUnlimitedBook is false when there is no current book. Otherwise it follows
                // that book's vipBook().
                H5PayActivity.start(
                    activity, config, bookId = bookId,
                    isUnlimitedBook = (myPublic != null && myPublic.vipBook()),
                    fromShort = true
                )
                Logger.i(TAG, "Opened recharge page successfully")
            } else {
                Logger.w(TAG, "Recharge URL is empty")
            }
        } else {
            Logger.i(TAG, "Cannot open recharge page: conditions not met")
        }
    }

    /**
     * 上报充值来源
     */
    fun reportRechargeSource(rechargeSource: Int) {
        // Any positive source counts as the ad pop-up path, for example 2. Zero and negative
        // values, such as the default 0, report a regular recharge.
        when {
            rechargeSource > 0 -> {
                // 广告充值
                RechargeSourceNode.rechargeSources(
                    "阅读器",
                    "广告弹窗",
                    "广告次数用完"
                )
                Logger.i(TAG, "Recharge source: AD_POP")
            }
            else -> {
                // 普通充值
                RechargeSourceNode.rechargeSources(
                    "阅读器",
                    "常规充值"
                )
                Logger.i(TAG, "Recharge source: NORMAL")
            }
        }
    }

    /**
     * Opens recharge for a locked chapter of [bookSkuId]. [onOpened] runs once the page was asked
     * for; [onFailed] when the screen is gone.
     */
    fun openBook(
        activity: Activity,
        chapterId: Long,
        bookSkuId: String,
        chapterNumber: Int,
        status: Int,
        sessionHash: Int,
        onOpened: () -> Unit,
        onFailed: () -> Unit,
    ) {
        // onFailed runs only for an invalid activity. In that case nothing else happens.
        if (!ActivityUtils.isActivityValid(activity)) {
            onFailed()
            return
        }
        // status is passed on as the recharge source, so a positive status is reported as the ad
        // path. The network check is evaluated lazily inside canOpenRecharge.
        openRechargePage(
            activity,
            chapterId,
            bookSkuId,
            rechargeSource = status,
            panTitle = 0,
            isConnectToNetwork = { NetworkUtils2.isNetworkAvailable(activity) },
        )
        // Runs after openRechargePage returns, including when that method stopped early because of
        // its own guards or conditions.
        onOpened()
    }
}

/*
 * Holds fixed labels that name where a recharge was started from, plus one shared list recording
 * the sources of the current recharge. rechargeSources replaces that list as a whole,
 * getRechargeSources exposes it, and the two contains checks test it for the retention and
 * regular-recharge labels. getRechargeAlias separately names the current screen from the activity
 * stack, reporting the visible fragment's class when MainActivity is on top.
 */
package com.brirevik.android.app.component.behavior

import activity.stack.ActivityStack
import com.brirevik.android.app.ui.page.main.MainActivity

/**
 * 定义充值的外部来源
 */
object RechargeSourceNode {
    const val ME = "个人中心"
    const val TASK = "任务充值"
    const val MY_WALLET = "钱包"
    const val READ = "阅读器"
    const val AUDIO = "听书"
    const val TASK_CENTER = "任务中心"
    const val TASK_VIP = "会员中心"

    const val RECHARGE1 = "挽留"
    const val RECHARGE2 = "挽留弹窗"
    const val RECHARGE2_ = "挽留浮标"

    const val AD_LOADING = "广告加载中"
    const val AD_LOAD_FAILED = "广告加载失败"
    const val AD_UNLOCK = "广告加载前"

    /**
     * TASK_AD and READ_AD_POP hold the same string, as do MEMBER_RECHARGE and READ_VIP, so an
     * entry in the list cannot tell these pairs apart.
     */
    const val TASK_AD = "广告弹窗"
    const val GET_MORE = "充值按钮"
    const val COIN_RECHARGE = "书币充值"
    const val MEMBER_RECHARGE = "会员充值"
    const val DOWNLOAD_MANAGE = "下载管理"

    // ==================广告来源分类======================
    /**
     * 耗尽弹窗_全站上限
     */
    const val AD_EXHAUSTION_ALL_SITE_LIMIT = "耗尽弹窗_全站上限"

    /**
     * 冷却弹窗_全站上限
     */
    const val AD_COOLDOWN_ALL_SITE_LIMIT = "冷却弹窗_全站上限"

    /**
     * 冷却弹窗_单本上限
     */
    const val AD_COOLDOWN_SINGLE_BOOK_LIMIT = "冷却弹窗_单本上限"

    /**
     * 耗尽弹窗_单本上限
     */
    const val AD_EXHAUSTION_SINGLE_BOOK_LIMIT = "耗尽弹窗_单本上限"

    /**
     * 广告次数用完
     */
    const val AD_QUOTA_EXHAUSTED = "广告次数用完"

    /**
     * 广告播放完成
     */
    const val AD_PLAY_COMPLETED = "广告播放完成"

    /**
     * 广告播放未完成
     */
    const val AD_PLAY_INCOMPLETE = "广告播放未完成"

    /**
     * 多广告解锁中途退出确认
     */
    const val AD_MULTI_UNLOCK_EXIT_CONFIRM = "多广告解锁中途退出确认"

    /**
     * 多广告解锁进度提示
     */
    const val AD_MULTI_UNLOCK_PROGRESS = "多广告解锁进度提示"

    //==================VIP业务的弹窗来源================
    /**
     * 定义阅读器的广告位来源
     */
    const val READ_AD = "广告位"

    /**
     * 定义阅读器插屏来源
     */
    const val READ_AD_INSERT = "插屏"

    /**
     * 定义阅读器广告弹窗来源
     */
    const val READ_AD_POP = "广告弹窗"

    /**
     * 会员充值弹窗
     */
    const val READ_VIP = "会员充值"

    /**
     * 常规充值弹窗
     */
    const val READ_NORMAL = "常规充值"

    /**
     * 听书会员弹窗
     */
    const val READ_AUDIO_VIP = "听书会员"

    /**
     * 短篇会员弹窗
     */
    const val READ_SHORT_VIP_POP = "短篇会员弹窗"

    const val UNLIMITED_AVATAR = "会员头像"
    const val UNLIMITED_LEVEL = "会员等级"
    const val READ_AD_BANNER = "banner"


    /**
     * Shared by every caller of this object; its contents reflect only the most recent
     * rechargeSources call.
     */
    private val rechargeNode = mutableListOf<String>()

    fun rechargeSources(vararg sources: String) {
        // Clearing first makes each call a full replacement; calling with no arguments leaves the
        // list empty.
        rechargeNode.clear()
        rechargeNode.addAll(sources)
    }

    /**
     * Returns the backing list itself, so later rechargeSources calls change what earlier callers
     * hold.
     */
    fun getRechargeSources(): List<String> = rechargeNode

    fun getRechargeAlias(): String? {
        // Yields null when the stack has no top activity, and an empty string when any throwable
        // escapes the lookup.
        return try {
            val alias = ActivityStack.getInstance().top?.javaClass?.simpleName
            // When MainActivity is on top, returns the current fragment's simple class name
            // instead, or null if there is no current fragment. If that lookup throws, the
            // activity's own name is returned.
            if (alias == MainActivity::class.java.simpleName) {
                try {
                    val top = ActivityStack.getInstance().top as MainActivity
                    val fragment = top.getCurrentFragment()
                    return fragment?.javaClass?.simpleName
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            alias
        } catch (e: Throwable) {
            ""
        }
    }

    /**
     * 判断充值来源中是否包含挽留
     */
    fun containsRecharge(): Boolean = rechargeNode.contains(RECHARGE1)

    /**
     * 判断充值来源中是否包含常规充值
     */
    fun containsReader(): Boolean = rechargeNode.contains(READ_NORMAL)
}

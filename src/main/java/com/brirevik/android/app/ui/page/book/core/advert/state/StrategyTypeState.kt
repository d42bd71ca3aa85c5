/*
 * Holds a strategy type code with a state defaulting to 1; bottomSite sits in the body, so equals
 * and hashCode ignore it and copy resets it to false.
 */
package com.brirevik.android.app.ui.page.book.core.advert.state

import androidx.annotation.Keep

/**
 * 广告策略类型状态
 */
@Keep
data class StrategyTypeState(
    val strategyType: Int, //类型
    val strategyState: Int = 1, //状态，默认1
) {
    //是否位于底部
    var bottomSite: Boolean = false

    /**
     * Codes run 1 to 8; nothing here checks that strategyType is one of them.
     */
    companion object {
        //插入
        const val STRATEGY_INSERT = 1
        //更新
        const val STRATEGY_UPDATE = 2
        //删除
        const val STRATEGY_DELETE = 3
        //展示
        const val STRATEGY_DISPLAY = 4
        const val STRATEGY_UPDATE_FLAG = 5
        const val STRATEGY_UPDATE_DISPLAY = 6
        //更新章节状态
        const val STRATEGY_UPDATE_CHAPTER = 7
        const val STRATEGY_UPDATE_REQUEST = 8
    }
}

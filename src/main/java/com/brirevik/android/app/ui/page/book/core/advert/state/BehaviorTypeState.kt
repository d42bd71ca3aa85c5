/*
 * Pairs a strategy type with a behavior code, DISPLAY or CLICK; waitTimes, starting at 0, sits
 * outside the constructor, so equals and copy ignore it.
 */
package com.brirevik.android.app.ui.page.book.core.advert.state

import androidx.annotation.Keep

/**
 * 广告行为类型状态
 */
@Keep
data class BehaviorTypeState(
    val strategyType: Int, //类型
    val behaviorType: Int, //行为/状态
) {
    //剩余次数
    var waitTimes: Int = 0
    companion object {
        //显示/展示
        const val DISPLAY = 1
        //点击
        const val CLICK = 2
    }
}

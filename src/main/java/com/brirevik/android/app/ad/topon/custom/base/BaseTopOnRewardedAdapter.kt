/*
 * Sends each end-of-show event of a rewarded video to the listener at most once per show session:
 * play end, close, play failure and the reward outcome. Each emit method checks and sets its own
 * flag before calling mImpressionListener. baseResetShowSession clears every flag so the next show
 * can emit again.
 */
package com.brirevik.android.app.ad.topon.custom.base

import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener

/**
 * 用途。
 * - 抽象 Rewarded Video 生命周期与事件去重逻辑。
 */
abstract class BaseTopOnRewardedAdapter(
    val networkNameValue: String
) : CustomRewardVideoAdapter() {

    var baseHasReward: Boolean = false
    var baseHasPlayEnd: Boolean = false
    var baseHasClosed: Boolean = false
    var baseHasRewardTerminal: Boolean = false
    var baseHasPlayFailed: Boolean = false

    /**
     * The flag is set even when mImpressionListener is null, so an event emitted before a listener
     * is attached is not sent later.
     */
    fun baseEmitPlayEndOnce() {
        if (baseHasPlayEnd) return
        baseHasPlayEnd = true
        mImpressionListener?.onRewardedVideoAdPlayEnd()
    }

    fun baseEmitClosedOnce() {
        if (baseHasClosed) return
        baseHasClosed = true
        mImpressionListener?.onRewardedVideoAdClosed()
    }

    fun baseEmitPlayFailedOnce(code: String, message: String) {
        if (baseHasPlayFailed) return
        baseHasPlayFailed = true
        mImpressionListener?.onRewardedVideoAdPlayFailed(code, message)
    }

    /**
     * Reward and reward failure share one flag. Once either fires, the other is suppressed until
     * reset: after baseEmitRewardTerminalOnce(true), a call with false does nothing.
     */
    fun baseEmitRewardTerminalOnce(granted: Boolean) {
        if (baseHasRewardTerminal) return
        baseHasRewardTerminal = true
        if (granted) {
            mImpressionListener?.onReward()
        } else {
            mImpressionListener?.onRewardFailed()
        }
    }

    fun baseResetShowSession() {
        baseHasReward = false
        baseHasPlayEnd = false
        baseHasClosed = false
        baseHasRewardTerminal = false
        baseHasPlayFailed = false
    }
}

/*
 * Collects NetworkState values: each one is logged with its loading flag, unlock flag and error,
 * then passed to activity.onUiStateUpdate in the collecting coroutine.
 */
package com.brirevik.android.app.ui.page.audio

import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

/**
 * 网络状态收集器
 */
class NetworkStateCollector(private val activity: AudioBookActivity) : FlowCollector<NetworkState> {
    override suspend fun emit(value: NetworkState) {
        handleNetworkState(value)
    }

    /**
     * 处理网络状态变化
     */
    private fun handleNetworkState(state: NetworkState) {
        Logger.i(
            "AudioBookActivityTag",
            "网络状态更新: isLoading=${state.isLoading}, needUnlock=${state.needUnlock}, error=${state.error}",
        )
        activity.onUiStateUpdate(state)
    }
}

/*
 * Collects the flow by logging each NetworkState's loading, unlock and error fields and then
 * passing it to the activity's onPlaybackState.
 */
package com.brirevik.android.app.ui.page.audio

import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

/**
 * 网络状态收集器
 */
class ShortAudioNetworkStateCollector(
    private val activity: ShortAudioBookActivity
) : FlowCollector<NetworkState> {
    override suspend fun emit(value: NetworkState) {
        handleNetworkState(value)
    }
    
    /**
     * emit delegates here, so calling it directly behaves the same as collecting the flow.
     */
    suspend fun handleNetworkState(networkState: NetworkState) {
        Logger.log("ShortAudioBookActivityTag", "网络状态更新: isLoading=${networkState.isLoading}, needUnlock=${networkState.needUnlock}, error=${networkState.error}")
        activity.onPlaybackState(networkState)
    }
}

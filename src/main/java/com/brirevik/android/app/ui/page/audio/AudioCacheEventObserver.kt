/*
 * Decides whether the player must be rebuilt after chapters are unlocked, driven by chapter cache
 * events. Null events are ignored. For the book the manager currently holds, a non-empty unlock
 * list launches refreshPlayerAfterUnlock on the service scope. That happens only when
 * ShortActivity is on top, startTimeoutMillis have passed since lastProgress, and the view model
 * is not batch loading. An event for another book sends event 109 to the view model, but only when
 * ShortActivity is on top.
 */
package com.brirevik.android.app.ui.page.audio

import activity.stack.ActivityStack
import app.analytics.event.ChapterCacheEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import logging.Logger

/**
 * 音频缓存事件观察者
 */
class AudioCacheEventObserver(
    private val service: ShortAudioService
) : FlowCollector<ChapterCacheEvent?> {
    
    private suspend fun handleAudioCacheEvent(event: ChapterCacheEvent?) {
        if (event != null) {
            val currentActivity = ActivityStack.instance.top
            val currentActivityName = currentActivity?.javaClass?.simpleName
            // Compared by simple class name only; a null top activity gives a null name and counts
            // as false.
            val isFromShortActivity = currentActivityName == "ShortActivity"
            
            if (event.skuId == service.shortAudioManager.bookSkuId) {
                val chapterUnlocks = event.chapterOrders
                Logger.i("ShortAudioService", "Audio cache flow: chapterNumber=${event.chapterCount}, chapterUnlocks=${chapterUnlocks?.size ?: 0}, reCompose=${event.unlocked}")
                
                // A null or empty unlock list falls through after the first log, with no refresh.
                if (chapterUnlocks != null && chapterUnlocks.isNotEmpty()) {
                    Logger.i("ShortAudioService", "检测到解锁事件: bookSkuId=${event.skuId}, chapterNumber=${event.chapterCount}, 当前Activity=$currentActivityName, 来自短篇阅读器=$isFromShortActivity, 解锁章节数=${chapterUnlocks.size}")
                    
                    if (isFromShortActivity) {
                        val currentTime = System.currentTimeMillis()
                        val timeSinceLastProgress = currentTime - service.lastProgress
                        
                        // With startTimeoutMillis 2000 and lastProgress 1500 ms ago, 1500 < 2000,
                        // so the refresh is skipped and lastProgress keeps its old value.
                        if (timeSinceLastProgress < service.startTimeoutMillis) {
                            Logger.i("ShortAudioService", "距离上次刷新时间过短（${timeSinceLastProgress}ms < ${service.startTimeoutMillis}ms），跳过刷新播放器内容")
                        } else if (service.viewModel.isBatchLoading) {
                            Logger.i("ShortAudioService", "正在批量加载章节内容，跳过刷新播放器内容")
                        } else {
                            Logger.i("ShortAudioService", "检测到短篇阅读器解锁操作，同步刷新播放器内容: bookSkuId=${event.skuId}, 解锁章节数=${chapterUnlocks.size}")
                            // Stamped before the launch, so a second event arriving while the
                            // refresh runs is throttled by the check above.
                            service.lastProgress = currentTime
                            // Read now, so the refresh targets the book matched above even if
                            // bookSkuId changes before the coroutine runs.
                            val mediaId = service.shortAudioManager.bookSkuId
                            // Launched rather than awaited, so emit returns without waiting for
                            // the refresh and its delays.
                            service.serviceScope.launch {
                                service.refreshPlayerAfterUnlock(event, chapterUnlocks, mediaId)
                            }
                        }
                    } else {
                        Logger.i("ShortAudioService", "解锁操作来自播放器本身或其他来源，跳过刷新: currentActivity=$currentActivityName")
                    }
                }
            } else {
                if (isFromShortActivity) {
                    // Events for other books are not refreshed here; the only effect is this view
                    // model event.
                    service.viewModel.sendEvent(109)
                }
            }
        }
    }
    
    override suspend fun emit(value: ChapterCacheEvent?) {
        handleAudioCacheEvent(value)
    }
}

package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.ui.page.audio.manager.ChapterPriceInfo

/**
 * 网络状态信息，专门用于存储网络请求的状态和错误信息
 */
data class NetworkState(
    /** 当前正在请求的章节号 */
    val chapterNum: Int,
    /** 是否正在加载状态 */
    var isLoading: Boolean = false,
    /** 错误信息 */
    val error: String? = null,
    /** 是否有错误 */
    val isError: Boolean = false,
    /** 章节内容是否已加载 */
    val chapterContentLoaded: Boolean = false,
    /** 目录是否已加载 */
    val tocLoaded: Boolean = false,
    /** 是否需要解锁 */
    var needUnlock: Boolean = false,
    /** 是否已解锁 */
    val chapterUnlocked: Boolean = false,
    /** 价格信息 */
    val priceInfo: ChapterPriceInfo? = null,
    /** 状态时间戳 */
    val timestamp: Long = System.currentTimeMillis(),
    /** 书架状态是否变更 */
    val isShelfChanged: Boolean = false
) {
    /** 是否为网络错误 */
    val isNetworkError: Boolean
        get() = isError
}

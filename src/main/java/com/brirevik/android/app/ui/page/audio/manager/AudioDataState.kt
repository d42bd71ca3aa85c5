package com.brirevik.android.app.ui.page.audio.manager

import com.brirevik.android.app.data.room.entity.Chapter

/**
 * 数据状态类
 */
data class AudioDataState(
    val dataState: String = "idle",
    val isPlaying: Boolean = false,
    val isLoading: Boolean = false,
    val hasContent: Boolean = false,
    val chapterContent: String? = null,
    val tocList: List<Chapter>? = null,
    val currentChapter: Chapter? = null,
    val chapterNumber: Int = -1,
    val totalChapters: Int = 0,
    val error: String? = null,
    val timestamp: Long = 0L
) {
    /** The data event's name, as the collectors read it. */
    val state: String
        get() = dataState
}

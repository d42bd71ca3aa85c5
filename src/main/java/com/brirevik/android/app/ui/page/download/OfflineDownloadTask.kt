/*
 * Holds one book's offline download job: the chapters to fetch, the request options, and run state
 * that the download manager changes as it works. Being a data class, equals, hashCode and copy
 * cover only the constructor values. So state, the counts, job and orders are ignored by equality,
 * and copy resets them to their defaults.
 */
package com.brirevik.android.app.ui.page.download

import com.brirevik.android.app.data.room.entity.Chapter
import kotlinx.coroutines.Job

/**
 * 下载任务管理类
 */
data class OfflineDownloadTask(
    val bookSkuId: String,
    val chapters: MutableList<Chapter>,
    val chapterType: Int = 0,          // 章节类型
    val isRemaining: Boolean = false,  // 是否获取剩余章节
    val discountId: String = ""        // 折扣ID
) {
    var state: State = State.PENDING
    var downloadedCount: Int = 0
    var failedCount: Int = 0  // 失败章节数量
    var unlockedCount: Int = 0  // 标记为可读的章节数量
    var job: Job? = null
    val orders: MutableList<Int> = mutableListOf()

    // 获取当前任务的进度（百分比）
    fun getProgress(): Int {
        if (chapters.isEmpty()) return 0
        // Integer percentage, truncated down: 7 of 30 chapters gives 700 / 30 = 23. The empty
        // check above avoids division by zero.
        return (downloadedCount * 100) / chapters.size
    }

    // 获取章节总数
    fun getChapterCount(): Int = chapters.size

    // 任务状态
    enum class State {
        PENDING,      // 等待中
        DOWNLOADING,  // 下载中
        PAUSED,       // 已暂停
        COMPLETED,    // 已完成
        CANCELLED,    // 已取消
        FAILED        // 下载失败
    }

    // 判断任务是否已完成或取消
    fun isFinished(): Boolean {
        // FAILED counts as both finished and retryable, while PENDING and DOWNLOADING are neither.
        return state == State.COMPLETED || state == State.CANCELLED || state == State.FAILED
    }

    // 判断任务是否可重试
    fun isRetryable(): Boolean {
        return state == State.PAUSED || state == State.FAILED
    }

    /**
     * Each JvmName here renames a getter whose default JVM name would collide with the function of
     * the same name, such as isRetryable() or getProgress().
     */
    @get:JvmName("isRetryableProperty")
    val isRetryable: Boolean
        get() = isRetryable()

    @get:JvmName("isFinishedProperty")
    val isFinished: Boolean
        get() = isFinished()

    // Names the download manager and the reader use.
    @get:JvmName("chapterCountValue")
    val chapterCount: Int
        get() = getChapterCount()

    @get:JvmName("progressValue")
    val progress: Int
        get() = getProgress()

    val bookSkuIdValue: String
        get() = bookSkuId

    val chapterTypeValue: Int
        get() = chapterType

    val discountIdValue: String
        get() = discountId
}

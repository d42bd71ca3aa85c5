package com.brirevik.android.app.ui.page.audio

/**
 * 有声书状态数据类
 */
data class AudioBookState(
    val audioState: String = "idle",
    val playbackProgress: Double = 0.0,
    val speed: Float = 1.0f,
    val bookId: String = "",
    var chapterNum: Int = 1,
    /** 状态时间戳 */
    val timestamp: Long = System.currentTimeMillis()
) {
    /**
     * 是否处于空闲、停止或错误状态
     */
    fun isIdleOrStopped() = audioState == "idle" || audioState == "stopped" || audioState == "error"

    /**
     * 是否处于加载准备状态
     */
    fun isLoadingOrPrepared() =
        audioState == "loading" || audioState == "Prepared" || audioState == "buffering"

    /**
     * 是否处于播放状态
     */
    fun isPlaying() = audioState == "playing" || audioState == "buffering"||audioState == "progress"

    /**
     * 是否已完成（进度达到100%）
     */
    fun isFinished() = playbackProgress == 1.0

    /** The state name, as the collectors log it. */
    val audioStateName: String
        get() = audioState

    @get:JvmName("playbackProgressValueProperty")
    val playbackProgressValue: Double
        get() = playbackProgress

    fun getPlaybackProgressValue(): Double = playbackProgress

    /** The book's chapter kind, sent with unlock requests. */
    var chapterType: Int = 0

    /** Chapters are addressed by their order (no split parts), so the order is the chapter number. */
    var isAllChaptersMode: Boolean = true

    /** The book sells one chapter per unlock. */
    var isSingleUnlock: Boolean = false

    /** The order of [chapterNumber] when chapters are not addressed by order: its own number. */
    fun getStartOrder(chapterNumber: Int): Int = chapterNumber
}

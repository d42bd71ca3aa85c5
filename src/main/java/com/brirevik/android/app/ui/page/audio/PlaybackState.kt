package com.brirevik.android.app.ui.page.audio

/**
 * 播放器状态：状态名（idle、loading、Prepared、playing、progress、paused、stopped、Completion、error）、
 * 章节内进度（0..1）、语速和章节号。
 */
data class PlaybackState(
    @get:JvmName("audioStateNameValue")
    val audioStateName: String = "idle",
    @get:JvmName("playbackProgressValue")
    val playbackProgress: Double = 0.0,
    val speed: Float = 1.0f,
    val bookId: String = "",
    @get:JvmName("chapterNumValue")
    @set:JvmName("chapterNumValue")
    var chapterNum: Int = 1,
    val timestamp: Long = System.currentTimeMillis(),
) {
    fun getAudioStateName(): String = audioStateName

    fun getState(): String = audioStateName

    fun getProgress(): Double = playbackProgress

    fun getPlaybackProgressValue(): Double = playbackProgress

    fun getChapterNumber(): Int = chapterNum

    fun setChapterNum(chapterNum: Int) {
        this.chapterNum = chapterNum
    }

    fun statusName(): String = audioStateName

    fun isLoadingOrPrepared() = isLoading()

    /** Playback was started and is not finished: playing, or paused to go on. */
    val playWhenReady: Boolean
        get() = isPlaying() || audioStateName == "paused"

    /** The player was released (reset to idle) or stopped. */
    val isReleased: Boolean
        get() = audioStateName == "stopped"

    /** The state in media3 Player terms: 1 idle, 2 buffering, 3 ready, 4 ended. */
    val playbackState: Int
        get() = when (audioStateName) {
            "Completion" -> 4
            "loading", "Prepared", "buffering" -> 2
            "idle", "stopped", "error" -> 1
            else -> 3
        }

    fun isIdleOrStopped() = audioStateName == "idle" || audioStateName == "stopped" || audioStateName == "error"

    fun isLoading() = audioStateName == "loading" || audioStateName == "Prepared" || audioStateName == "buffering"

    fun isPlaying() = audioStateName == "playing" || audioStateName == "buffering" || audioStateName == "progress"

    fun isFinished() = playbackProgress >= 1.0 || audioStateName == "Completion"

    companion object {
        /** [playbackState] of a chapter that played to its end. */
        const val STATE_ENDED = 4
    }
}

/** The same state in the form the audio page and its service handle. */
fun PlaybackState.toAudioBookState(): AudioBookState =
    AudioBookState(audioStateName, playbackProgress, speed, bookId, chapterNum, timestamp)

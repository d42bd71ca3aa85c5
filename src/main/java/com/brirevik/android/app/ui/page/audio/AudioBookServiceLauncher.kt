/*
 * Wraps each playback command for AudioBookService in an Intent that carries a fixed action
 * string, adding extras for play, chapter skip, speed and initial progress, and passes it to
 * AudioBookService.startForegroundServiceCompat. Only updateServiceState writes currentState, and
 * nothing in this object moves it, so whatever observes the service lifecycle must report each
 * transition there. pause and resume check that state only when checkState is true, stop always
 * checks it, and the other commands never do. Every send catches and logs exceptions, so callers
 * get no failure signal.
 */
package com.brirevik.android.app.ui.page.audio

import android.content.Context
import android.content.Intent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager
import logging.Logger

/**
 * AudioBookService 统一启动工具
 *
 * 所有服务操作都经过 AudioBookService.startIntent()，并记录服务状态
 */
object AudioBookServiceLauncher {
    const val LOG_TAG = "AudioBookServiceLauncher"

    /**
     * 服务状态枚举
     */
    enum class ForegroundServiceState {
        NOT_STARTED, // 未启动
        STARTING, // 启动中
        RUNNING, // 运行中
        STOPPING, // 停止中
    }

    /** 当前服务状态 */
    @Volatile
    @JvmStatic
    var currentState = ForegroundServiceState.NOT_STARTED
        private set

    /**
     * 启动音频播放
     */
    @JvmStatic
    fun play(
        context: Context,
        bookId: String,
        chapterNum: Int = 1,
    ) {
        try {
            Logger.i(LOG_TAG, "启动音频播放: bookId=$bookId, chapterNum=$chapterNum")
            // skipToChapter sends the same book_id and chapter_number keys, so renaming a key
            // means changing both methods; chapterNum defaults to 1 when omitted.
            val intent =
                Intent(context, AudioBookService::class.java).apply {
                    action = "com.brirevik.audio.PLAY"
                    putExtra("book_id", bookId)
                    putExtra("chapter_number", chapterNum)
                }
            AudioBookService.startForegroundServiceCompat(context, intent)
        } catch (e: Exception) {
            Logger.e(LOG_TAG, "启动音频播放失败", e)
        }
    }

    /**
     * 暂停播放
     */
    @JvmStatic
    fun pause(
        context: Context,
        checkState: Boolean = false,
    ) {
        // With checkState false the pause is sent in any state, even NOT_STARTED; with true it is
        // only logged and dropped unless the state is STARTING or RUNNING.
        if (checkState) {
            when (currentState) {
                ForegroundServiceState.NOT_STARTED -> {
                    Logger.i(LOG_TAG, "服务未启动")
                    return
                }

                ForegroundServiceState.STOPPING -> {
                    Logger.i(LOG_TAG, "服务正在停止中")
                    return
                }

                ForegroundServiceState.STARTING, ForegroundServiceState.RUNNING -> {
                    sendAction(context, "com.brirevik.audio.PAUSE", "暂停播放")
                }
            }
        } else {
            sendAction(context, "com.brirevik.audio.PAUSE", "暂停播放")
        }
    }

    /**
     * 恢复播放
     */
    @JvmStatic
    fun resume(
        context: Context,
        checkState: Boolean = false,
    ) {
        // Same gating as pause: only a checked call made in NOT_STARTED or STOPPING is dropped.
        if (checkState) {
            when (currentState) {
                ForegroundServiceState.NOT_STARTED -> {
                    Logger.i(LOG_TAG, "服务未启动")
                    return
                }

                ForegroundServiceState.STOPPING -> {
                    Logger.i(LOG_TAG, "服务正在停止中")
                    return
                }

                ForegroundServiceState.STARTING, ForegroundServiceState.RUNNING -> {
                    sendAction(context, "com.brirevik.audio.RESUME", "恢复播放")
                }
            }
        } else {
            sendAction(context, "com.brirevik.audio.RESUME", "恢复播放")
        }
    }

    /**
     * 停止播放
     */
    @JvmStatic
    fun stop(context: Context) {
        // Unlike pause and resume, stop always checks the state, so a second stop while STOPPING
        // sends nothing.
        when (currentState) {
            ForegroundServiceState.NOT_STARTED -> {
                // With no service to notify, playback is torn down directly: clearPlayback with
                // finishPage set, then 103 is posted on the rechargePageClose bus channel.
                AudioBookManager.getInstance().clearPlayback(finishPage = true)
                LiveEventBus.get("rechargePageClose", Int::class.java)
                    .post(103)
                Logger.i(LOG_TAG, "服务未启动，无需停止")
                return
            }

            ForegroundServiceState.STOPPING -> {
                Logger.i(LOG_TAG, "服务正在停止中，无需重复停止")
                return
            }

            ForegroundServiceState.STARTING, ForegroundServiceState.RUNNING -> {
                sendAction(context, "com.brirevik.audio.STOP", "停止播放")
            }
        }
    }

    /**
     * 设置播放速度
     */
    @JvmStatic
    fun setSpeed(
        context: Context,
        speed: Float,
    ) {
        // The speed goes out unchecked as a Float extra, and no state check is made, so it is sent
        // even in NOT_STARTED.
        try {
            Logger.i(LOG_TAG, "设置播放速度: speed=$speed")
            val intent =
                Intent(context, AudioBookService::class.java).apply {
                    action = "com.brirevik.audio.SET_SPEED"
                    putExtra("speed", speed)
                }
            AudioBookService.startForegroundServiceCompat(context, intent)
        } catch (e: Exception) {
            Logger.e(LOG_TAG, "设置播放速度失败", e)
        }
    }

    /**
     * 跳转到指定章节
     */
    @JvmStatic
    fun skipToChapter(
        context: Context,
        bookId: String,
        chapterNumber: Int,
    ) {
        try {
            Logger.i(LOG_TAG, "跳转到章节: bookId=$bookId, chapterNum=$chapterNumber")
            val intent =
                Intent(context, AudioBookService::class.java).apply {
                    action = "com.brirevik.audio.SKIP"
                    putExtra("book_id", bookId)
                    putExtra("chapter_number", chapterNumber)
                }
            AudioBookService.startForegroundServiceCompat(context, intent)
        } catch (e: Exception) {
            Logger.e(LOG_TAG, "跳转章节失败", e)
        }
    }

    /**
     * 初始化播放
     */
    @JvmStatic
    fun initPlay(
        context: Context,
        playbackProgress: Double = 0.0,
    ) {
        try {
            Logger.i(LOG_TAG, "初始音频播放: playbackProgress=$playbackProgress")
            val intent =
                Intent(context, AudioBookService::class.java).apply {
                    // Carries only a Double progress, 0.0 by default, and no book or chapter
                    // extras, unlike play.
                    action = "com.brirevik.audio.INIT_PLAY"
                    putExtra("playback_progress", playbackProgress)
                }
            AudioBookService.startForegroundServiceCompat(context, intent)
        } catch (e: Exception) {
            Logger.e(LOG_TAG, "启动音频播放失败", e)
        }
    }

    /**
     * 快进
     */
    @JvmStatic
    fun fastForward(context: Context) {
        // fastForward, rewind, previous and next ignore currentState and always send.
        sendAction(context, "com.brirevik.audio.FAST_FORWARD", "快进")
    }

    /**
     * 快退
     */
    @JvmStatic
    fun rewind(context: Context) {
        sendAction(context, "com.brirevik.audio.REWIND", "快退")
    }

    /**
     * 上一章
     */
    @JvmStatic
    fun previous(context: Context) {
        sendAction(context, "com.brirevik.audio.PREVIOUS", "上一章")
    }

    /**
     * 下一章
     */
    @JvmStatic
    fun next(context: Context) {
        sendAction(context, "com.brirevik.audio.NEXT", "下一章")
    }

    /**
     * 强制停止服务
     */
    @JvmStatic
    fun forceStop(context: Context) {
        // Unlike stop, this skips the NOT_STARTED and STOPPING checks and always sends.
        sendAction(context, "com.brirevik.audio.FORCE_STOP", "强制停止")
    }

    /**
     * 发送自定义 Action（通用方法）
     */
    @JvmStatic
    fun sendAction(
        context: Context,
        action: String,
        actionName: String,
    ) {
        try {
            Logger.i(LOG_TAG, actionName)
            val intent =
                Intent(context, AudioBookService::class.java).apply {
                    // this. is required because inside apply the parameter action shadows
                    // Intent.action; without it the line would assign to the parameter and fail to
                    // compile.
                    this.action = action
                }
            AudioBookService.startForegroundServiceCompat(context, intent)
        } catch (e: Exception) {
            Logger.e(LOG_TAG, "$actionName 失败", e)
        }
    }

    /**
     * 更新服务状态
     */
    @JvmStatic
    fun updateServiceState(state: ForegroundServiceState) {
        // Logs the old and new state before writing; repeating the same state is accepted as is.
        Logger.i(LOG_TAG, "服务状态更新: $currentState -> $state")
        currentState = state
    }
}

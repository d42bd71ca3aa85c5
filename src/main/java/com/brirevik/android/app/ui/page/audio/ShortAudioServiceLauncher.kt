/*
 * Turns playback commands into Intents aimed at ShortAudioService and hands each one to
 * ShortAudioService.startServiceCompat. Every Intent carries an action string, and play, skip,
 * init and speed requests also carry extras keyed book_id, chapter_number, playback_progress or
 * speed. The shared serviceState, written only through setServiceState, decides whether a command
 * is sent. stop always checks it, while pause and resume check it only when asked. Each send sits
 * in a try block, so a failure to build or start the service is logged rather than thrown to the
 * caller.
 */
package com.brirevik.android.app.ui.page.audio

import android.content.Context
import android.content.Intent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager
import logging.Logger

/**
 * 短音频播放服务启动器
 *
 * 提供静态方法用于启动和控制音频播放服务
 */
object ShortAudioServiceLauncher {
    const val TAG = "ShortAudioServiceLauncher"

    @JvmStatic
    @Volatile
    var serviceState = ForegroundServiceState.NOT_STARTED
        private set

    /**
     * Only NOT_STARTED and STOPPING change what stop, pause and resume do; STARTING and RUNNING
     * let every command through.
     */
    enum class ForegroundServiceState {
        NOT_STARTED, STARTING, RUNNING, STOPPING
    }

    /**
     * 启动音频播放
     * @param context Context
     * @param bookId 书籍ID
     * @param chapterNumber 章节号
     */
    @JvmStatic
    fun playBook(context: Context, bookId: String, chapterNumber: Int = 1) {
        try {
            Logger.i(TAG, "启动音频播放: bookId=$bookId, chapterNum=$chapterNumber")
            // The PLAY intent names the book and chapter; chapterNumber is 1 when the caller
            // leaves it out.
            val intent = Intent(context, ShortAudioService::class.java).apply {
                action = "com.brirevik.audio.PLAY"
                putExtra("book_id", bookId)
                putExtra("chapter_number", chapterNumber)
            }
            // Any exception here lands in the catch below and is only logged, so the caller gets
            // no sign that the request failed.
            ShortAudioService.startServiceCompat(context, intent)
        } catch (e: Exception) {
            Logger.e(TAG, "启动音频播放失败", e)
        }
    }

    /**
     * 初始化音频播放
     * @param context Context
     * @param playbackProgress 播放进度
     */
    @JvmStatic
    fun initPlayback(context: Context, playbackProgress: Double = 0.0) {
        try {
            Logger.i(TAG, "初始音频播放: playbackProgress=$playbackProgress")
            val intent = Intent(context, ShortAudioService::class.java).apply {
                action = "com.brirevik.audio.INIT_PLAY"
            }
            // INIT_PLAY carries the progress as a Double extra and, unlike PLAY, no book id or
            // chapter number.
            intent.putExtra("playback_progress", playbackProgress)
            ShortAudioService.startServiceCompat(context, intent)
        } catch (e: Exception) {
            Logger.e(TAG, "启动音频播放失败", e)
        }

    }

    /**
     * 跳转到指定章节
     * @param context Context
     * @param bookId 书籍ID
     * @param chapterNumber 目标章节号
     */
    @JvmStatic
    fun skipToChapter(context: Context, bookId: String, chapterNumber: Int) {
        try {
            Logger.i(TAG, "跳转到章节: bookId=$bookId, chapterNum=$chapterNumber")
            val intent = Intent(context, ShortAudioService::class.java).apply {
                action = "com.brirevik.audio.SKIP"
                putExtra("book_id", bookId)
                // SKIP uses the same extra keys as PLAY and differs only in its action string.
                putExtra("chapter_number", chapterNumber)
            }
            ShortAudioService.startServiceCompat(context, intent)
        } catch (e: Exception) {
            Logger.e(TAG, "跳转章节失败", e)
        }
    }

    /**
     * 设置播放速度
     * @param context Context
     * @param speed 播放速度倍率
     */
    @JvmStatic
    fun setPlaybackSpeed(context: Context, speed: Float) {
        try {
            Logger.i(TAG, "设置播放速度: speed=$speed")
            val intent = Intent(context, ShortAudioService::class.java).apply {
                action = "com.brirevik.audio.SET_SPEED"
                putExtra("speed", speed)
            }
            ShortAudioService.startServiceCompat(context, intent)
        } catch (e: Exception) {
            Logger.e(TAG, "设置播放速度失败", e)
        }
    }

    /**
     * 停止音频播放
     * @param context Context
     */
    @JvmStatic
    fun stop(context: Context) {
        // stop is always gated. With no service started, the manager state is reset locally and
        // the rechargePageClose event is posted with the value 103 instead of sending an intent.
        // While STOPPING, the request is dropped so a second stop is not sent.
        when (serviceState) {
            ForegroundServiceState.NOT_STARTED -> {
                ShortAudioManager.getInstance().resetState(true)
                LiveEventBus.get("rechargePageClose", Int::class.java).post(103)
                Logger.i(TAG, "服务未启动，无需停止")
                return
            }

            ForegroundServiceState.STOPPING -> {
                Logger.i(TAG, "服务正在停止中，无需重复停止")
                return
            }

            else -> {}
        }
        // STARTING and RUNNING both fall through to here, so a stop issued while the service is
        // still starting is still sent.
        sendAction(context, "com.brirevik.audio.STOP", "停止播放")
    }

    /**
     * 暂停音频播放
     * @param context Context
     * @param checkState 为 true 时先检查服务状态
     */
    @JvmStatic
    fun pause(context: Context, checkState: Boolean = false) {
        // The check is opt-in: with the default false, PAUSE is sent whatever serviceState holds,
        // even NOT_STARTED or STOPPING.
        if (checkState) {
            when (serviceState) {
                ForegroundServiceState.NOT_STARTED -> {
                    Logger.i(TAG, "服务未启动")
                    return
                }

                ForegroundServiceState.STOPPING -> {
                    Logger.i(TAG, "服务正在停止中")
                    return
                }

                else -> {
                    sendAction(context, "com.brirevik.audio.PAUSE", "暂停播放")
                }
            }
        } else {
            sendAction(context, "com.brirevik.audio.PAUSE", "暂停播放")
        }
    }

    /**
     * 恢复音频播放
     * @param context Context
     * @param checkState 为 true 时先检查服务状态
     */
    @JvmStatic
    fun resume(context: Context, checkState: Boolean = false) {
        // Same opt-in gate as pause: only with checkState true do NOT_STARTED and STOPPING
        // suppress the RESUME intent.
        if (checkState) {
            when (serviceState) {
                ForegroundServiceState.NOT_STARTED -> {
                    Logger.i(TAG, "服务未启动")
                    return
                }

                ForegroundServiceState.STOPPING -> {
                    Logger.i(TAG, "服务正在停止中")
                    return
                }

                else -> {
                    sendAction(context, "com.brirevik.audio.RESUME", "恢复播放")
                }
            }
        } else {
            sendAction(context, "com.brirevik.audio.RESUME", "恢复播放")
        }
    }

    /**
     * 播放下一章
     * @param context Context
     */
    @JvmStatic
    fun playNext(context: Context) {
        // NEXT, PREVIOUS, FAST_FORWARD and REWIND carry no extras, so which chapter comes next and
        // how far to seek are left to the service.
        sendAction(context, "com.brirevik.audio.NEXT", "下一章")
    }

    /**
     * 播放上一章
     * @param context Context
     */
    @JvmStatic
    fun playPrevious(context: Context) {
        sendAction(context, "com.brirevik.audio.PREVIOUS", "上一章")
    }

    /**
     * 快进
     * @param context Context
     */
    @JvmStatic
    fun fastForward(context: Context) {
        sendAction(context, "com.brirevik.audio.FAST_FORWARD", "快进")
    }

    /**
     * 快退
     * @param context Context
     */
    @JvmStatic
    fun rewind(context: Context) {
        sendAction(context, "com.brirevik.audio.REWIND", "快退")
    }

    /**
     * 更新通知栏书籍信息
     * @param context Context
     */
    @JvmStatic
    fun updateNotification(context: Context) {
        // UPDATE_NOTIFICATION goes through the same start path as playback commands and carries no
        // book data in the intent.
        try {
            Logger.i(TAG, "更新通知栏书籍信息")
            val intent = Intent(context, ShortAudioService::class.java).apply {
                action = "com.brirevik.audio.UPDATE_NOTIFICATION"
            }
            ShortAudioService.startServiceCompat(context, intent)
        } catch (e: Exception) {
            Logger.e(TAG, "更新通知栏失败", e)
        }
    }

    /**
     * 向服务发送不带参数的控制指令
     * @param context Context
     * @param action 指令
     * @param actionName 指令名称，用于日志
     */
    @JvmStatic
    fun sendAction(context: Context, action: String, actionName: String) {
        // This is the shared path for commands without extras. actionName is used only for the two
        // log lines; for example, "下一章" is logged on send and "下一章 失败" on error.
        try {
            Logger.i(TAG, actionName)
            val intent = Intent(context, ShortAudioService::class.java).apply {
                this.action = action
            }
            ShortAudioService.startServiceCompat(context, intent)
        } catch (e: Exception) {
            Logger.e(TAG, "$actionName 失败", e)
        }
    }

    /**
     * 设置服务状态
     * @param state 服务状态
     */
    @JvmStatic
    fun setServiceState(state: ForegroundServiceState) {
        // The log comes before the assignment so it shows the transition, e.g. NOT_STARTED ->
        // STARTING. A state equal to the current one is still written and logged.
        Logger.i(TAG, "服务状态更新: $serviceState -> $state")
        serviceState = state
    }
}

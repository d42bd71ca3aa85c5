/*
 * Counts the seconds of short-audio playback that qualify as listening and turns them into stored
 * and reported reading splits. startSession, also reached through onPlayStart and resume, starts a
 * one-second CountDownTimer. Each tick runs countPlayingTime and, once 100 seconds are counted,
 * uploadPlayingTime. That call saves a ReadingSplitEntity, starts the next split, reports the
 * seconds and zeroes the counter. Of the flush hooks, only onPlayEnd, onDestroy and pause(true)
 * also stop the timer.
 */
package com.brirevik.android.app.ui.page.audio.manager

import android.os.CountDownTimer
import android.text.TextUtils
import app.audio.di.AudioComponent
import logging.Logger
import app.state.EntryPointHelper
import app.user.UserSession
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.room.entity.ReadingSplitEntity
import com.brirevik.android.app.data.room.repository.ReadingSplitRepository
import com.brirevik.android.app.ui.page.base.lifecycle.BaseLifecycleObserver
import javax.inject.Inject
import javax.inject.Singleton
import splitties.init.appCtx

@Singleton
class ShortAudioSplitTimeManager @Inject
constructor() : BaseLifecycleObserver() {

  companion object {
    const val TAG = "ShortAudioSplitTimeManager"

    /**
     * Fetches the singleton from the AudioComponent entry point on the application context.
     */
    fun getInstance() = appCtx.let {
      EntryPointHelper
        .entryPointFromContext(it, AudioComponent::class.java)
        .getShortAudioSplitTimeManager()
    }

    /**
     * Both values count one-second ticks: at most 1,200 seconds count per chapter, and 100 counted
     * seconds trigger an upload.
     */
    const val MAX_CHAPTER_PLAYING_TIME = 1_200
    const val DEFAULT_UPLOAD_THRESHOLD = 100

  }

  // 判断播放是否有效
  @JvmField
  var validPlaying = true

  var playing = true

  private val audioBookManagerLazy = lazy { ShortAudioManager.getInstance() }
  private val audioBookManager: ShortAudioManager
    get() = audioBookManagerLazy.value

  // 管理器初始化时间
  private var initTime = 0L

  // 开始播放时间
  private var sessionStartTime = 0L

  // 上传阈值
  private var uploadThreshold = DEFAULT_UPLOAD_THRESHOLD

  // 播放时间统计
  private var playingTime = 0

  // 当前章节播放时间
  private var chapterPlayingTime = 0

  private var readingSplitRepository: ReadingSplitRepository? = null

  private var timer: CountDownTimer? = null

  // This also zeroes playingTime, dropping any seconds not yet flushed; startSession calls it
  // before creating a new timer.
  private fun stopTimer() {
    timer?.cancel()
    timer = null
    resetPlayingTime()
  }

  private fun uploadIfOverThreshold() {
    if (playingTime >= uploadThreshold) uploadPlayingTime()
  }

  private fun buildSplitEntity() = ReadingSplitEntity().apply {
    id = sessionStartTime
    bookSkuId = audioBookManager.bookSkuId
    startTime = sessionStartTime
    // playingTime is in seconds: 100 seconds after a start of 5,000 ms gives an end time of
    // 105,000 ms.
    endTime = startTime + playingTime * 1_000L
    userId = getUserId()
    updateTime = System.currentTimeMillis()
    readingTime = playingTime
  }

  // 获取用户id
  private fun getUserId(): String = UserSession.getUserId()

  // id is sessionStartTime, so it is positive only once startSession has run; a missing user id or
  // zero seconds also rejects the split.
  private fun isValidSplit(entity: ReadingSplitEntity?) =
    // Check if necessary fields (id, userId, etc.) are filled
    entity != null && entity.id > 0 && !TextUtils.isEmpty(entity.userId) && playingTime > 0

  private fun resetPlayingTime() {
    playingTime = 0
  }

  // Insert playing split data into the database
  private fun saveSplitToDb() {
    try {
      val entity = buildSplitEntity()
      if (isValidSplit(entity)) {
        Logger.info(TAG, "播放片段写入数据库 -> $entity")
        // Without initRepository the !! throws, the catch only prints the trace, and the split is
        // not stored.
        readingSplitRepository!!.saveReadingSplit(entity)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun countPlayingTime() {
    // A second counts only while isPlayerLoading() returns true, and that same flag is stored in
    // playing.
    val isLoading = audioBookManager.isPlayerLoading()
    playing = isLoading
    // 计算时间
    val maxPlayingTime = chapterPlayingTime < MAX_CHAPTER_PLAYING_TIME
    // Uploads do not clear chapterPlayingTime, so after 1,200 counted seconds nothing more counts
    // until setValidPlaying resets it.
    if (validPlaying && isLoading && maxPlayingTime) {
      playingTime++ // 1 * 1000L
      chapterPlayingTime++
    }
    Logger.debug(
      TAG, "playing: $isLoading, validPlaying: $validPlaying, maxPlayingTime: $maxPlayingTime " +
          "playingTime: $playingTime, chapterPlayingTime: $chapterPlayingTime"
    )
  }

  // With Long.MAX_VALUE as the total, the timer ticks once a second until it is cancelled.
  fun createTimer() = object : CountDownTimer(Long.MAX_VALUE, 1_000L) {
    override fun onTick(millisUntilFinished: Long) {
      // 每一秒钟计时
      countPlayingTime()
      uploadIfOverThreshold()
    }

    override fun onFinish() {

    }

  }

  // 初始化
  fun initRepository() {
    readingSplitRepository = ReadingSplitRepository.getInstance()
    // 获取最新时间
    initTime = AppUtils2.currentTimeMillis()
  }

  fun uploadOnBookSwitch() {
    if (playingTime > 0) {
      Logger.debug(
        TAG, "切书时上报阅读时长: $playingTime",
      )
      uploadPlayingTime()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    uploadPlayingTime(true)
  }

  override fun onPause() {
    super.onPause()
    uploadPlayingTime()
  }

  // 阈值上传 也可以切换章节时上报
  fun uploadPlayingTime(stopPlaying: Boolean = false) {
    // When nothing has been counted, nothing is saved or reported and the split start stays the
    // same, though stopPlaying still stops the timer.
    if (playingTime > 0) {
      Logger.debug(
        TAG, "upload playing time: $playingTime",
      )
      // 写入数据库
      saveSplitToDb()
      // The next split of this session starts now.
      sessionStartTime = AppUtils2.currentTimeMillis()
      // 上报在线
      uploadChapterTime()
    }

    if (stopPlaying) stopTimer()

  }

  // 继续播放或者重新开始播放
  fun startSession() {
    // Counting is valid only if the current chapter is cached; the value holds until the next
    // session or setValidPlaying.
    validPlaying = audioBookManager.isCurrentChapterCached()
    sessionStartTime = AppUtils2.currentTimeMillis()
    // 重置
    stopTimer()
    timer = createTimer()
    timer?.start()
  }

  // 上报时时长
  fun uploadChapterTime() {
    reportBehavior()
    resetPlayingTime()
  }

  fun reportBehavior() {
    // Reports against the manager's current chapter as it is at upload time.
    BehaviorOnlineManager.singleton().saveReadTimeCollectInfo(
      audioBookManager.bookId,
      audioBookManager.bookSkuId,
      audioBookManager.currentChapter,
      playingTime
    )
    val bookBehavior = BookBehavior()
    bookBehavior.bookReadTime = playingTime
    //北斗
    BDBehaviorUtils.shortAudioBookContinue(bookBehavior)

  }

  // Clearing chapterPlayingTime also reopens the 1,200-second per-chapter cap.
  fun setValidPlaying(boolean: Boolean = true) {
    validPlaying = boolean
    chapterPlayingTime = 0
  }


  // ---- playing-state calls of the service ----

  fun onPlayStart() = startSession()

  // Pausing flushes the count but leaves the timer ticking, while onPlayEnd also cancels it.
  fun onPlayPause() = uploadPlayingTime(stopPlaying = false)

  fun onPlayEnd() = uploadPlayingTime(stopPlaying = true)

  fun pause(stopPlaying: Boolean) = uploadPlayingTime(stopPlaying)

  fun resume() = startSession()
}

/*
 * Counts the seconds of audiobook playback that qualify as listening and turns them into stored
 * and reported reading splits. startSession starts a one-second CountDownTimer. Each tick runs
 * countPlayingTime and, once the count reaches the threshold, uploadPlayingTime. That call saves a
 * ReadingSplitEntity, starts the next split at the current time, reports the seconds and zeroes
 * the counter. initRepository must run before any save.
 */
package com.brirevik.android.app.ui.page.audio.manager

import android.os.CountDownTimer
import android.text.TextUtils
import app.audio.di.AudioComponent
import logging.Logger
import app.state.EntryPointHelper
import app.user.UserSession
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.entity.ReadingSplitEntity
import com.brirevik.android.app.data.room.repository.ReadingSplitRepository
import com.brirevik.android.app.ui.page.base.lifecycle.BaseLifecycleObserver
import javax.inject.Inject
import javax.inject.Singleton
import splitties.init.appCtx

/**
 * 播放片段数据写入处理
 */
@Singleton
class AudioSplitTimeManager @Inject constructor() : BaseLifecycleObserver() {

  companion object {
    const val TAG = "AudioSplitTimeManager"

    /**
     * Looks the singleton up through the AudioComponent entry point on the application context.
     */
    fun getInstance() = appCtx.let {
      EntryPointHelper
        .entryPointFromContext(it, AudioComponent::class.java)
        .audioSplitTimeManager
    }

    /**
     * Both values count one-second ticks: a chapter counts at most 1,200 seconds, and a split is
     * uploaded once 100 seconds have accumulated.
     */
    const val MAX_CHAPTER_PLAYING_TIME = 1_200
    const val DEFAULT_UPLOAD_THRESHOLD = 100

  }

  // 判断播放是否有效
  @JvmField
  var validPlaying = true

  var playing = true

  /**
   * The manager is resolved on first use, not when this object is constructed.
   */
  private val audioBookManagerLazy = lazy { AudioBookManager.getInstance() }
  private val audioBookManager: AudioBookManager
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

  /**
   * This also zeroes playingTime, so any seconds not yet uploaded are dropped.
   */
  fun stopTimer() {
    timer?.cancel()
    timer = null
    resetPlayingTime()
  }

  /**
   * With Long.MAX_VALUE as the total, the timer ticks once a second until it is cancelled, so
   * onFinish is not reached in practice.
   */
  fun createTimer() = object : CountDownTimer(Long.MAX_VALUE, 1_000L) {
    override fun onTick(millisUntilFinished: Long) {
      // 每一秒钟计时
      countPlayingTime()
      uploadIfOverThreshold()
    }

    override fun onFinish() {

    }

  }

  fun uploadIfOverThreshold() {
    if (playingTime >= uploadThreshold) uploadPlayingTime()
  }

  // 构建数据模型
  fun buildSplitEntity() = ReadingSplitEntity().apply {
    id = sessionStartTime
    bookSkuId = audioBookManager.getCurrentSkuId()
    startTime = sessionStartTime
    // playingTime is in seconds: 100 seconds from a start of 1,000,000 ms gives an end time of
    // 1,100,000 ms.
    endTime = startTime + playingTime * 1_000L
    userId = getUserId()
    updateTime = System.currentTimeMillis()
    readingTime = playingTime
  }

  // 获取用户id
  fun getUserId(): String = UserSession.getUserId()

  // 初始化
  fun initRepository() {
    readingSplitRepository = ReadingSplitRepository.getInstance()
    // 获取最新时间
    initTime = AppUtils2.currentTimeMillis()
  }

  // Method to check if ReadingSplitEntity is valid before saving to the database
  fun isValidSplit(entity: ReadingSplitEntity?) =
    // Check if necessary fields (id, userId, etc.) are filled
    entity != null && entity.id > 0 && !TextUtils.isEmpty(entity.userId) && playingTime > 0

  // 阈值上传 也可以切换章节时上报
  fun uploadPlayingTime(chapter: Chapter? = audioBookManager.getCurrentChapter(), stopPlaying: Boolean = false) {
    // When nothing has been counted, no split is saved or reported and sessionStartTime keeps its
    // value, but stopPlaying still stops the timer.
    if (playingTime > 0) {
      Logger.debug(TAG, "upload playing time: $playingTime")
      // 写入数据库
      saveSplitToDb()
      // The next split of this session starts now.
      sessionStartTime = AppUtils2.currentTimeMillis()
      // 上报在线
      uploadChapterTime(chapter)
    }

    if (stopPlaying) stopTimer()

  }

  override fun onDestroy() {
    super.onDestroy()
    uploadPlayingTime(stopPlaying = true)
  }

  override fun onPause() {
    super.onPause()
    uploadPlayingTime()
  }

  // Insert playing split data into the database
  fun saveSplitToDb() {
    try {
      val entity = buildSplitEntity()
      if (isValidSplit(entity)) {
        Logger.info(TAG, "播放片段写入数据库 -> $entity")
        // This needs initRepository to have run; otherwise the !! throws inside the try, the catch
        // only prints the trace, and the split is not stored.
        readingSplitRepository!!.saveReadingSplit(entity)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  // 继续播放或者重新开始播放
  fun startSession() {
    // Time counts only if the current chapter is downloaded; the value holds until the next
    // session or a setValidPlaying call.
    validPlaying = audioBookManager.isCurrentChapterDownloaded
    sessionStartTime = AppUtils2.currentTimeMillis()
    // 重置
    stopTimer()
    // stopTimer has already cancelled any earlier timer, so only one timer ticks at a time.
    timer = createTimer()
    timer?.start()
  }

  fun countPlayingTime() {
    val curPlaying = !audioBookManager.isPlaybackPaused
    playing = curPlaying

    // 计算时间
    val maxPlayingTime = chapterPlayingTime < MAX_CHAPTER_PLAYING_TIME
    // A second counts only while playback is valid, not paused and under the chapter cap.
    // chapterPlayingTime is not cleared by uploads, so after 1,200 counted seconds nothing more
    // counts until setValidPlaying runs.
    if (validPlaying && curPlaying && maxPlayingTime) {
      playingTime++ // 1 * 1000L
      chapterPlayingTime++
    }
    Logger.debug(
      TAG, "playing: $curPlaying, validPlaying: $validPlaying, maxPlayingTime: $maxPlayingTime " +
          "playingTime: $playingTime, chapterPlayingTime: $chapterPlayingTime"
    )
  }

  private fun resetPlayingTime() {
    playingTime = 0
  }

  // 上报时时长
  fun uploadChapterTime(chapter: Chapter?) {
    reportBehavior(chapter)
    resetPlayingTime()
  }

  fun reportBehavior(chapter: Chapter?) {
    // Uses the given chapter's number, or the manager's current chapter number when the chapter is
    // null.
    BehaviorOnlineManager.singleton().saveReadTimeCollectInfo(
      audioBookManager.bookId,
      audioBookManager.getCurrentSkuId(),
      chapter?.chapterNumber ?: audioBookManager.currentChapterNumber,
      playingTime
    )
    BehaviorLocalManager.singleton().audioTime(playingTime, chapter)
    val bookBehavior = BookBehavior()
    bookBehavior.bookReadTime = playingTime
    //北斗
    BDBehaviorUtils.audioBookContinue(bookBehavior)

  }

  /**
   * Clearing chapterPlayingTime here reopens the 1,200-second per-chapter cap.
   */
  fun setValidPlaying(boolean: Boolean = true) {
    validPlaying = boolean
    chapterPlayingTime = 0
  }


  /** Before moving to another chapter the time played on this one is uploaded. */
  fun commitPlayingTime() = uploadPlayingTime()
}

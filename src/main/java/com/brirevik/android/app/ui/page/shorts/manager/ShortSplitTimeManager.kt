/*
 * Counts seconds of reading with a one-second CountDownTimer and turns them into reading split
 * records and behavior reports. onResume starts the timer. onPause and onDestroy call save before
 * stopTimer, because stopTimer zeroes readingSeconds. A tick counts a second only while playing,
 * within maxGap of readStartTime and while total is under maxTotal, and it calls save once
 * readingSeconds reaches maxPages. Every tick also increments pageCount, which updateBook compares
 * with the pull-book time to write or clear the reader_pull_book preference.
 */
package com.brirevik.android.app.ui.page.shorts.manager

import app.user.UserSession
import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ActivityUtils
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
import logging.Logger
import app.cache.PrefsManager
import dagger.hilt.android.qualifiers.ApplicationContext

class ShortSplitTimeManager @Inject constructor(
    @ApplicationContext val context: Context,
    val shortManager: ShortManager
) : BaseLifecycleObserver() {
    /** 初始化时间 */
    private var initTime: Long = 0

    /**
     * Set by startTimer and resetStartTime. Each tick measures its gap from this time, and a split
     * never starts before it.
     */
    private var readStartTime: Long = 0

    /** 上一片段的结束时间，同一段阅读内下一片段从此处开始 */
    private var splitStartTime: Long = 0

    /** 本次阅读时长 */
    private var readingSeconds = 0

    /** 计时器累计计时秒数 */
    private var pageCount: Int = 0

    /** 计算可统计的原始阅读时间 */
    private var total: Int = 0

    /**
     * Stays false until init runs. onTouch restarts timing only when it is true.
     */
    private var enabled: Boolean = false

    /** 上报片段逻辑实现 */
    private var readingSplitRepository: ReadingSplitRepository? = null

    /**
     * Non-null while timing. startTimer returns early when it is set, so at most one timer runs.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * 拉取状态：0 = 默认未处理, 1 = 已记录拉起书籍, 2 = 已清除
     */
    private var pullState: Int = 0
    val tag = "ReadingSplitTime"

    /** 累计的最大阅读时间 */
    private var maxPages = 100

    /** 计时允许的最大间隔（毫秒） */
    private val maxGap = 120000L

    /** 可统计的原始阅读时间上限 */
    private val maxTotal = 1200

    /**
     * 是否播放中
     */
    private var playing: Boolean = true
    private var gapOk: Boolean = true

    // 当前记录的书籍SKU ID，用来判断是否更换了书
    private var currentBookSkuId: String = ""

    /**
     * 检测是否需要刷新阅读书籍
     */
    private fun updateBook() {
        // Example with a pull-book time of 30: on ticks 1 to 29 the preference is cleared once,
        // guarded by pullState 2. On tick 30 the SKU is recorded if it differs from
        // currentBookSkuId.
        if (pageCount >= MyApp.instance.myAppViewModel.getPullBookTime()) {
            if (currentBookSkuId != shortManager.getBookSkuId()) {
                pullState = 1
                currentBookSkuId = shortManager.resolveCurrentBookSkuId()
                PrefsManager.putValue(
                    "reader_pull_book", currentBookSkuId
                )
            }
        } else {
            if (pullState != 2) {
                pullState = 2
                clearBook()
            }
        }
    }

    /**
     * 写入阅读片段数据
     */
    private fun savePeriodUtil() {
        try {
            val now: Long = System.currentTimeMillis()
            // Example: readStartTime 1000000, splitStartTime 1030000 and 20 seconds give a split
            // from 1030000 to 1050000 with id 1030000. The next split then starts at 1050000
            // unless readStartTime is later.
            val start = maxOf(readStartTime, splitStartTime)
            val split = ReadingSplitEntity().apply {
                id = start
                bookSkuId = shortManager.getBookSkuId()
                startTime = start
                endTime = start + readingSeconds * 1000L
                userId = getUserId()
                updateTime = now
                readingTime = readingSeconds
            }

            // An invalid split is skipped and splitStartTime is not advanced. Exceptions here are
            // only printed, and save still goes on to reportReadingTime.
            if (isValidEntity(split)) {
                Logger.d(tag, "阅读片段写入数据库 - >$split")
                readingSplitRepository!!.saveReadingSplit(split)
                splitStartTime = split.endTime
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 上报阅读时间
     */
    private fun reportReadingTime(chapter: Chapter?) {
        BehaviorOnlineManager.singleton().saveReadTimeCollectInfo(
            shortManager.getBookId(),
            shortManager.getBookSkuId(),
            chapter?.chapterNumber ?: shortManager.getChapterNumber(),
            readingSeconds
        )
        BehaviorLocalManager.singleton().shortTime(readingSeconds, chapter)
        val behavior = BookBehavior().apply {
            bookReadTime = readingSeconds
        }
        BDBehaviorUtils.shortReadContinue(behavior)
        // Zeroed after reporting so the same seconds are not sent twice. save depends on
        // savePeriodUtil reading them first.
        resetReadingSeconds()
    }

    /**
     * 获取用户ID
     */
    private fun getUserId(): String {
        return UserSession.getUserId()
    }

    /**
     * 检查 ReadingSplitEntity 是否有效
     */
    private fun isValidEntity(entity: ReadingSplitEntity?): Boolean {
        return entity != null && entity.id > 0L && !TextUtils.isEmpty(entity.userId) && readingSeconds > 0
    }

    private fun resetReadingSeconds() {
        readingSeconds = 0
    }

    private fun stopTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
        // Unsaved seconds are dropped here, so callers that need them call save first.
        resetReadingSeconds()
    }

    fun clearBook() {
        PrefsManager.putValue("reader_pull_book", "")
    }

    fun reset() {
        pageCount = 0
        pullState = 0
        clearBook()
    }

    /**
     * 保存当前阅读片段时间
     */
    fun save(chapter: Chapter? = shortManager.getCurrentChapter()) {
        // The default chapter is read at call time. Nothing is written or reported when no second
        // has been counted.
        if (readingSeconds > 0) {
            Logger.i(tag, "upload reader time: $readingSeconds")
            savePeriodUtil()
            reportReadingTime(chapter)
        }
    }

    // 设置自定义最大时长
    fun setMaxPages(max: Int) {
        // Values below 1 are ignored. A tick calls save each time readingSeconds reaches this
        // value, 100 by default.
        if (max >= 1) {
            maxPages = max
        }
    }

    // 启动计时器
    fun startTimer() {
        if (countDownTimer != null || !ActivityUtils.isContextValid(context)) return

        // A locked chapter starts the timer in the not-playing state, so ticks run but count no
        // seconds.
        playing = !shortManager.isCurrentChapterLocked()
        // 刷新开始时间
        readStartTime = AppUtils2.currentTimeMillis()
        // The timer is null at this point, so this only zeroes readingSeconds after readStartTime
        // was refreshed.
        stopTimer()
        // A duration of Long.MAX_VALUE with a 1000 ms interval keeps it ticking until cancelled,
        // so onFinish has nothing to do.
        countDownTimer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The gap is measured from readStartTime, not from the last tick. For example, 121
                // s after it, with no resetStartTime call, gapOk is false and seconds stop
                // counting.
                val gap = AppUtils2.currentTimeMillis() - readStartTime
                gapOk = gap <= maxGap
                val read = total < maxTotal && gapOk
                if (playing && gapOk) {
                    if (read) {
                        readingSeconds++
                        total++
                    }
                }
                // Incremented on every tick, playing or not, so it advances even when no reading
                // second is counted.
                pageCount++
                updateBook()
                if (readingSeconds >= maxPages) {
                    save()
                }
            }

            override fun onFinish() {
            }
        }
        countDownTimer?.start()
    }

    /**
     * Resetting total means the maxTotal cap of 1200 counted seconds applies afresh after each
     * play state change.
     */
    fun setPlaying(bln: Boolean) {
        this.playing = bln
        total = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        save()
        stopTimer()
    }

    override fun onPause() {
        super.onPause()
        save()
        stopTimer()
    }

    override fun onResume() {
        super.onResume()
        startTimer()
    }

    /**
     * Re-checks the pull-book state against the pageCount reached so far.
     */
    override fun onStop() {
        super.onStop()
        updateBook()
    }

    // 初始化资源
    fun init() {
        enabled = isEnabled()
        readingSplitRepository = ReadingSplitRepository.getInstance()
        initTime = AppUtils2.currentTimeMillis()
    }

    fun isEnabled(): Boolean {
        return true
    }

    /**
     * Restarts the maxGap window without touching the timer or the counted seconds.
     */
    fun resetStartTime() {
        readStartTime = AppUtils2.currentTimeMillis()
    }

    /** The reader moved off [chapter]: its reading time is saved. */
    fun updateChapter(chapter: Chapter?) {
        save(chapter)
    }

    fun updateBookInfo(book: com.brirevik.android.app.data.room.entity.Book?) {
        if (book != null) updateBook()
    }

    fun clearPullBook() {
        // Only the state is reset. The preference keeps its value until the next below-threshold
        // tick or clearBook.
        pullState = 0
    }

    /** Locked chapters are not read, so their time is not counted. */
    fun updateLockState(locked: Boolean) {
        // stopTimer zeroes readingSeconds without saving. Unlocking does not restart timing, which
        // waits for onTouch, start or onResume.
        if (locked) stopTimer()
    }

    /**
     * startTiming and start both call startTimer, and onUserTouch calls onTouch.
     */
    fun startTiming() = startTimer()

    /** A touch means the reader is there: timing goes on if it had stopped. */
    fun onTouch() {
        if (enabled && countDownTimer == null) startTimer()
    }

    /** Saves the time read so far and forgets the book. */
    fun flush(book: com.brirevik.android.app.data.room.entity.Book?) {
        save()
        clearBook()
    }

    fun onUserTouch() = onTouch()

    fun start() = startTimer()
}

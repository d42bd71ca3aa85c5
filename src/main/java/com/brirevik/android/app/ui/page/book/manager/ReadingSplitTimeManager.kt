/*
 * Counts reading seconds with a one-second CountDownTimer and turns them into saved reading splits
 * and behaviour reports. Lifecycle hooks drive it: onResume starts the timer, while onPause and
 * onDestroy upload and then cancel it. The reader's start, stop, setChapter, setCached and
 * onUserTouch calls feed the same counters. A second counts only while the chapter is valid, the
 * last reset of startTime is within 120 s, and the chapter has fewer than 1200 counted seconds. A
 * separate counter, which grows on every tick, drives the pull-book preference.
 */
package com.brirevik.android.app.ui.page.book.manager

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
import app.user.UserSession

class ReadingSplitTimeManager @Inject constructor(@ApplicationContext private val context: Context, val bookManager: BookManager): BaseLifecycleObserver() {
    private var startTime: Long = 0
    private var lastSyncTime: Long = 0
    private var chapterReadingTime: Int = 0
    private var readingTime: Int = 0

    private var tracking = false
    private var readingSplitRepository: ReadingSplitRepository? = null
    private var timer: CountDownTimer? = null
    private var readerKeepTime: Int = 0
    private var pullState = 0

    val tag = "ReadingSplitTime"


    /**
     * 累计阅读时长达到此值时上传
     */
    private var minReadingTime: Int = 100

    /**
     * 最大读者空闲时间。120s后若无操作则读时不计时
     */
    private val maxIdleTime: Long = 120000

    /**
     * 最大章节阅读时间，20分钟
     */
    private val maxChapterReadingTime = 1200

    private var validRead = true
    private var validOperation = true

    /**
     * Must run before any upload. saveReadingSplit uses the repository with !!, so a missing
     * repository ends in the catch: the split is not stored, while reportBehavior still runs.
     */
    fun init() {
        readingSplitRepository = ReadingSplitRepository.getInstance()
        lastSyncTime = AppUtils2.currentTimeMillis()
        tracking = isTrackingEnabled
    }

    val isTrackingEnabled: Boolean
        get() = true

    /**
     * 重置开始时间
     */
    fun resetStartTime() {
        startTime = AppUtils2.currentTimeMillis()
    }

    private fun saveReadingSplit() {
        try {
            val endTime = System.currentTimeMillis()
            val entity = ReadingSplitEntity()
            // startTime doubles as the row id. It is the last resetStartTime or timer start, not
            // the first second read.
            entity.id = startTime
            entity.bookSkuId = bookManager.bookSkuId
            entity.startTime = startTime
            // The end is derived from the counted seconds; for example, startTime 1,000,000 ms and
            // readingTime 100 give 1,100,000.
            entity.endTime = startTime + readingTime * 1000L
            entity.userId = userId
            entity.updateTime = endTime
            entity.readingTime = readingTime

            if (isEntityValid(entity)) {
                Logger.i(tag, "阅读片段写入数据库 - >$entity")
                readingSplitRepository!!.saveReadingSplit(entity)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun reportBehavior(chapter: Chapter?) {
        // When chapter is null, the book manager's chapter number is reported instead.
        BehaviorOnlineManager.singleton().saveReadTimeCollectInfo(bookManager.bookId, bookManager.bookSkuId, chapter?.chapterNumber ?: bookManager.chapterNumber, readingTime)
        BehaviorLocalManager.singleton().readerTime(readingTime, chapter)
        val behavior = BookBehavior()
        behavior.bookReadTime = readingTime
        BDBehaviorUtils.bookReadContinue(behavior)

        // Zeroing here keeps the next threshold upload from counting the same seconds again.
        resetReadingTime()
    }

    private fun resetReadingTime() {
        readingTime = 0
    }


    /**
     * 清除定时器
     */
    private fun cancelTimer() {
        timer?.cancel()
        timer = null
        // Any seconds not yet uploaded are dropped, which is why onPause, onDestroy and stop
        // upload first.
        resetReadingTime()
    }

    /**
     *  获取当前的userId
     */
    private val userId: String
        get() = UserSession.getUserId()

    /**
     * 验证ReadingSplitEntity 是否有效
     * @param readingSplit ReadingSplit
     * @return boolean
     */
    private fun isEntityValid(readingSplit: ReadingSplitEntity?): Boolean {
        // The id check fails while startTime is still 0. The time check reads the field
        // readingTime, not the entity.
        return readingSplit != null
                && readingSplit.id > 0
                && !TextUtils.isEmpty(readingSplit.userId)
                && readingTime > 0
    }

    fun reset(){
        readerKeepTime = 0
        pullState = 0
        // pullState 0 matches neither 1 nor 2, so the next checkPullBook always writes the
        // preference again.
        notifyPullBook()

    }
    fun checkPullBook(){
        val threshold = MyApp.getInstance().myAppViewModel.pullBookThreshold
        // For example, with a threshold of 300, the 300th tick away from the chapter end stores
        // bookId once; leaving that state clears the preference once.
        if(readerKeepTime >=  threshold && !bookManager.isAtChapterEnd){
            if(pullState != 1){
                pullState = 1
                PrefsManager.putValue("reader_pull_book", bookManager.bookId)
            }
        }else{
            if(pullState!= 2){
                pullState = 2
                notifyPullBook()
            }
        }
    }

    fun notifyPullBook(){
        PrefsManager.putValue("reader_pull_book", "")
    }

    fun updateMinReadingTime(time: Int) {
        // Values below 1 are ignored, so the upload threshold stays positive.
        if (time >= 1) {
            minReadingTime = time
        }
    }

    /**
     * The default chapter is read from the book manager at each call.
     */
    fun uploadReadingTime(chapter: Chapter? = bookManager.getCurrentChapter()) {
            if(readingTime > 0){
                Logger.d(tag, "upload reader time: $readingTime")
                saveReadingSplit()
                reportBehavior(chapter)
            }
    }

    fun setValidRead(isValid: Boolean) {
        validRead = isValid
        chapterReadingTime = 0
    }

    fun startTimer() {
        // The null check keeps a second timer from starting. validRead is taken from the book
        // manager here, overriding setCached, and cancelTimer then zeroes readingTime, so counting
        // restarts from 0.
        if (timer == null && ActivityUtils.isContextValid(context)) {
            validRead = bookManager.isCurrentChapterCached
            startTime = AppUtils2.currentTimeMillis()
            cancelTimer()
            // Long.MAX_VALUE makes the countdown effectively endless; only cancelTimer stops it.
            timer = object : CountDownTimer(Long.MAX_VALUE, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // Recomputed on each tick from startTime, so a touch takes effect through
                    // resetStartTime. For example, 121 s after the last reset, seconds stop
                    // counting until the next touch.
                    validOperation = AppUtils2.currentTimeMillis() - startTime <= maxIdleTime
                    //本次操作必须有效
                    //该章节阅读时长必须小于指定时长

                    val maxReadingTime = chapterReadingTime < maxChapterReadingTime
                    if (validRead && validOperation && maxReadingTime) {
                        readingTime++
                        chapterReadingTime++
                    }
                    // readerKeepTime grows on every tick, idle or not, and only reset zeroes it.
                    readerKeepTime++
                    checkPullBook()
                    Logger.d(tag, "validOperation: $validOperation, validRead: $validRead, maxReadingTime: $maxReadingTime readingTime: $readingTime, readerKeepTime: $readerKeepTime, chapterReadingTime: $chapterReadingTime")
                    if (readingTime >= minReadingTime) {
                        uploadReadingTime()
                    }
                }

                override fun onFinish() {
                }
            }.start()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        uploadReadingTime()
        cancelTimer()
    }


    override fun onPause() {
        super.onPause()
        uploadReadingTime()
        cancelTimer()
    }

    override fun onResume() {
        super.onResume()
        startTimer()
    }

    override fun onStop() {
        super.onStop()
        checkPullBook()
    }

    // ---- the reader's calls ----

    /** The chapter being read, whose seconds are counted. */
    private var currentChapter: Chapter? = null

    /** Whether the chapter being read is on the device (only then seconds count). */
    private var chapterCached = false

    fun start() {
        resetStartTime()
        startTimer()
    }

    fun stop() {
        uploadReadingTime(currentChapter)
        cancelTimer()
    }

    fun setChapter(chapter: Chapter?) {
        // A change of chapter number keeps validRead but zeroes chapterReadingTime, which gives
        // the new chapter its own 1200 s cap.
        if (chapter?.chapterNumber != currentChapter?.chapterNumber) {
            setValidRead(validRead)
        }
        currentChapter = chapter
    }

    fun setCached(cached: Boolean) {
        chapterCached = cached
        // An uncached chapter stops seconds from counting and also zeroes the chapter counter.
        setValidRead(cached)
    }

    /** The reader leaves the chapter: its seconds are saved and reported. */
    fun recordChapter(chapter: Chapter?) {
        uploadReadingTime(chapter ?: currentChapter)
    }

    /** A touch counts as reading: the idle time starts again. */
    fun onUserTouch() {
        resetStartTime()
        validOperation = true
    }
}

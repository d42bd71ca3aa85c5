/*
 * Turns reader events into log lines. Each event method that has a body builds a key from a
 * companion constant prefixed with the app name. It then gathers common fields from the injected
 * BookManager (book id and SKU, chapter number, chapter state, chapter label), and some methods
 * add a "result" string. uploadEvent copies the map into a JSONObject and writes it through
 * Logger.i under TAG. Callers outside injection reach the instance through singleton(), which
 * resolves the BookPageComponent entry point from the application context.
 */
package com.brirevik.android.app.component.behavior

import androidx.annotation.Keep
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.ui.page.book.manager.BookManager
import app.di.component.BookPageComponent
import app.state.EntryPointHelper
import javax.inject.Inject
import javax.inject.Singleton
import logging.Logger
import org.json.JSONObject
import splitties.init.appCtx

@Singleton
class BehaviorCustomManager @Inject constructor() {

    /**
     * Filled by injection; any event method called before that throws, because readerCommon reads
     * this field on every call.
     */
    @Inject
    lateinit var manager: BookManager

    companion object {

        const val TAG = "BehaviorCustomManager"

        //阅读器

        const val BOOK_OFFLINE = "book_offline"

        const val READER_START = "reader_start"

        const val CACHE_OPEN = "cache_open"

        const val FLOW_OPEN = "flow_open"

        const val CHAPTER_SAVED = "chapter_saved"

        const val CHAPTER_REPORT = "chapter_report"

        const val CHAPTER_DOWNLOAD_FAILED = "chapter_download_failed"

        const val INSERT_ERROR_PAGE = "insert_error_page"

        const val CHAPTER_SUCCESS = "chapter_success"

        const val CHAPTER_FAILED = "chapter_failed"

        const val RECHARGE_BACK = "recharge_back"

        const val READER_EXIT = "reader_exit"

        const val READER_RECHARGE = "reader_recharge"

        const val READER_RESUME = "reader_resume"

        const val READER_PAUSE = "reader_pause"

        const val RECHARGE_RESULT = "recharge_result"

        @Keep
        @JvmStatic
        fun singleton(): BehaviorCustomManager {
            return appCtx.run {
                EntryPointHelper.entryPointFromContext(
                    this,
                    BookPageComponent::class.java
                )
            }.run {
                behaviorCustomManager2
            }
        }
    }

    // Event keys are prefixed with the app name
    private fun behaviorKey(key: String): String {
        // For an app name of "Reader", READER_START becomes "Reader_reader_start"; the name is
        // read from resources on each call.
        return "${MyApp.instance.getString(R.string.app_name)}_${key}"
    }

    /**
     * Free is checked before unlocked, so a free chapter is never labelled unlocked. A chapter
     * that findChapter cannot return (null) falls through to the paid-locked label.
     */
    private fun getChapterState(position: Int): String {
        val chapter = manager.findChapter(position)
        return when {
            chapter?.isFree == true -> "免费"
            chapter?.isUnlock == true -> "付费已解锁"
            else -> "付费未解锁"
        }
    }

    /**
     * A new map is built per call, so methods that add "result" never affect another event's
     * payload.
     */
    private fun readerCommon(): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>()
        // Id and SKU are joined with an underscore, e.g. bookId 12 and bookSkuId 3 give "12_3".
        map["book_id"] = "${manager.bookId}_${manager.bookSkuId}"
        map["book_chapter_num"] = manager.chapterNumber
        map["chapter_state"] = getChapterState(manager.chapterNumber)
        map["deep_link"] = manager.chapterLabel
        return map
    }

    // Only logs the event together with its parameters as JSON
    private fun uploadEvent(key: String, params: Map<String, Any>?) {
        // Any exception while filling the JSON, such as JSONException for a non-finite number, is
        // printed and swallowed, so logging never fails the caller.
        try {
            val jsonObject = JSONObject()
            // A null params map still logs the key, with an empty "{}" object.
            params?.apply {
                this.keys.forEach {
                    jsonObject.put(it, this[it])
                }
            }
            Logger.i(TAG, "${key}:${jsonObject}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun readerStart() {
        uploadEvent(behaviorKey(READER_START), readerCommon())
    }

    fun bookOffline() {
        uploadEvent(behaviorKey(BOOK_OFFLINE), readerCommon())
    }

    fun readerRecharge(rechargeInfo: String) {
        // The caller's text is stored under "result" next to the common reader fields.
        uploadEvent(behaviorKey(READER_RECHARGE), readerCommon().apply {
            this["result"] = rechargeInfo
        })
    }

    fun chapterSuccess(info: String) {
    }

    fun chapterFailed(errorInfo: String) {
        uploadEvent(behaviorKey(CHAPTER_FAILED), readerCommon().apply {
            this["result"] = errorInfo
        })
    }

    fun rechargeBack() {
        uploadEvent(behaviorKey(RECHARGE_BACK), readerCommon())
    }

    fun insertErrorPage(errorInfo: String) {
        uploadEvent(behaviorKey(INSERT_ERROR_PAGE), readerCommon().apply {
            this["result"] = errorInfo
        })
    }

    fun cacheOpen(cacheInfo: String) {
        uploadEvent(behaviorKey(CACHE_OPEN), readerCommon().apply {
            this["result"] = cacheInfo
        })
    }

    fun flowOpen(flowInfo: String) {
        uploadEvent(behaviorKey(FLOW_OPEN), readerCommon().apply {
            this["result"] = flowInfo
        })
    }

    fun chapterSaved() {
        uploadEvent(behaviorKey(CHAPTER_SAVED), readerCommon())
    }

    fun chapterReport() {
        uploadEvent(behaviorKey(CHAPTER_REPORT), readerCommon())
    }

    fun chapterDownloadFailed(errorInfo: String) {
        uploadEvent(behaviorKey(CHAPTER_DOWNLOAD_FAILED), readerCommon().apply {
            this["result"] = errorInfo
        })
    }

    fun readerPause() {
    }

    fun readerResume() {
        uploadEvent(behaviorKey(READER_RESUME), readerCommon())
    }

    fun readerExit() {
        uploadEvent(behaviorKey(READER_EXIT), readerCommon())
    }

    fun rechargeResult() {
        uploadEvent(behaviorKey(RECHARGE_RESULT), readerCommon())
    }

}

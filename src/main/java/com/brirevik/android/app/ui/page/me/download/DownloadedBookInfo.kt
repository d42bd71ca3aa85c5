/*
 * Holds one downloaded book as read from Room columns, plus runtime-only fields marked @Ignore
 * that the database does not fill. Chapter totals, download state and the selected flag start at
 * defaults. The totals and state are changed through setters, while the adapter writes selected
 * directly. The adapter reads the totals through chapterKind to pick either the whole-book count
 * or the split count.
 */
package com.brirevik.android.app.ui.page.me.download

import androidx.room.ColumnInfo
import androidx.room.Ignore

data class DownloadedBookInfo(
    @ColumnInfo("bookId")
    private val bookId: String,

    @ColumnInfo("bookSkuId")
    private val bookSkuId: String,

    @ColumnInfo("bookName")
    val bookName: String,

    @ColumnInfo("cover")
    val cover: String,

    @ColumnInfo("downloadedChapterCount")
    private val downloadedChapterCount: Int,

    /** 总字节数。 */
    @ColumnInfo("totalSize")
    private val totalSize: Long,

    /** 分册类型。 */
    @ColumnInfo("chapterType")
    private val chapterType: Int = 0,

    @ColumnInfo("chapterNumber")
    private val chapterNumber: Int = 0,

    @ColumnInfo("splitChapterNumber")
    private val splitChapterNumber: Int = 0,

) {

    /**
     * Not stored; it stays 0 until setSplitTotalChapters is called, and the adapter treats 0 as an
     * unknown total.
     */
    @Ignore
    private var splitTotalChapters: Int = 0

    @Ignore
    var selected: Boolean = false

    /**
     * Starts as STATE_WAITING; isUnspecifiedStatus is true only for STATE_NONE and
     * STATE_UNSPECIFIED.
     */
    @Ignore
    private var state: Int = STATE_WAITING

    companion object {
        const val STATE_NONE = 0
        const val STATE_WAITING = 1
        const val STATE_DOWNLOADING = 2
        const val STATE_COMPLETED = 3
        const val STATE_UNSPECIFIED = 10000
    }

    fun isUnspecifiedStatus(): Boolean {
        return state == STATE_NONE || state == STATE_UNSPECIFIED;
    }

    fun getTotalSize(): Long = totalSize
    fun getChapterNumber(): Int = chapterNumber
    fun getSplitChapterNumber(): Int = splitChapterNumber

    val exposureBookId: String
        get() = bookId

    val skuId: String
        get() = bookSkuId

    fun getState(): Int = state

    val chapterKind: Int
        get() = chapterType

    fun getDownloadedCountValue(): Int = downloadedChapterCount

    fun getSizeText(): String {
        // Zero and negative sizes both show as 0 B.
        if (totalSize <= 0) {
            return "0 B"
        }

        // 转换为 KB, MB, GB
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = totalSize.toDouble()
        var unitIndex = 0

        // Divides by 1024 until the value is under 1024 or the unit reaches TB, so 1536 bytes
        // gives 1.50 KB; String.format uses the default locale, so the decimal mark can vary.
        while (value >= 1024 && unitIndex < units.size - 1) {
            value /= 1024
            unitIndex++
        }

        return String.format("%.2f %s", value, units[unitIndex])

    }


    fun getSplitTotalChapters(): Int = splitTotalChapters

    // 总章节数
    @Ignore
    private var totalChapters: Int = 0
    fun getTotalChapters(): Int = totalChapters

    // 设置器方法
    fun setState(value: Int) {
        state = value
    }

    fun setTotalChapters(value: Int) {
        totalChapters = value
    }

    fun setSplitTotalChapters(value: Int) {
        splitTotalChapters = value
    }


}

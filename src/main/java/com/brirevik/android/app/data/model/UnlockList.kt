/*
 * Describes one chapter entry with two ordering numbers and picks which number to use from the
 * current reading or audio mode.
 */
package com.brirevik.android.app.data.model

import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager
import com.brirevik.android.app.ui.page.book.manager.BookManager

data class UnlockList(
    // 短篇阅读顺序
    val chapterOrder: Int,
    // 长篇-阅读顺序-短篇
    val chapterIndex: Int,
    // 章节名称
    val chapterTitle: String?,
    val createTime: String?,
    val secret: String?,
    var purchasedKind: Int?
) {
    // 短篇阅读顺序
    fun getShortChapterNumber(): Int {
        return chapterOrder
    }

    /**
     * Uses chapterOrder in the control group and chapterIndex otherwise.
     */
    val useChapterNumber: Int get() = if (BookManager.getInstance().isControlGroup()) chapterOrder else chapterIndex
    /**
     * Audio makes the same choice: chapterOrder only in single-chapter mode.
     */
    val audioUseChapterNumber: Int get() = if (AudioBookManager.getInstance().isSingleChapterMode()) chapterOrder else chapterIndex
}

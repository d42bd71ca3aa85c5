/*
 * Holds one chapter's metadata, full text and free portion, and picks which number the chapter
 * goes by, order or index. One getUseOrder overload picks by a flag; the other asks Initializer
 * per chapter type.
 */
package com.brirevik.android.app.data.model

import com.brirevik.android.app.application.Initializer

data class ChapterInBookModel(
    var id: String = "",
    var order: Int = 0,
    var index: Int = 0, // 系统章节
    var title: String = "",
    var originTitle: String = "", // 原标题（含有付费章节等字符）
    var content: String = "",
    var freeContent: String = "",
    var isFree: Boolean = false,
    var secret: String = "",
    var words: Int = 0,
    var updateTime: Long = 0
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it; null
     * until assigned.
     */
    var isUnlocked: Boolean? = null

    /**
     * true returns order, false returns index.
     */
    fun getUseOrder(forceProcLogic: Boolean): Int {
        return when(forceProcLogic) {
            true -> order
            false -> index
        }
    }

    // Initializer decides for the given type whether order or index is used
    fun getUseOrder(type: Int): Int {
        return if (Initializer.shouldUseOrder(type)) order else index
    }
}

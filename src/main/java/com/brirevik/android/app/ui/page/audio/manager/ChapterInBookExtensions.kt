/*
 * Extension helpers that turn a ChapterInBookModel's order or index field into an Int chapter
 * number, and getChapterOrder and getChapterSortOrder both read order.
 */
package com.brirevik.android.app.ui.page.audio.manager

import com.brirevik.android.app.data.model.ChapterInBookModel

/**
 * ChapterInBookModel扩展函数，提供便捷的属性获取方法
 */

/**
 * 获取章节编号（使用order字段）
 */
fun ChapterInBookModel.getChapterOrder(): Int {
    return this.order.toInt()
}

/**
 * 获取排序编号（使用order字段）
 */
fun ChapterInBookModel.getChapterSortOrder(): Int {
    return this.order.toInt()
}

/**
 * 获取用于索引的章节号
 * @param useOrder 是否使用order字段（true）或index字段（false）
 */
fun ChapterInBookModel.getUseOrder(useOrder: Boolean): Int {
    // True selects order and false selects index, and either one is converted with toInt.
    return if (useOrder) {
        this.order.toInt()
    } else {
        this.index.toInt()
    }
}

/*
 * Serializable request of chapter indexes and type, with format "paragraph-md" and split count 1
 * by default.
 */
package com.brirevik.android.app.data.model

import java.io.Serializable

data class ChapterContentSplitRequestBean(
    var indexs: List<Int>? = null,
    var chapterType: Int? = null,
    var format: String? = "paragraph-md",
    var k: Int = 1// 分隔数
):Serializable

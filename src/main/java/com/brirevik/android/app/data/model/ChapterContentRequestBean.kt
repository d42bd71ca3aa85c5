package com.brirevik.android.app.data.model

import java.io.Serializable

/**
 * 章节内容请求bean
 * */
data class ChapterContentRequestBean(
    var orders: List<Int>? = null,
    var chapterType: Int? = null,
    var format: String? = "paragraph-md",
    var k: Int = 1,
): Serializable

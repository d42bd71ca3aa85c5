/*
 * Records one split chapter; only chapterNumber is fixed, the other fields can be reassigned.
 */
package com.brirevik.android.app.component.behavior.model

data class SplitChapter(
        val chapterNumber: Int,//章节序号
        var splitChapterNumber: Int,//拆分后的章节序号
        var chapterTitle: String?,//章节标题
        var chapterWords: Int//章节字数
)

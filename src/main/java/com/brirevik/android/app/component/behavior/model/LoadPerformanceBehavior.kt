package com.brirevik.android.app.component.behavior.model

/**
 * Every field has a default. isSuccess starts true, so a failed load must set it to false
 * explicitly.
 */
data class LoadPerformanceBehavior(
    /**
     * 埋点名称
     */
    var typeName: String? = "",

    /**
     * 加载时长
     */
    var viewDuration: Int = 0,

    /**
     * 是否成功
     */
    var isSuccess: Boolean = true,

    /**
     * 请求地址
     */
    var url: String? = "",

    /**
     * 书籍id
     */
    var skuId: String? = "",

    /**
     * 章节数
     */
    var chapterNum: Int = 0,

    var chapterNumSplit : Int = 0,

    var isCache : Boolean = false,

    /**
     * 是否首次启动（1 是，0 否）
     */
    var isFirst: Int = 0,

    /**
     * 是否开屏推荐进入（1 是，0 否）
     */
    var openAppPage: Int = 0,

    /**
     * 是否经过开屏页
     */
    var isSplash: Boolean = false,



) {
    /** The short reader's form: page, load time in ms, book and its chapter numbers. */
    constructor(
        pageName: String?,
        loadTime: Int,
        isSuccess: Boolean,
        skuId: String?,
        chapterNumber: Int,
        totalChapterNumber: Int,
        isCache: Boolean
    ) : this(
        typeName = pageName,
        viewDuration = loadTime,
        isSuccess = isSuccess,
        skuId = skuId,
        chapterNum = chapterNumber,
        chapterNumSplit = totalChapterNumber,
        isCache = isCache
    )
}

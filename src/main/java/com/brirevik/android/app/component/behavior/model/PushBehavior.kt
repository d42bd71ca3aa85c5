package com.brirevik.android.app.component.behavior.model

/**
 * Every field has a default, so it can be built with no arguments: strings start empty rather than
 * null, bookChapterNum at 1, and isSuccess at true, so failures must set it false.
 */
data class PushBehavior( //push埋点数据帧结构

    var pushId: String? = "",               //推送id
    var pushTitle: String? = "",            //推送标题
    var pushDetail: String? = "",           //推送内容
    var pushUrl: String? = "",
    var userStratificationId: String? = "",//用户分层id
    var userStratificationName: String? = "",//用户分层名称
    var contentId: String? = "",//内容id
    var category1: String? = "",//一级分类
    var category2: String? = "",//二级分类
    var jumpType: String? = "",//跳转行为
    var traceId: String? = "",//推送随机数
    var bookId: String? = "",//书籍id
    var bookChapterNum: Int = 1,//书籍章节id
    var chapterTitle: String? = "",//书籍章节标题
    var eventId: String? = "",//埋点id
    var eventName: String? = "",//埋点名称
    var pageName: String? = "",//页面名称
    var isSuccess: Boolean = true, //用户操作是否成功
    var errorReason: String? = "", //失败原因
    var planId: String? = "",//计划id
    var planName: String? = "",//计划名称
    var templateId: String? = "",//使用的模板id
    var templateName: String? = "",//使用的模板名称
)

package com.brirevik.android.app.component.behavior.model

/**
 * 埋点：阅读页
 */
data class BookBehavior(
    var skuId: String? = "", // 原始书籍id
    var isSuccess: Boolean = true, // 是否成功
    var errorReason: String? = "", // 错误原因
    var isLastChapter: Boolean = true, // 是否是最后一章
    var intoState: Int = 1, // 进入状态（默认1）
    var sourceParameter: String? = "", // 书籍进入页面来源
    var bookReadTime: Int = 0, // 书籍单次阅读时长
    var isAdChapter: Boolean? = false, // 是否是广告章节
    var autoClear: Boolean = false, // 是否自动清除上层堆叠页面
    var action_type: String = "", // 动作类型
    var chapterWords: Int = 0, // 章节内容字符长度
    var trigger_type: Int = 0, // 进入触发类型，默认为0
    var action_type_: Int = 1, // 动作类型（数值，默认1）
    var scene_type: Int = -1, // 阅读页进入场景类型（默认-1）
    var ab_test: String? = "", // AB测试标识
    var ab_test_name: String? = "", // AB测试名称
    var layer_strategy: String? = "", // 实验层级下使用的策略id
    var user_stratification_name: String? = "", // 用户分层
    var progressAd: Int = 0, // 该书的广告进度
    var countAd: Int = 0, // 广告进度总数
    var commentLocation: String? = "", // 评论触发来源
    var interactionId: String? = "", // 评论ID
    var replied_interaction_id: String? = "", // 被回复的评论ID
    var clickLocation: String? = "", // 点击位置
    var unlockSuccess: Boolean = false, // 解锁结果，true成功，false失败
    var progressAdStr: String? = "", // 广告进度描述
    var recommendSource: String? = "", // 推荐来源
    var abResult: Map<String, Any>? = null, // AB实验结果
    var isShort: Boolean = false // 是否短篇小说
)

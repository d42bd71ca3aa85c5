package com.brirevik.android.app.data.model

import com.brirevik.android.app.data.room.entity.Chapter

/**
目录接口返回的结果模型：章节列表及相关的 VIP / 购买状态。
 */
data class TOCListModel(
    var updateStamp: String = "",
    var chapters: MutableList<Chapter>? = arrayListOf(),
    /**vip到期 */
    var vipExpire: Boolean = false,
    var purchaseChange: Boolean = false,
    var bookSkuId: String = ""
) {
    // chapters 为空时返回 0
    val chaptersSize: Int get() = chapters?.size ?: 0
}

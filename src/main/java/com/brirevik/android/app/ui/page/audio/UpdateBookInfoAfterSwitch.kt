package com.brirevik.android.app.ui.page.audio

import activity.stack.ActivityStack

/**
 * 切书后更新书籍信息：
 * 通过 ActivityStack 获取 ShortAudioBookActivity，
 * 用 bookSkuId 重新获取 BookInfo 后刷新书籍数据
 */
private suspend fun updateBookInfoAfterSwitch(bookSkuId: String) {
    // Silently does nothing when no ShortAudioBookActivity is on the stack.
    val bookActivity = ActivityStack.getInstance().getShortAudioBookActivity() as? ShortAudioBookActivity
        ?: return
    bookActivity.reloadBookDataForSwitch(bookSkuId, bookActivity.findBookInfo(bookSkuId))
}

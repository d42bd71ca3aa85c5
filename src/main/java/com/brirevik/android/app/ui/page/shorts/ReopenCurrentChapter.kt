/*
 * Reopens the manager's current chapter and jumps to it. An unlocked chapter with an empty secret
 * first reloads the book's chapters. A null chapter skips reopening but still jumps.
 */
package com.brirevik.android.app.ui.page.shorts

import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager

internal suspend fun ShortActivity.reopenCurrentChapter(
    chapter: Chapter?,
    manager: ShortManager
) {
    chapter?.let { ch ->
        val bookSkuId = this.getBookSkuId()
        if (ch.isUnlock && ch.secret!!.isEmpty()) {
            dirManager.reloadChapters(bookSkuId)
        }
        manager.openChapter(bookSkuId, manager.getChapterNumber())
    }
    this.jumpToChapter(manager.getChapterNumber())
}

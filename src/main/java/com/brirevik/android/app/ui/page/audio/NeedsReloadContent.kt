/*
 * Fetches chapter content with auto-download off, yielding an empty string when the result is
 * null.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.data.room.entity.Chapter

internal suspend fun needsReloadContent(
    viewModel: ShortAudioViewModel,
    chapter: Chapter
): String {
    return viewModel.manager.getChapterContent(
        chapter, autoDownload = false
    ) ?: ""
}

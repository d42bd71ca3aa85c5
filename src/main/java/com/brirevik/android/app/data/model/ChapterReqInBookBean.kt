package com.brirevik.android.app.data.model

/**
 * One chapter asked for in a book content request: its serial number and the unlock ids that
 * prove access.
 */
data class ChapterReqInBookBean(
    val chapterNumber: String,
    val unlockId: Any? = null
)

package secret

/**
 * When a request for a chapter (its content, price or unlock) was made, so the same request is not
 * sent again within a short time.
 */
data class ChapterSecret(val chapterNumber: Int, val timestamp: Long) {

    val unlockTime: Long
        get() = timestamp
}

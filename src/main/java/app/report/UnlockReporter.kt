package app.report

import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils

/**
 * Reports how a chapter of a book was unlocked: 1 paid (coins), 2 any other way (ad, VIP, free).
 */
object UnlockReporter {
    fun report(bookId: String?, unlockType: Int) {
        BDBehaviorUtils.trackEvent(
            "chapter_unlock",
            mapOf("book_id" to bookId, "unlock_type" to unlockType)
        )
    }
}

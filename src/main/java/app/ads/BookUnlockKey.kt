/*
 * Builds an unlock key from the book id and the current user's id, joined by an underscore.
 */
package app.ads

import app.user.UserSession

data class BookUnlockKey(
    val bookId: String?
) {
    fun toUnlockKey(): String? = "${bookId}_${UserSession.getUserId()}"
}

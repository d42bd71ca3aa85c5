/*
 * Keys a book by id and type; its storage key also embeds the current user's id.
 */
package app.ads

import app.user.UserSession

data class BookKey(
    val bookId: String?,
    val type: Int = 0
) {
    fun toStorageKey(): String? = "${UserSession.getUserId()}${bookId}_${type}"
}

/*
 * Keys a book to the signed-in user, whose id is read again on each call.
 */
package app.reader.chapter

import app.user.UserSession

data class ShortUnlockKey(val bookId: String?){
    fun getUniqueKey() : String? {
        return "${bookId}_${UserSession.getUserId()}"
    }
}

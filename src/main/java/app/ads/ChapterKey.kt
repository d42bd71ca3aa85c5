/*
 * Builds a chapter's storage key from bookId, chapterId and type joined by underscores, without
 * any user id.
 */
package app.ads

data class ChapterKey(
    val bookId: String?,
    val chapterId: String,
    val type: Int = 0
) {
    fun toStorageKey(): String? = "$bookId" + "_" + chapterId + "_" + type
}

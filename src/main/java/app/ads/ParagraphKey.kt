/*
 * Cache key joins all four fields with underscores; a null bookId prints as null.
 */
package app.ads

data class ParagraphKey(
    val bookId: String?,
    val chapterId: String,
    val paragraphId: String,
    val type: Int = 0
) {
    /**
     * 获取缓存键字符串
     */
    fun toCacheKey(): String? = "${bookId}_${chapterId}_${paragraphId}_$type"
}

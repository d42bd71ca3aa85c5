/*
 * Builds one flat string key from the four fields. A null bookId appears as the text null.
 */
package app.reader.chapter

/**
 * 段落键类 - 用于唯一标识小说中的段落
 */
data class ShortParagraphKey(val bookId: String?, val chapterId: String,
                             val paragraphId: String, val type: Int = 0) {

    fun toKeyString() : String? {
        return "${bookId}_${chapterId}_${paragraphId}_${type}"
    }
}

package app.reader.chapter

import app.book.model.ShortParagraphBuf

/**
 * 段落缓存包装类 - 包含段落缓存和位置信息
 */
data class ShortParagraphWrapBuf(val buf: ShortParagraphBuf, val position: Int)

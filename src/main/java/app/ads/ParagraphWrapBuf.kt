package app.ads

import app.page.buffer.ParagraphBuf

/**
 * Equality compares both the buffer and its position.
 */
data class ParagraphWrapBuf(val buf: ParagraphBuf, val position: Int)

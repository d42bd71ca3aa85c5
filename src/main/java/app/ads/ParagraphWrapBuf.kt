package app.ads

import app.page.buffer.ParagraphBuf

/**
 * Equality compares both the buffer and its position.
 */
data class ParagraphWrapBuf(
    @get:JvmName("bufValue") val buf: ParagraphBuf,
    @get:JvmName("positionValue") val position: Int
) {
    // Accessors in the form the callers use.
    fun getBuf(): ParagraphBuf = buf

    fun getPosition(): Int = position
}

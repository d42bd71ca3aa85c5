/*
 * Holds the shared state for reading one chapter from a file: path, chunk size and offset set by
 * configure, offsets copied from a bound chapter, and a cached size that subclasses fill through
 * computeSize and clear through reset. Subclasses implement readBlocks, which turns file content
 * into ShortCharBlock arrays through toBlocks. The doubling and halving helpers convert between
 * character counts and two-byte units.
 */
package app.shorts.plugin

import app.shorts.block.ShortCharBlock
import com.brirevik.android.app.common.util.FileUtils2
import com.brirevik.android.app.common.util.ParagraphSplitter
import com.brirevik.android.app.data.room.entity.Chapter
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

abstract class BaseShortPlugin {

    fun doubleInt(a: Int): Int = a + a

    fun doubleLong(a: Long): Long {
        return a + a
    }

    fun halfInt(a: Int): Int {
        return a / 2
    }

    fun halfLong(a: Long): Long {
        return a / 2
    }

    /**
     * Used by subclasses that decode text from bytes. It is UTF-8 unless setCharsetRaw replaces
     * it.
     */
    var charset: Charset = StandardCharsets.UTF_8

    open fun setCharsetRaw(charset: Charset) {
        this.charset = charset
    }

    @JvmField
    var path: String? = null

    /**
     * 块大小
     */
    @JvmField
    var maxChunkSize: Long = 0

    @JvmField
    var blockCount: Int = 0

    /**
     * 章节短数组长度
     */
    @JvmField
    var size: Long = 0

    /**
     * 起始偏移
     */
    @JvmField
    var offset: Long = 0

    /**
     * 开始偏移
     * TXT章节开始位置
     */
    var beginOffset: Long = 0

    /**
     * 结束偏移
     * TXT章节结束位置
     */
    var endOffset: Long = 0

    /**
     * 绑定章节，并同步起止偏移
     */
    var chapter: Chapter? = null
        set(value) {
            field = value

            // Setting null keeps the previous beginOffset and endOffset. A chapter whose offsets
            // are null sets both of them to 0.
            value?.let {
                beginOffset = it.beginOffset ?: 0L
                endOffset = it.endOffset ?: 0L
            }
        }

    @Throws(Exception::class)
    open fun readText(): String = ""

    abstract fun reset()

    @Throws(Exception::class)
    abstract fun readBlocks(): Array<ShortCharBlock>?

    abstract fun computeSize(): Long

    fun normalizeText(text: String): String = text

    /**
     * A null string gives an empty array. With enable, each grapheme cluster from
     * ParagraphSplitter becomes one block's text. Otherwise each UTF-16 char becomes one block, so
     * "ab" yields two blocks.
     */
    fun toBlocks(s: String?, enable: Boolean = false): Array<ShortCharBlock> {
        s?.let {
            val cs = normalizeText(s)
            return if (enable) {
                ParagraphSplitter.run { cs.splitGraphemes() }.toTypedArray().map {
                    ShortCharBlock().also { s -> s.text = it }
                }.toTypedArray()
            } else {
                Array(cs.length) { ShortCharBlock().also { s -> s.character = cs[it] } }
            }
        }
        return arrayOf()
    }

    open fun configure(path: String?, maxChunkSize: Long, offset: Long) {
        this.path = path
        this.maxChunkSize = maxChunkSize
        this.offset = offset
    }

    open fun getFileSuffix(): String {
        return FileUtils2.getPathSuffix(path)
    }

    constructor() {}

    companion object {
        public const val MODE_PLAIN = 0

        public const val MODE_CHUNKED = 1
    }
}

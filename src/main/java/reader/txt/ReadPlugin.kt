package reader.txt

import app.page.read.ReadPage
import com.brirevik.android.app.data.room.entity.Chapter
import java.io.File
import java.nio.charset.Charset

/**
 * Reads one chapter's text out of a chapter file (ChapterFileStore) for layout: the byte range the
 * chapter takes in the file, the text in it, and that text cut into ReadPage units (one per
 * character, or one per paragraph for languages laid out by words).
 */
abstract class ReadPlugin {

    var filePath: String? = null

    /** The number of bytes to read; 0 until computed. */
    var cachedLength: Long = 0L

    private var maxLength: Long = Long.MAX_VALUE

    private var beginOffset: Int = 0

    private var chapter: Chapter? = null

    /** Points the reader at a file: at most length bytes, from offset. */
    fun load(path: String?, length: Long, offset: Int) {
        filePath = path
        maxLength = length
        beginOffset = offset
        cachedLength = 0L
    }

    /** The chapter whose range of the file is read (its begin and end offsets). */
    fun bindChapter(chapter: Chapter?) {
        this.chapter = chapter
        cachedLength = 0L
    }

    fun startOffset(): Long = chapter?.beginOffset ?: beginOffset.toLong()

    /** Where the chapter's text ends: its recorded end, within the file and the length asked for. */
    fun endOffset(): Long {
        val path = filePath
        val fileLength = if (path.isNullOrBlank()) 0L else File(path).length()
        val end = chapter?.endOffset?.takeIf { it > 0 } ?: fileLength
        val limited = if (maxLength == Long.MAX_VALUE) end else minOf(end, startOffset() + maxLength)
        return minOf(limited, fileLength).coerceAtLeast(startOffset())
    }

    open fun charset(): Charset = Charsets.UTF_8

    /** Cuts text into ReadPage units: words (with the blank after them) and line breaks when byWords, else single characters. */
    fun readPages(content: String, byWords: Boolean): Array<ReadPage> {
        return if (byWords) {
            WORD.findAll(content).map { ReadPage().apply { text = it.value } }.toList().toTypedArray()
        } else {
            content.toCharArray().map { ReadPage().apply { character = it } }.toTypedArray()
        }
    }

    fun parsePages(content: String): Array<ReadPage> = readPages(content, false)

    abstract fun getRemainingLength(): Long

    abstract fun loadPages(): Array<ReadPage>?

    abstract fun loadText(): String

    abstract fun resetCache()

    companion object {
        private val WORD = Regex("\n|[^\\s]+[ \\t]*|[ \\t]+")
    }
}

/*
 * Reads the part of a text file from startOffset() to endOffset() with Okio, either as one string
 * or split into pages by parsePages. The length of that part is computed on first load, kept in
 * cachedLength and reused until resetCache sets it back to zero.
 */
package reader.txt

import java.io.File
import logging.Logger
import okio.BufferedSource
import okio.buffer
import okio.source
import okio.use
import app.page.read.ReadPage

class TXTReadPlugin:ReadPlugin() {
    companion object{
        const val TAG = "TXTReadPlugin"
    }

    /**
     * A null or blank filePath makes func run with null. Otherwise the file source and its buffer
     * are both closed after func returns.
     */
    private fun useSource(func: (BufferedSource?) -> Unit) {
        val name = this.filePath
        if (name.isNullOrBlank()) {
            return func(null)
        }
        File(name).source().use { it.buffer().use(func) }
    }

    override fun getRemainingLength(): Long {
        return endOffset() - startOffset()
    }

    override fun loadPages(): Array<ReadPage>? {
        // Zero means the length is not known yet, so a part whose real length is zero is measured
        // again on every call.
        if (cachedLength == 0L)
            cachedLength = getRemainingLength()

        val length = cachedLength
        val offset = startOffset()
        var rs: Array<ReadPage>? = null
        useSource {
            it?.apply {
                // With offset 100 and length 50, bytes 100 to 149 are decoded with charset().
                // Okio's readString throws if fewer than length bytes remain.
                skip(offset)
                val content = readString(length, charset())
                // Empty content leaves the result null, the same as when there is no file.
                if (content.isNotEmpty()) {
                    rs = parsePages(content)
                    Logger.log(TAG, "内容读取完成")
                }
            }
        }
        return rs
    }

    override fun loadText(): String {
        if (cachedLength == 0L)
            cachedLength = getRemainingLength()

        val length = cachedLength
        val offset = startOffset()
        // Stays empty when filePath is null or blank.
        var rs: String = ""
        useSource {
            it?.apply {
                skip(offset)
                rs = readString(length, charset())
                Logger.log(TAG, "内容读取完成")
            }
        }
        return rs
    }

    override fun resetCache() {
        cachedLength = 0L
    }
}

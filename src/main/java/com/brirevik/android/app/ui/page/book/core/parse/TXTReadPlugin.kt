/*
 * Reads plain-text books straight from disk. The readable length is the file length minus
 * startOffset, computed lazily and cached in size until reset. parseChapters and readText both
 * open the file, skip startOffset bytes and decode size bytes with charset; parseChapters also
 * splits the result through parseText. Both leave their default result when the path is blank.
 */
package com.brirevik.android.app.ui.page.book.core.parse

import java.io.File
import logging.AppLogger
import model.Chapter
import okio.BufferedSource
import okio.buffer
import okio.source
import okio.use

class TXTReadPlugin : ReadPlugin() {

    companion object {
        const val TAG = "TXTReadPlugin"
    }

    override fun parseChapters(): Array<Chapter>? {
        var chapters: Array<Chapter>? = null
        if (size == 0L) {
            // Lazily computed and cached in size until reset.
            size = calculateSize()
        }
        val chapterSize = size
        val fileOffset = startOffset()
        readSource {
            it?.let { source ->
                // 跳过offset的字节
                source.skip(fileOffset)
                // 利用skip方法跳过offset的字节后，再读取
                val text = source.readString(chapterSize, charset)
                // Empty text leaves chapters null.
                if (text.isNotEmpty()) {
                    chapters = parseText(text)
                    AppLogger.log("TXTReadPlugin", "内容读取完成")
                }
            }
        }
        return chapters
    }


    /**
     * 读取章节内容
     */
    override fun readText(): String {
        var content = ""
        if (size == 0L) {
            size = calculateSize()
        }
        val contentSize = size
        val fileOffset = startOffset()
        readSource {
            it?.let { source ->
                // 跳过offset的字节
                source.skip(fileOffset)

                // 利用skip方法跳过offset的字节后，再读取
                content = source.readString(contentSize, charset)
                AppLogger.log("TXTReadPlugin", "内容读取完成")
            }
        }

        // Stays empty when no path is set.
        return content
    }

    private fun readSource(function: (BufferedSource?) -> Unit) {
        val path = filePath
        if (path.isNullOrBlank()) {
            function(null)
            return
        }
        // use closes the file and its buffer after the callback returns.
        File(path).source().use { fileSource ->
            fileSource.buffer().use { function(it) }
        }
    }

    override fun calculateSize(): Long {
        // For example, a 5000-byte file with startOffset 200 yields 4800 readable bytes.
        return fileLength() - startOffset()
    }

    override fun reset() {
        size = 0L
    }

}

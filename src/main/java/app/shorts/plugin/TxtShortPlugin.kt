/*
 * Reads a chapter of a plain text file as the byte range from beginOffset to endOffset, usually
 * set by binding a chapter, and decodes it with charset. readBlocks wraps the text in one block
 * per character, while readText returns it unchanged. Both go through withFileStream, which opens
 * the file on each call and passes null when the path is blank.
 */
package app.shorts.plugin

import app.shorts.block.ShortCharBlock
import java.io.File
import logging.Logger
import okio.BufferedSource
import okio.buffer
import okio.source

/**
 * <p>Description: TXT阅读插件</p>
 */
class TxtShortPlugin : BaseShortPlugin() {

    companion object {
        const val TAG = "TXTReadPlugin"
    }

    override fun readBlocks(): Array<ShortCharBlock>? {
        var result: Array<ShortCharBlock>? = null

        //计算大小
        if (size == 0L) {
            size = computeSize()
        }

        val chapterSize = beginOffset

        //当前章节大小
        val tmpSize = size
        // okio's skip returns Unit, so skipSize is null only when no source was given. skip and
        // readString throw EOFException past the end of the file.
        withFileStream {
            //跳起始位置
            val skipSize = (it)?.skip(chapterSize)
            //读取数据
            if (skipSize != null) {
                val data = (it)?.readString(tmpSize, charset)
                if (data != null && data.isNotEmpty()) {
                    result = toBlocks(data)

                    Logger.log(TAG, "内容读取完成")
                }
            }
        }

        return result
    }

    override fun readText(): String {
        var result = ""

        //计算大小
        if (size == 0L) {
            size = computeSize()
        }

        val chapterSize = beginOffset

        //当前章节大小
        val tmpSize = size
        withFileStream {
            //跳起始位置
            val skipSize = (it)?.skip(chapterSize)
            //读取数据
            if (skipSize != null) {
                result = (it)?.readString(tmpSize, charset) ?: ""
                Logger.log(TAG, "内容读取完成")
            }
        }

        return result
    }

    override fun computeSize(): Long {
        // This counts bytes, not characters: offsets 1200 and 3000 give 1800 bytes to read. With
        // no chapter bound it is 0, and readBlocks then returns null.
        return endOffset - beginOffset
    }

    override fun reset() {
        size = 0
    }

    fun withFileStream(function: (BufferedSource?) -> Unit) {
        if (path?.isNotBlank() == true) {
            File(path).source().use {
                it.buffer().use { fileSource ->
                    function(fileSource)
                }
            }
        } else {
            function(null)
        }
    }
}

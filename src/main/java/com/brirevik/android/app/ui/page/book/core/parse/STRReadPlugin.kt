/*
 * Reads a packed book file made of a header followed by a gzip stream holding UTF-16LE text.
 * readGzipSource checks a magic prefix, skips the header and hands the callback a decompressing
 * source, or null when there is no path or the magic does not match. calculateSize inflates the
 * whole stream once and caches the result in size. parseChapters then skips offset decompressed
 * bytes, reads one block, decodes it and passes the text to parseText. reset clears the cached
 * size.
 */
package com.brirevik.android.app.ui.page.book.core.parse

import android.text.TextUtils
import com.brirevik.android.app.ui.page.book.core.exception.BufferException
import java.io.File
import model.Chapter
import okio.BufferedSource
import okio.GzipSource
import okio.buffer
import okio.source

class STRReadPlugin : ReadPlugin() {

    companion object {
        const val MAGIC = "brirevik"
        const val VERSION_LENGTH = 4
        const val MAGIC_LENGTH = 4
        const val INDEX_LENGTH = 8
        const val CHECKSUM_LENGTH = 8
        const val OFFSET_LENGTH = 8
    }

    override fun calculateSize(): Long {
        // The result is cached in size. Every later call reuses it until reset, which avoids
        // inflating the whole stream again.
        if (size == 0L) {
            try {
                readGzipSource {
                    it?.let {
                        size = decodedSize(it.readByteArray().size)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return size
    }

    @Throws(Exception::class)
    override fun parseChapters(): Array<Chapter>? {
        var chapters: Array<Chapter>? = null
        if (size == 0L) {
            size = calculateSize()
        }
        val fileOffset = offset
        val chapterSize = size
        // Size stays zero when the path is blank, the magic does not match or inflation failed,
        // because none of these cases sets it.
        if (chapterSize == 0L) {
            throw BufferException(
                "chapterSize is zero ,thread name = ${Thread.currentThread().name}" +
                        " :$filePath",
                2,
            )
        }
        // For example, with size 10000, offset 8000 and blockSize 4096, only 2000 bytes remain, so
        // that remainder is read.
        val readLength = if (chapterSize - offset > blockSize)
            blockSize.clamp()
        else
            (chapterSize - offset).clamp()

        readGzipSource {
            it?.let { source ->
                source.skip(fileOffset.clamp())
                val bytes = source.readByteArray(readLength)
                // A short read leaves chapters null instead of decoding a partial block.
                if (bytes.size.toLong() == readLength) {
                    chapters = decodeUtf16Block(bytes)
                }
            }
        }
        return chapters
    }


    private fun decodeUtf16Block(blocks: ByteArray?): Array<Chapter>? {
        var chapters: Array<Chapter>? = null
        if (blocks != null && blocks.isNotEmpty()) {
            try {
                val result = StringBuilder()
                val bytes = blocks
                for (i in 0..<bytes.size.charCount()) {
                    // Each pair is little-endian: 0x41 0x00 becomes 'A'. The pairs 0xFF 0xFE and
                    // 0x0D 0x00 are both written as a space.
                    if (bytes[i * 2] == 0xFF.toByte() && bytes[i * 2 + 1] == 0xFE.toByte()) {
                        result.append(' ')
                    } else if (bytes[i * 2] == 0x0D.toByte() && bytes[i * 2 + 1] == 0x00.toByte()) {
                        result.append(' ')
                    } else {
                        // 小端序：低位字节在前
                        result.append((bytes[i * 2 + 1].toInt() shl 8 and 0xFF00 or (bytes[i * 2].toInt() and 0xFF)).toChar())
                    }
                }
                chapters = parseText(result.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return chapters
    }

    private fun readGzipSource(function: (BufferedSource?) -> Unit) {
        val path = filePath
        if (path.isNullOrBlank()) {
            function(null)
            return
        }
        // use closes both sources, including on the early return after a magic mismatch.
        File(path).source().use { fileSource ->
            fileSource.buffer().use {
                //校验文件的魔术字
                val magic = ByteArray(MAGIC_LENGTH)
                it.read(magic, 0, MAGIC_LENGTH)
                if (!TextUtils.equals(String(magic), MAGIC)) {
                    function(null)
                    return
                }
                //跳过版本信息
                it.skip(VERSION_LENGTH.toLong())
                val indexLength = ByteArray(INDEX_LENGTH)
                // Only the first two of these eight bytes give the index length.
                it.read(indexLength, 0, INDEX_LENGTH)
                //跳过索引
                it.skip(parseLittleEndianShort(indexLength).toLong())
                //跳过校验和
                it.skip(CHECKSUM_LENGTH.toLong())
                //跳过偏移量
                it.skip(OFFSET_LENGTH.toLong())

                // The header skips above must consume exactly the header bytes, or the gzip reader
                // starts at the wrong byte.
                GzipSource(it).buffer().use { gzipSource ->
                    function(gzipSource)
                }
            }
        }
    }

    override fun reset() {
        size = 0L
    }


    /**
     * Treats each byte as unsigned. For example, 0x34 0x12 gives 0x34 + (0x12 shl 8) = 4660, and a
     * byte of -1 contributes 255.
     */
    fun parseLittleEndianShort(data: ByteArray): Int {
        var result = 0
        for (i in 0..<2) {
            var byteValue = data[i].toInt()
            // 将Byte转换为无符号Int (0-255)
            if (byteValue < 0) {
                byteValue += 256
            }
            // 小端序：低位字节在前，向左移动位
            result += byteValue shl (i * 8)
        }
        return result
    }

}

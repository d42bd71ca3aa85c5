/*
 * Reads a chapter stored as a fixed text header, a skipped preamble and a gzip stream of two-byte
 * little-endian characters. readWithHeader opens the file, checks the header and passes the
 * decompressed source to a callback. It passes null when the path is blank or the header differs.
 * computeSize decompresses everything once to cache the character count in size. readBlocks uses
 * that count with offset and maxChunkSize to cut out one slice and decode it through decodeBlocks.
 * Calling reset clears size so it is computed again.
 */
package app.shorts.plugin

import android.text.TextUtils
import app.shorts.block.ShortCharBlock
import com.brirevik.android.app.ui.page.shorts.core.exception.ShortBufferException
import java.io.File
import okio.BufferedSource
import okio.GzipSource
import okio.buffer
import okio.source

/**
 * 二进制数据读取类
 */
class BinaryShortPlugin : BaseShortPlugin() {

    companion object {
        const val HEADER = "pagenest"
        const val SIZE_FIELD = 4
        const val SIZE_INT = SIZE_FIELD
        const val SIZE_LONG = 8
        const val SIZE_BLOCK = 8
        const val SIZE_PAD = 8
    }

    override fun computeSize(): Long {
        if (size == 0L) {
            try {
                readWithHeader {
                    if (it != null) {
                        // Each character takes two bytes, so a 3000-byte payload gives size 1500.
                        // Failures are only printed, which leaves size at 0.
                        size = halfLong(it.readByteArray().size.toLong())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return size
    }

    @Throws(Exception::class)
    override fun readBlocks(): Array<ShortCharBlock>? {
        var result: Array<ShortCharBlock>? = null

        //计算大小
        if (size == 0L) {
            size = computeSize()
        }

        // Reached when the payload is empty, the header does not match, or reading failed inside
        // computeSize.
        if (size == 0L) {
            //大小为零时无法读取
            throw ShortBufferException(
                    "chapterSize is zero ,thread name = ${Thread.currentThread().name} :$path",
                    2
            )
        }

        //块大小
        val chunkSize = maxChunkSize

        //预算块大小
        val blockSize = if (size - (offset) > chunkSize) doubleLong(chunkSize) else doubleLong((size - (offset)))
        // With size 1000, offset 200 and maxChunkSize 500, the remaining 800 exceeds 500, so
        // blockSize is 1000 bytes. With maxChunkSize 1000 it would be 1600 bytes. The source first
        // skips 2 × 200 = 400 bytes.
        val offset = this.offset

        readWithHeader {
            if (it != null) {
                //跳起始位置
                it.skip(doubleLong(offset))

                //读取数据
                val readData = it.readByteArray(blockSize)

                // The result stays null unless exactly blockSize bytes came back. okio's skip and
                // readByteArray throw EOFException if the stream ends early.
                if (readData.size.toLong() == blockSize) {
                    result = decodeBlocks(readData)
                }
            }
        }

        return result
    }

    override fun reset() {
        size = 0
    }

    fun readWithHeader(function: (BufferedSource?) -> Unit) {
        if (path?.isNotBlank() == true) {
            File(path).source().use {
                it.buffer().use { fileSource ->
                    val headerByte = ByteArray(HEADER.length)

                    fileSource.readFully(headerByte)

                    if (!TextUtils.equals(String(headerByte, Charsets.UTF_8), HEADER)) {
                        function(null)
                    } else {
                        //读取长度
                        val readSizeByte = ByteArray(SIZE_LONG)

                        // Only the first two of these eight bytes are used, as a little-endian
                        // count of further bytes to skip before the two fixed 8-byte skips that
                        // precede the gzip data.
                        fileSource.read(readSizeByte, 0, SIZE_LONG)

                        //跳过读取到的长度
                        fileSource.skip((readLeShort(readSizeByte)).toLong())

                        fileSource.skip(SIZE_BLOCK.toLong())

                        fileSource.skip(SIZE_BLOCK.toLong())

                        // The file and gzip sources close when the callback returns, so callers
                        // must finish reading inside it.
                        GzipSource(fileSource).buffer().use { gzip ->
                            function(gzip)
                        }
                    }
                }
            }
        } else {
            function(null)
        }
    }

    fun decodeBlocks(byteArray: ByteArray?): Array<ShortCharBlock>? {
        var result: Array<ShortCharBlock>? = null

        try {
            if (byteArray != null && byteArray.isNotEmpty()) {
                //生成块短数组
                val decodeLength = halfInt(byteArray.size)

                val stringBuilder = StringBuilder()

                for (i in 0 until decodeLength) {
                    val offset = i * 2
                    val high = byteArray[offset]
                    val low = byteArray[offset + 1]

                    // The listed byte pairs become a space. Any other pair is a little-endian code
                    // unit: 0x41, 0x00 gives 'A'. An odd trailing byte is dropped by halfInt.
                    if (high == 0xFF.toByte() && low == 0xFE.toByte()) {
                        stringBuilder.append(' ')
                    } else if (high == 0x0D.toByte() && low == 0x00.toByte()) {
                        stringBuilder.append(' ')
                    } else {
                        val c = (high.toInt() and 0xFF) or ((low.toInt() shl 8) and 0xFF00)
                        stringBuilder.append(c.toChar())
                    }
                }

                result = toBlocks(stringBuilder.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Decodes the first two bytes as little-endian, adding 256 to negative bytes: 0x10, 0x02 gives
     * 16 + 512 = 528.
     */
    fun readLeShort(readBuffer: ByteArray): Int {
        var ch1 = 0
        var read = 0
        val length = 2

        for (i in 0 until length) {
            ch1 = readBuffer[i].toInt()
            if (ch1 < 0) {
                ch1 += 256
            }
            read += ch1 shl (8 * i)
        }

        return read
    }
}

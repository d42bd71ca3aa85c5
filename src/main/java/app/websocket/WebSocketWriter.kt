/*
 * Encodes WebSocket frames into the sink's buffer. Close, ping and pong go through
 * writeControlFrame and are flushed at once, while data messages are staged in messageBuffer,
 * optionally deflated, then framed and emitted. Client writers mask each payload with a fresh
 * random 4-byte key. After writeClose both write paths throw, so the close frame must be the last
 * one sent.
 */
package app.websocket

import java.io.Closeable
import java.io.IOException
import java.util.Random
import okio.Buffer
import okio.Buffer.UnsafeCursor
import okio.BufferedSink
import okio.ByteString

/** Writes frames of a WebSocket to the network.  */
class WebSocketWriter(
        private val isClient: Boolean,
        val sink: BufferedSink,
        val random: Random,
        private val perMessageDeflate: Boolean,
        private val noContextTakeover: Boolean,
        private val minimumDeflateSize: Long
) : Closeable {
    /** Holds an outgoing message. Compressed when [perMessageDeflate] is enabled.  */
    private val messageBuffer: Buffer = Buffer()

    /**
     * Frames go straight into the sink's own buffer, and nothing reaches the network until flush
     * or emit.
     */
    private val sinkBuffer: Buffer = sink.buffer
    private var closed: Boolean = false

    // Masks are only a concern for client writers.
    private val maskKey: ByteArray?
    private val maskCursor: UnsafeCursor?
    private var messageDeflater: MessageDeflater? = null

    /**
     * maskKey and maskCursor are non-null exactly when isClient, which the !! checks in both write
     * paths rely on.
     */
    init {
        maskKey = if (isClient) ByteArray(4) else null
        maskCursor = if (isClient) UnsafeCursor() else null
    }

    /**
     * Releases only the deflater and does not set closed; only writeClose does that.
     */
    override fun close() {
        messageDeflater?.close()
    }

    @Throws(IOException::class)
    fun writeClose(code: Int, reason: ByteString?) {
        var payload = ByteString.EMPTY
        // With neither a code nor a reason the payload is empty. Otherwise it is a two-byte code
        // followed by the reason bytes, and a code of 0 skips validation.
        if (code != 0 || reason != null) {
            if (code != 0) {
                WebSocketProtocol.validateCloseCode(code)
            }
            val buffer = Buffer().apply {
                writeShort(code)
                if (reason != null) {
                    write(reason)
                }
            }
            payload = buffer.readByteString()
        }

        try {
            // Close opcode.
            writeControlFrame(8, payload)
        } finally {
            // Set in finally so the writer refuses further frames even if writing the close frame
            // failed.
            closed = true
        }
    }

    @Throws(IOException::class)
    private fun writeControlFrame(opcode: Int, payload: ByteString) {
        if (closed) throw IOException("closed")

        val length = payload.size.toLong()
        // Control frames must fit the 7-bit length field, so no extended length is used.
        if (length > 125L) {
            throw IllegalArgumentException("Payload size must be less than or equal to 125")
        }

        var b0 = 0x80 or opcode
        sinkBuffer.writeByte(b0)

        var b1 = length.toInt()
        if (isClient) {
            b1 = b1 or 0x80
            sinkBuffer.writeByte(b1)

            maskKey!!
            random.nextBytes(maskKey)
            sinkBuffer.write(maskKey)

            if (length > 0L) {
                // The payload is copied in first, then masked in place from its start offset,
                // leaving the header bytes already buffered unmasked.
                val payloadStart = sinkBuffer.size
                sinkBuffer.write(payload)

                sinkBuffer.readAndWriteUnsafe(maskCursor!!)
                maskCursor.seek(payloadStart)
                WebSocketProtocol.toggleMask(maskCursor, maskKey)
                maskCursor.close()
            }
        } else {
            sinkBuffer.writeByte(b1)
            sinkBuffer.write(payload)
        }

        sink.flush()
    }

    @Throws(IOException::class)
    fun writeMessageFrame(formatOpcode: Int, data: ByteString) {
        if (closed) throw IOException("closed")

        val length = data.size.toLong()
        messageBuffer.write(data)

        // FIN bit.
        var b0 = formatOpcode or 0x80
        // Compression is decided by the uncompressed length, and the deflater is created on first
        // use and then reused.
        if (perMessageDeflate && length >= minimumDeflateSize) {
            val messageDeflater = this.messageDeflater
                ?: MessageDeflater(noContextTakeover).also { this.messageDeflater = it }
            messageDeflater.deflate(messageBuffer)
            // RSV1 bit marks a compressed message.
            b0 = b0 or 0x40
        }
        val dataLength = messageBuffer.size

        sinkBuffer.writeByte(b0)
        // Mask bit is set only for client frames.
        val b1 = if (isClient) 0x80 else 0
        // Up to 125 fits in the second byte. Up to 65535 uses marker 126 plus two bytes, so 300
        // bytes writes 126 and then 0x012C. Larger lengths use 127 plus eight bytes.
        if (dataLength <= 125L) {
            sinkBuffer.writeByte(b1 or dataLength.toInt())
        } else if (dataLength <= 0xffffL) {
            sinkBuffer.writeByte(b1 or 126)
            sinkBuffer.writeShort(dataLength.toInt())
        } else {
            sinkBuffer.writeByte(b1 or 127)
            sinkBuffer.writeLong(dataLength)
        }

        if (isClient) {
            maskKey!!
            random.nextBytes(maskKey)
            sinkBuffer.write(maskKey)

            if (dataLength > 0L) {
                messageBuffer.readAndWriteUnsafe(maskCursor!!)
                // messageBuffer holds only this message, so masking starts at offset 0.
                maskCursor.seek(0L)
                WebSocketProtocol.toggleMask(maskCursor, maskKey)
                maskCursor.close()
            }
        }

        // Moving the bytes out empties messageBuffer for the next message, and emit passes them on
        // without flushing.
        sinkBuffer.write(messageBuffer, dataLength)
        sink.emit()
    }

    @Throws(IOException::class)
    fun writePing(payload: ByteString) {
        // Ping opcode.
        writeControlFrame(9, payload)
    }

    @Throws(IOException::class)
    fun writePong(payload: ByteString) {
        // Pong opcode.
        writeControlFrame(10, payload)
    }
}

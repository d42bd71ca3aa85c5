package app.bookcopy

internal object Utf8Bom {

    @JvmField
    val UTF8_BOM = byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte())

    /**
     * Checks whether the given byte array starts with a UTF-8 BOM.
     *
     * @param bytes The byte array to check.
     * @return True if the byte array starts with a UTF-8 BOM; false otherwise.
     */
    fun hasUtf8Bom(bytes: ByteArray): Boolean =
        bytes.size >= 3 && bytes[0] == UTF8_BOM[0] && bytes[1] == UTF8_BOM[1] && bytes[2] == UTF8_BOM[2]

    /**
     * Strips a UTF-8 BOM from the given string if present.
     *
     * @param xmlText the XML string potentially containing a UTF-8 BOM
     */
    fun stripBom(
        xmlText: String
    ): String {
        // A leading BOM decodes to the character U+FEFF, and encoding it back to UTF-8 gives the
        // three bytes checked below.
        val xmlBytes = xmlText.toByteArray(charset = Charsets.UTF_8)

        return if (xmlBytes.size >= 3 && xmlBytes[0] == UTF8_BOM[0] && xmlBytes[1] == UTF8_BOM[1] && xmlBytes[2] == UTF8_BOM[2]) {
            // Remove BOM bytes
            String(bytes = xmlBytes, offset = 3, length = xmlBytes.size - 3, charset = Charsets.UTF_8)
        } else {
            xmlText
        }
    }

    /**
     * Removes a UTF-8 BOM from a byte array if present.
     *
     * @param bytes The byte array potentially starting with a UTF-8 BOM.
     * @return A new byte array with the BOM removed if it was present, or the original array otherwise.
     */
    fun removeBom(
        bytes: ByteArray
    ): ByteArray {
        // Only when a BOM is found is a new three-bytes-shorter copy returned; otherwise the
        // caller gets the same array instance back.
        return if (hasUtf8Bom(bytes)) {
            val newBytes = ByteArray(bytes.size - 3)
            System.arraycopy(bytes, 3, newBytes, 0, bytes.size - 3)
            newBytes
        } else {
            bytes
        }
    }

}

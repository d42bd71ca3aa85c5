/*
 * Wraps an integer file-type code and classifies paths by their extension; only the TXT and EPUB
 * codes count as readable or supported.
 */
package app.ads

data class FileType(var fileType: Int) {
    /** 是否为阅读器可渲染的类型 */
    fun isReadable(): Boolean = fileType == FILE_TYPE_TXT || fileType == FILE_TYPE_EPUB

    override fun toString(): String {
        return "ComposeParams(fileType=" + fileType + ")"
    }

    companion object {
        const val FILE_TYPE_UNKNOWN: Int = 0
        const val FILE_TYPE_TXT: Int = 1
        const val FILE_TYPE_EPUB: Int = 2

        /**
         * 根据路径扩展名检测文件类型
         * 支持 .txt 和 .epub
         */
        fun detectFileType(path: String?): Int {
            if (path == null) return FILE_TYPE_UNKNOWN
            // The match is on the suffix only and ignores case, so "Book.EPUB" gives 2, while
            // null, "a.pdf" or a bare "txt" with no dot give 0.
            return if (path.endsWith(".txt", ignoreCase = true)) FILE_TYPE_TXT
            else if (path.endsWith(".epub", ignoreCase = true)) FILE_TYPE_EPUB
            else FILE_TYPE_UNKNOWN
        }

        /**
         * 是否为支持的文件类型（TXT 或 EPUB）
         */
        fun isSupported(fileType: Int): Boolean =
            fileType == FILE_TYPE_TXT || fileType == FILE_TYPE_EPUB
    }

    /**
     * The JvmName keeps this property's getter from clashing on the JVM with the isReadable()
     * function it calls.
     */
    @get:JvmName("isReadableProperty")
    val isReadable: Boolean
        get() = isReadable()
}

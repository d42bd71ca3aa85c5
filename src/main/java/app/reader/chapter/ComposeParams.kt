/*
 * Carries a chapter's file type and maps file paths to type codes by their extension.
 */
package app.reader.chapter

/**
 * Chapter compose parameters
 */
data class ComposeParams(
    var fileType: Int
) {
    fun isTextOrEpub(): Boolean = fileType == FILE_TYPE_TXT || fileType == FILE_TYPE_EPUB

    override fun toString(): String {
        return "ShortComposeParams(fileType=$fileType)"
    }

    companion object {
        const val FILE_TYPE_UNKNOWN = 0
        const val FILE_TYPE_TXT = 1
        const val FILE_TYPE_EPUB = 2

        /**
         * The suffix match ignores case, so "Book.EPUB" gives FILE_TYPE_EPUB. A null path, or any
         * other extension, gives FILE_TYPE_UNKNOWN.
         */
        fun detectFileType(filePath: String?): Int {
            return when {
                filePath == null -> FILE_TYPE_UNKNOWN
                filePath.endsWith(".txt", ignoreCase = true) -> FILE_TYPE_TXT
                filePath.endsWith(".epub", ignoreCase = true) -> FILE_TYPE_EPUB
                else -> FILE_TYPE_UNKNOWN
            }
        }

        /**
         * Runs the same test as isTextOrEpub, but on a raw code.
         */
        fun isReadableType(fileType: Int): Boolean = fileType == FILE_TYPE_TXT || fileType == FILE_TYPE_EPUB
    }
}

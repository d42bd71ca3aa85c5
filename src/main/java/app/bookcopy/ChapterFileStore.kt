package app.bookcopy

import splitties.init.appCtx
import java.io.File

/**
 * The chapter files kept on the device: one file per chapter, under files/books/<bookSkuId>/, holding
 * the chapter's text as the server sent it (encrypted when the chapter says so). The reader, the
 * offline download and the audio player read and write chapters through here.
 */
object ChapterFileStore {

    private const val DIR = "books"
    private const val EXT = ".txt"
    private const val READ_MARK = ".read"

    private fun root(): File = File(appCtx.filesDir, DIR)

    private fun bookDir(bookSkuId: String?): File = File(root(), bookSkuId.orEmpty())

    @JvmStatic
    fun getFile(bookSkuId: String?, chapterNumber: Int): File = File(bookDir(bookSkuId), "$chapterNumber$EXT")

    @JvmStatic
    fun getChapterFile(bookSkuId: String?, chapterNumber: Int): File = getFile(bookSkuId, chapterNumber)

    /** The chapter file's path, or null when the book is unknown. */
    @JvmStatic
    fun getPath(bookSkuId: String?, chapterNumber: Int): String? =
        if (bookSkuId.isNullOrEmpty()) null else getFile(bookSkuId, chapterNumber).absolutePath

    @JvmStatic
    fun getFilePath(bookSkuId: String?, chapterNumber: Int): String? = getPath(bookSkuId, chapterNumber)

    @JvmStatic
    fun getChapterFilePath(bookSkuId: String?, chapterNumber: Int): String? = getPath(bookSkuId, chapterNumber)

    @JvmStatic
    fun getContentPath(bookSkuId: String?, chapterNumber: Int): String? = getPath(bookSkuId, chapterNumber)

    @JvmStatic
    fun exists(file: File?): Boolean = file != null && file.isFile && file.length() > 0

    /** True when the chapter's file is there and not empty; minSize is the smallest length that counts. */
    @JvmStatic
    @JvmOverloads
    fun hasChapterFile(bookSkuId: String?, chapterNumber: Int, minSize: Int = 0): Boolean {
        if (bookSkuId.isNullOrEmpty()) return false
        val file = getFile(bookSkuId, chapterNumber)
        return exists(file) && file.length() > minSize
    }

    @JvmStatic
    @JvmOverloads
    fun isCached(bookSkuId: String?, chapterNumber: Int, minSize: Int = 0): Boolean = hasChapterFile(bookSkuId, chapterNumber, minSize)

    @JvmStatic
    @JvmOverloads
    fun hasCache(bookSkuId: String?, chapterNumber: Int, minSize: Int = 0): Boolean = hasChapterFile(bookSkuId, chapterNumber, minSize)

    @JvmStatic
    fun isChapterCached(bookSkuId: String?, chapterNumber: Int): Boolean = hasChapterFile(bookSkuId, chapterNumber)

    @JvmStatic
    fun isChapterFileReady(bookSkuId: String?, chapterNumber: Int): Boolean = hasChapterFile(bookSkuId, chapterNumber)

    @JvmStatic
    fun isComplete(bookSkuId: String?, chapterNumber: Int): Boolean = hasChapterFile(bookSkuId, chapterNumber)

    @JvmStatic
    fun isDownloaded(bookSkuId: String?, chapterNumber: Int): Boolean = hasChapterFile(bookSkuId, chapterNumber)

    /** The chapter file's length in bytes, 0 when there is none. */
    @JvmStatic
    fun getSize(bookSkuId: String?, chapterNumber: Int): Long {
        if (bookSkuId.isNullOrEmpty()) return 0L
        val file = getFile(bookSkuId, chapterNumber)
        return if (file.isFile) file.length() else 0L
    }

    @JvmStatic
    fun getFileSize(bookSkuId: String?, chapterNumber: Int): Long = getSize(bookSkuId, chapterNumber)

    @JvmStatic
    fun getContentSize(bookSkuId: String?, chapterNumber: Int): Long = getSize(bookSkuId, chapterNumber)

    @JvmStatic
    fun getChapterFileSize(bookSkuId: String?, chapterNumber: Int): Long = getSize(bookSkuId, chapterNumber)

    @JvmStatic
    fun removeChapter(bookSkuId: String?, chapterNumber: Int): Boolean {
        if (bookSkuId.isNullOrEmpty()) return false
        val file = getFile(bookSkuId, chapterNumber)
        File(file.path + READ_MARK).delete()
        return !file.exists() || file.delete()
    }

    @JvmStatic
    fun deleteFile(bookSkuId: String?, chapterNumber: Int): Boolean = removeChapter(bookSkuId, chapterNumber)

    @JvmStatic
    fun deleteChapterFile(bookSkuId: String?, chapterNumber: Int): Boolean = removeChapter(bookSkuId, chapterNumber)

    @JvmStatic
    fun clearChapter(bookSkuId: String?, chapterNumber: Int): Boolean = removeChapter(bookSkuId, chapterNumber)

    @JvmStatic
    fun deleteChapterCache(bookSkuId: String?, chapterNumber: Int): Boolean = removeChapter(bookSkuId, chapterNumber)

    /** Deletes every chapter file of the book. */
    @JvmStatic
    fun clearBook(bookSkuId: String?): Boolean {
        if (bookSkuId.isNullOrEmpty()) return false
        return bookDir(bookSkuId).deleteRecursively()
    }

    /** Deletes every chapter file of every book. */
    @JvmStatic
    fun clearAll(): Boolean = root().deleteRecursively()

    @JvmStatic
    fun clearFiles(): Boolean = clearAll()

    /** Notes that the chapter was read (a mark file next to the chapter file). */
    @JvmStatic
    fun markRead(bookSkuId: String?, chapterNumber: Int) {
        if (bookSkuId.isNullOrEmpty()) return
        val mark = File(getFile(bookSkuId, chapterNumber).path + READ_MARK)
        try {
            mark.parentFile?.mkdirs()
            mark.createNewFile()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun isRead(bookSkuId: String?, chapterNumber: Int): Boolean =
        !bookSkuId.isNullOrEmpty() && File(getFile(bookSkuId, chapterNumber).path + READ_MARK).exists()
}

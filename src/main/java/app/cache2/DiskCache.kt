/*
 * Stores string values on disk through Glide's DiskLruCache, each entry written as the write time
 * in milliseconds, a newline byte and the UTF-8 text. Callers pass a URL or other string, and
 * toFileKey reduces it to a file key. put writes through an editor and commits only if the write
 * succeeds, and get2 reads the three parts back into a CacheModel. Errors in these paths are
 * printed and swallowed rather than thrown.
 */
package app.cache2

import com.bumptech.glide.disklrucache.DiskLruCache
import com.brirevik.android.app.common.util.CryptoUtil
import com.brirevik.android.app.common.util.DirUtils
import com.brirevik.android.app.data.model.CacheModel
import java.io.File
import java.nio.charset.Charset
import okio.buffer
import okio.sink
import okio.source

class DiskCache {

    val directory: File
    val maxSize: Long
    val maxCount: Int

    private var journal: DiskLruCache

    constructor(directory: File, maxSize: Long = DEFAULT_MAX_SIZE, maxCount: Int = DEFAULT_MAX_COUNT) {

        this.directory = directory
        this.maxSize = maxSize
        this.maxCount = maxCount
        // The journal is opened in the constructor, so a failure to open the directory propagates
        // to whoever builds the DiskCache.
        this.journal = DiskLruCache.open(
                directory,
                maxCount,
                1,
                maxSize
        )
    }

    private fun extractPath(url: String): String {
        var path: String = url
        try {
            val host = url.split("//")[1]
            val p1 = host.substring(host.indexOf("/"))
            path = p1
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return path
    }

    fun remove(url: String) {
        try {
            journal.remove(toFileKey(url))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun clearAll() {
        // Works on the directory through DirUtils rather than through the journal.
        DirUtils.clearDir(directory)
    }

    fun clearBook(bookId: String) {
        // Per-book entries are not removed from the disk cache.
    }

    /**
     * On a miss or any read error the returned CacheModel is the freshly constructed, unfilled
     * one; on a hit, updateTime is the moment the entry was written, not an expiry.
     */
    fun get2(url: String): CacheModel {
        val key = toFileKey(url)
        val model = CacheModel()
        try {

            val snapShot = journal[key]
            if (snapShot != null) {
                val source = snapShot.getFile(0).source()
                source!!.buffer().use { bufferedSource ->
                    val time = bufferedSource.readLong()
                    // Skips the newline byte that writeEntry puts after the timestamp.
                    bufferedSource.readByte()
                    val data = bufferedSource.readString(Charset.forName("UTF-8"))
                    model.updateTime = time
                    model.value = data
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }

    /**
     * HTTP URLs are keyed by path and query only, so the same path on two hosts maps to the same
     * entry; other strings are hashed whole.
     */
    private fun toFileKey(url: String): String {
        var key: String?
        if (url.startsWith("http")) {
            key = extractPath(url)
            key = CryptoUtil.md5String(key)
        } else {
            key = CryptoUtil.md5String(url)
        }
        return key!!
    }

    fun put(url: String, data: String) {

        // Blank data is not written, so a blank value leaves any previous entry for that key as it
        // was.
        if (data.isBlank()) return
        try {
            val key = toFileKey(url)
            // edit returns null while another edit of the same key is open, in which case this
            // write is skipped.
            val editor = journal.edit(key)
            if (editor != null) {
                if (writeEntry(editor, data)) {
                    editor.commit()
                } else {
                    editor.abort()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun writeEntry(editor: DiskLruCache.Editor, data: String): Boolean {
        val sink = editor.getFile(INDEX_META).sink()
        val buffer = sink.buffer()
        try {
            buffer.writeLong(System.currentTimeMillis())
                    .writeByte('\n'.code)
            buffer.writeString(data, Charset.forName("UTF-8"))
            buffer.flush()
            buffer.close()
            return true
        } catch (e: Exception) {
            return false
        }

    }

    companion object {

        private const val APP_VERSION = 1
        private const val VALUE_COUNT = 2
        private const val INDEX_META = 0
        private const val INDEX_BODY = 0

        private const val DEFAULT_MAX_SIZE: Long = 50 * 1024 * 1024
        private const val DEFAULT_MAX_COUNT = 1000
    }
}

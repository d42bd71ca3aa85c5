/*
 * Wraps the Room ChapterDao so callers can read, write, flag and delete Chapter rows, with most
 * calls passing the inherited deviceId as the user key. Updaters load a row by book and chapter
 * number, change fields in memory and write it back; they do nothing when no row exists, while
 * saveChapter creates a fresh Chapter instead. Some queries catch exceptions and fall back to 0,
 * an empty list or null; the other calls let DAO errors reach the caller. An instance comes either
 * from injection or from the lazily built companion instance.
 */
package com.brirevik.android.app.data.room.repository

import android.text.TextUtils
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.CollectionUtils
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.common.util.SignatureSecurityUtil
import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.dao.ChapterDao
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.ui.page.me.download.DownloadedBookInfo
import javax.inject.Inject
import javax.inject.Singleton
import app.bookcopy.ChapterFileStore

/**
 * Injection supplies the DAO here, while the companion builds its own instance from AppDatabase,
 * so both paths end up on the same chapter table.
 */
@Singleton
class ChapterRepository @Inject constructor(val dao: ChapterDao) : SystemInfoProvider() {

    /**
     * Returns a new mutable list, which is empty when the DAO gives null or no rows; a null
     * element inside the result would throw at the non-null assertion.
     */
    fun getChapters(bookSkuId: String?): List<Chapter> {
        val chapters = mutableListOf<Chapter>()
        val entities = dao.getChaptersByBookSkuId(deviceId, bookSkuId)
        if (!CollectionUtils.isListEmpty(entities)) {
            for (entity in entities!!) {
                chapters.add(entity!!)
            }
        }
        return chapters
    }

    fun countChapters(bookSkuId: String?) = dao.countChapters(deviceId, bookSkuId)

    fun getChapter(bookSkuId: String, chapterNumber: Int) =
        dao.getChapter(deviceId, bookSkuId, chapterNumber)

    /**
     * The JVM name avoids a clash between this getter and the getTotalSize() function below, which
     * would otherwise share the same signature.
     */
    @get:JvmName("getTotalSizeValue")
    val totalSize: Long
        get() {
            return try {
                dao.getTotalContentSize(deviceId) ?: 0L
            } catch (ex: Exception) {
                ex.printStackTrace()
                0L
            }
        }

    fun hasChapter(bookSkuId: String?, chapterNumber: Int) =
        dao.exists(deviceId, bookSkuId, chapterNumber)

    /**
     * A missing row yields false rather than throwing.
     */
    fun hasChapterFlag(bookSkuId: String?, chapterNumber: Int, flag: Int): Boolean {
        return dao.getChapter(deviceId, bookSkuId, chapterNumber)?.hasFlag(flag) ?: false
    }

    /**
     * Only the flag column is written back through setFlag, so other fields changed elsewhere on
     * the row are not overwritten.
     */
    fun clearFlag(bookSkuId: String?, chapterNumber: Int, flags: Int) {
        val entity = dao.getChapter(deviceId, bookSkuId, chapterNumber)
        if (entity != null) {
            entity.removeFlag(flags)
            dao.setFlag(deviceId, bookSkuId, chapterNumber, entity.flag)
        }
    }

    /**
     * Failures are logged and swallowed, so callers cannot tell whether any rows were removed.
     */
    fun clearTemp() {
        try {
            dao.deleteUndownloadedByUserId(deviceId)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Divides by 1024 until the value is under 1024 or the unit reaches TB, e.g. 1536 gives 1.5
     * and index 1, formatted as "1.50 KB"; String.format follows the default locale, so the
     * decimal separator can be a comma.
     */
    fun formatSize(bytes: Long): String {
        if (bytes <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var size = bytes.toDouble()
        var unitIndex = 0
        while (size >= 1024 && unitIndex < units.size - 1) {
            size /= 1024
            unitIndex++
        }
        return String.format("%.2f %s", size, units[unitIndex])
    }

    /**
     * Stamps the device as owner before writing and returns the DAO result, or 0 for a null
     * chapter.
     */
    fun insert(chapter: Chapter?): Long {
        return if (chapter != null) {
            chapter.userId = deviceId
            dao.insertOrUpdate(chapter)
        } else 0L
    }

    fun saveChapter(
        bookSkuId: String?,
        chapterNumber: Int,
        id: String,
        secret: String,
        freeContent: String,
        size: Int,
        isFree: Boolean,
        unlock: Boolean,
        title: String,
        originTitle: String,
        words: Int,
        preload: Boolean,
        flags: Int,
        downloadType: Int = 0
    ) {
        // Sign is 0 only when the signature check passes and no flags are given
        val s = if (SignatureSecurityUtil.hasScrambledSignature(MyApp.getInstance()) && flags == 0) 0 else 1
        // Reusing the stored row keeps fields this method does not set, such as flag, from being
        // reset.
        val entity = dao.getChapter(deviceId, bookSkuId, chapterNumber) ?: Chapter()
        entity.bookSkuId = bookSkuId ?: ""
        entity.userId = deviceId
        entity.chapterNumber = chapterNumber
        entity.id = id
        // An empty secret leaves the stored one in place rather than clearing it.
        if (secret.isNotEmpty()) {
            entity.secret = secret
        }
        entity.preContent = freeContent
        entity.beginOffset = 0
        // The passed size sets only endOffset, while contentSize below is measured from the file
        // store.
        entity.endOffset = size.toLong()
        entity.isFree = isFree
        entity.isUnlock = unlock
        entity.title = title
        entity.originTitle = originTitle
        entity.words = words
        entity.isPreload = preload
        // The flags argument feeds only this sign value; the row's flag field is not changed here.
        entity.sign = s
        val actualSize = ChapterFileStore.getContentSize(bookSkuId, chapterNumber)
        entity.contentSize = actualSize
        // An existing download type of 1 is kept
        val dt = if (entity.downloadType == 1) entity.downloadType else downloadType
        entity.downloadType = dt
        dao.insertOrUpdate(entity)
    }

    /** saveChapter under the name the short reader's download uses (download type 0). */
    fun insertChapter(
        bookSkuId: String?,
        chapterNumber: Int,
        id: String,
        secret: String,
        freeContent: String,
        size: Int,
        isFree: Boolean,
        unlock: Boolean,
        title: String,
        originTitle: String,
        words: Int,
        preload: Boolean,
        flags: Int
    ) = saveChapter(bookSkuId, chapterNumber, id, secret, freeContent, size, isFree, unlock, title, originTitle, words, preload, flags)

    /** Marks a stored chapter as unlocked (or locked again); nothing happens without a row. */
    fun setChapterUnlocked(bookSkuId: String?, chapterNumber: Int, unlocked: Boolean) {
        // Writes the whole row with update, so a missing row is simply skipped.
        dao.getChapter(deviceId, bookSkuId, chapterNumber)?.let {
            it.isUnlock = unlocked
            dao.update(it)
        }
    }

    fun addChapterFlag(bookSkuId: String?, chapterNumber: Int, flag: Int) = addFlag(bookSkuId, chapterNumber, flag)

    fun removeChapterFlag(bookSkuId: String?, chapterNumber: Int, flag: Int) = clearFlag(bookSkuId, chapterNumber, flag)

    /** A chapter counts as cached once its row is stored (rows are written with their content). */
    fun isChapterCached(bookSkuId: String?, chapterNumber: Int): Boolean = hasChapter(bookSkuId, chapterNumber)

    /**
     * Unlike insert, userId is not stamped, so the chapter is stored under whatever owner it
     * already carries.
     */
    fun save(chapter: Chapter?) {
        if (chapter != null) {
            dao.insertOrUpdate(chapter)
        }
    }

    fun updateChapter(
        bookSkuId: String?,
        chapterId: String,
        chapterNumber: Int,
        isFree: Boolean,
        unlock: Boolean,
        secret: String,
        words: Int
    ) {
        val entity = dao.getChapter(deviceId, bookSkuId, chapterNumber)
        if (entity != null) {
            entity.id = chapterId
            entity.isFree = isFree
            entity.isUnlock = unlock
            entity.words = words
            // An empty secret keeps the stored secret.
            if (!TextUtils.isEmpty(secret)) {
                entity.secret = secret
            }
            dao.insertOrUpdate(entity)
        }
    }

    /**
     * Writes only when isFree or isUnlock differ from the stored row; a change in id, words or
     * secret alone is not saved.
     */
    fun updateChapterIfChanged(
        bookSkuId: String?,
        chapterId: String,
        chapterNumber: Int,
        isFree: Boolean,
        unlock: Boolean,
        secret: String,
        words: Int
    ) {
        val entity = dao.getChapter(deviceId, bookSkuId, chapterNumber)
        if (entity != null && (entity.isFree != isFree || entity.isUnlock != unlock)) {
            entity.id = chapterId
            entity.isFree = isFree
            entity.isUnlock = unlock
            entity.words = words
            if (!TextUtils.isEmpty(secret)) {
                entity.secret = secret
            }
            dao.insertOrUpdate(entity)
        }
    }

    /**
     * Only endOffset changes; beginOffset keeps its stored value.
     */
    fun updateOffsets(bookSkuId: String?, chapterNumber: Int, endOffset: Long) {
        dao.getChapter(deviceId, bookSkuId, chapterNumber)?.let {
            it.endOffset = endOffset
            dao.update(it)
        }
    }

    /**
     * Passes the flags argument to setDownloadType.
     */
    fun updateFlags(bookSkuId: String?, chapterNumber: Int, flags: Int) {
        dao.setDownloadType(deviceId, bookSkuId, chapterNumber, flags)
    }

    /**
     * Hands the flag straight to the DAO without reading the row first, unlike addFlag below.
     */
    fun addFlagForBookSku(bookSkuId: String, chapterNumber: Int, flag: Int) {
        dao.addFlag(deviceId, bookSkuId, chapterNumber, flag)
    }

    /**
     * Returns the count from resetDownloadType, or 0 if the call throws.
     */
    fun countByIds(bookSkuIds: List<String>): Int {
        return try {
            dao.resetDownloadType(deviceId, bookSkuIds)
        } catch (ex: Exception) {
            ex.printStackTrace()
            0
        }
    }

    /**
     * These three calls pass no deviceId, so the DAO receives only book and chapter number.
     */
    fun updateFree(bookSkuId: String, chapterNumber: Int, preload: Boolean = true) {
        dao.setPreload(bookSkuId, chapterNumber, preload)
    }

    fun updateUnlock(bookSkuId: String, chapterNumber: Int, purchaseError: Boolean) {
        dao.setPurchaseError(bookSkuId, chapterNumber, purchaseError)
    }

    fun updateSecret(bookSkuId: String, chapterNumber: Int, secret: String) {
        dao.setSecret(bookSkuId, chapterNumber, secret)
    }

    /**
     * Loads the row, merges the flag in memory and writes back only the flag column; nothing
     * happens without a row.
     */
    fun addFlag(bookSkuId: String?, chapterNumber: Int, flag: Int) {
        val entity = dao.getChapter(deviceId, bookSkuId, chapterNumber)
        if (entity != null) {
            entity.addFlag(flag)
            dao.setFlag(deviceId, bookSkuId, chapterNumber, entity.flag)
        }
    }

    /**
     * Each of these four getters returns a count from the DAO query its body names, scoped to this
     * device and book.
     */
    fun getFlag(bookSkuId: String?) = dao.countFreeUndownloaded(deviceId, bookSkuId)

    fun getStatus(bookSkuId: String?) = dao.countDownloaded(deviceId, bookSkuId)

    fun getUnfinishedCount(bookSkuId: String?) =
        dao.countUnlockedUndownloaded(deviceId, bookSkuId)

    fun getDownloadedCount(bookSkuId: String?) = dao.countFreeOrUnlocked(deviceId, bookSkuId)

    /**
     * Removes the row for this chapter number rather than changing a field.
     */
    fun updateSign(bookSkuId: String?, chapterNumber: Int) {
        dao.deleteByChapterNumber(deviceId, bookSkuId, chapterNumber)
    }

    /**
     * No device is passed, so the DAO clears chapters regardless of owner.
     */
    fun deleteAll() {
        dao.clearChapters()
    }

    /**
     * Unlike clearTemp, no deviceId is passed, and errors are logged and swallowed.
     */
    fun clearCache() {
        try {
            dao.deleteAllUndownloaded()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun deleteByBook(bookSkuId: String?) {
        dao.deleteByBookId(deviceId, bookSkuId)
    }

    fun deleteChapters(bookSkuIds: List<String>) {
        dao.deleteByBookSkuIds(deviceId, bookSkuIds)
    }

    /**
     * A null originTitle skips the call; otherwise it is passed as the id to deleteById.
     */
    fun updateOriginTitle(bookSkuId: String?, originTitle: String?) {
        if (originTitle != null) {
            dao.deleteById(deviceId, bookSkuId, originTitle)
        }
    }

    /**
     * Returns how many rows deleteDownloadedByBookSkuIds reports, or 0 when it throws.
     */
    fun countDownloaded(bookSkuIds: List<String>): Int {
        return try {
            dao.deleteDownloadedByBookSkuIds(deviceId, bookSkuIds)
        } catch (ex: Exception) {
            ex.printStackTrace()
            0
        }
    }

    fun deleteDownloaded() {
        dao.deleteByUserId(deviceId)
    }

    /**
     * Query errors give an empty list, so an empty result can also mean a failed read.
     */
    val downloadTasks: List<DownloadedBookInfo>
        get() {
            return try {
                dao.getDownloadedBooks(deviceId)
            } catch (ex: Exception) {
                ex.printStackTrace()
                emptyList()
            }
        }

    /**
     * Returns null on failure, which callers can tell apart from an empty list.
     */
    fun getAllChapters(): List<Chapter>? {
        return try {
            dao.getAllChapters(deviceId)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    fun findChapter(bookSkuId: String?, chapterNumber: Int) =
        dao.getChapter(deviceId, bookSkuId, chapterNumber)

    fun queryChapter(bookSkuId: String?, chapterNumber: Int) =
        findChapter(bookSkuId, chapterNumber)

    /**
     * Never returns null; an unsaved blank Chapter stands in when no row matches.
     */
    fun getChapterOrNew(bookSkuId: String?, chapterNumber: Int): Chapter {
        return dao.getChapter(deviceId, bookSkuId, chapterNumber) ?: Chapter()
    }

    /**
     * Gives -1 when no row for this device and book has the chapter id.
     */
    fun getChapterNumber(bookSkuId: String?, chapterId: String): Int {
        ConvertUtils.safeParseInt(bookSkuId)
        val chapter = dao.getChapterById(deviceId, bookSkuId, chapterId)
        return chapter?.chapterNumber ?: -1
    }

    /**
     * Looks up by book and number without deviceId, so rows of any owner can match.
     */
    fun findChapterByIndex(bookSkuId: String?, chapterNumber: Int) =
        dao.getChapterBySkuAndNumber(bookSkuId, chapterNumber)

    /** Bytes taken by all downloaded chapters; 0 when none or when the query fails. */
    fun getTotalSize(): Long {
        return try {
            dao.getTotalContentSize(deviceId) ?: 0L
        } catch (ex: Exception) {
            ex.printStackTrace()
            0L
        }
    }

    companion object {
        /**
         * Built on first access from the database's chapter DAO.
         */
        val instance: ChapterRepository by lazy(LazyThreadSafetyMode.NONE) { createInstance() }

        // The name most callers use for the instance.
        @JvmName("obtainInstance")
        fun getInstance(): ChapterRepository = instance

        private fun createInstance(): ChapterRepository {
            return ChapterRepository(AppDatabase.getInstance().chapterDao())
        }
    }

    /** The chapter was read: its content-update mark is cleared. */
    fun updateReadState(bookSkuId: String?, chapterNumber: Int) =
        clearFlag(bookSkuId, chapterNumber, Chapter.FLAG_CONTENT_UPDATE)
}

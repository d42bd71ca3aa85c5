/*
 * Reads and writes chapter rows through ChapterDao, scoping most lookups and deletes by the
 * current user's id together with the book key and chapter number. Writes follow a fetch, mutate,
 * store pattern: a row is loaded, its fields are changed in place, then it is handed back through
 * insert or update. Some methods (getChapterGlobal, updateChapterFree, updateChapterPreload,
 * updateChapterSecret, deleteAllChapters) pass no user id, so they reach rows without the user
 * filter. Instances come from injection or from getInstance.
 */
package com.brirevik.android.app.data.room.repository

import com.brirevik.android.app.common.util.CollectionUtils
import com.brirevik.android.app.common.util.ValidationUtils
import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.dao.ChapterDao
import com.brirevik.android.app.data.room.entity.Chapter
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ChapterDataSource @Inject constructor(
    private val dao: ChapterDao
) : BaseDataSource() {

    /**
     * Writes a full chapter record; fields not assigned below, such as chapterNumber, keep the
     * values of whichever object the next lines pick.
     */
    fun saveChapter(
        bookSkuId: String?,
        chapterNumber: Int,
        id: String,
        secret: String,
        freeContent: String,
        totalWordCount: Int,
        chapterEntity: Chapter?,
        isFree: Boolean,
        isUnlock: Boolean,
        title: String,
        originTitle: String,
        wordCount: Int,
        isPre: Boolean
    ) {
        val existingChapter = dao.getChapter(currentUserId(), bookSkuId, chapterNumber)
        // A stored row for this user takes precedence over the passed chapterEntity, and a blank
        // Chapter is the last resort.
        val chapter = existingChapter ?: chapterEntity ?: Chapter()
        chapter.bookSkuId = bookSkuId ?: ""
        chapter.userId = currentUserId()
        chapter.id = id
        // An empty secret leaves the previously stored secret in place rather than clearing it.
        if (secret.isNotEmpty()) {
            chapter.secret = secret
        }
        chapter.preContent = freeContent
        chapter.beginOffset = 0L
        // The offsets span the whole chapter: a totalWordCount of 3200 gives the range 0 to 3200.
        chapter.endOffset = totalWordCount.toLong()
        chapter.isFree = isFree
        chapter.isUnlock = isUnlock
        chapter.title = title
        chapter.originTitle = originTitle
        chapter.words = wordCount
        chapter.isPreload = isPre
        dao.insert(chapter)
    }

    /**
     * Does nothing when the user has no row for this chapter; otherwise rewrites the id, both
     * flags and the word count.
     */
    fun updateChapterState(
        bookSkuId: String?,
        chapterId: String,
        chapterNumber: Int,
        isFree: Boolean,
        isUnlock: Boolean,
        totalWordsCount: Int
    ) {
        val chapter = dao.getChapter(currentUserId(), bookSkuId, chapterNumber)
        if (chapter != null) {
            chapter.id = chapterId
            chapter.isFree = isFree
            chapter.isUnlock = isUnlock
            chapter.words = totalWordsCount
            dao.insert(chapter)
        }
    }

    fun updateChapterStateIfChanged(
        bookSkuId: String?,
        chapterId: String,
        chapterNumber: Int,
        isFree: Boolean,
        isUnlock: Boolean,
        totalWordsCount: Int
    ) {
        val chapter = dao.getChapter(currentUserId(), bookSkuId, chapterNumber)
        if (chapter == null) {
            return
        }
        // Only the two flags decide whether to write, so a differing chapterId or word count alone
        // is not saved.
        if (chapter.isFree == isFree && chapter.isUnlock == isUnlock) {
            return
        }
        chapter.id = chapterId
        chapter.isFree = isFree
        chapter.isUnlock = isUnlock
        chapter.words = totalWordsCount
        dao.insert(chapter)
    }

    /**
     * Returns the DAO's insert result, or 0 when no entity is given; the entity is stamped with
     * the current user first.
     */
    fun insertChapter(chapterEntity: Chapter?): Long {
        if (chapterEntity != null) {
            chapterEntity.userId = currentUserId()
            return dao.insert(chapterEntity)
        }
        return 0L
    }

    fun updateChapterWords(
        bookSkuId: String,
        chapterNumber: Int,
        totalWordsCount: Int
    ) {
        dao.getChapter(currentUserId(), bookSkuId, chapterNumber)?.let {
            it.words = totalWordsCount
            dao.update(it)
        }
    }

    fun updateChapterPreload(
        bookSkuId: String,
        chapterNumber: Int,
        isPre: Boolean = true
    ) {
        // Matches by book and chapter number only, with no user id.
        dao.setPreload(bookSkuId, chapterNumber, isPre)
    }

    fun findChapter(bookSkuId: String?, chapterNumber: Int): Chapter? {
        return getChapter(bookSkuId, chapterNumber)
    }

    fun getChapter(bookSkuId: String?, chapterNumber: Int): Chapter? {
        return dao.getChapter(currentUserId(), bookSkuId, chapterNumber)
    }

    fun getChapterNumber(bookSkuId: String?, chapterId: String): Int {
        ValidationUtils.check(bookSkuId)
        val chapter = dao.getChapterById(currentUserId(), bookSkuId, chapterId)
        // -1 means this user has no chapter with that id in the book.
        return chapter?.chapterNumber ?: -1
    }

    fun getChapterGlobal(bookSkuId: String?, chapterNumber: Int): Chapter? {
        return dao.getChapterBySkuAndNumber(bookSkuId, chapterNumber)
    }

    fun getChapterOrNew(bookSkuId: String?, chapterNumber: Int): Chapter {
        return dao.getChapter(currentUserId(), bookSkuId, chapterNumber) ?: Chapter()
    }

    fun updateChapterFree(
        bookSkuId: String,
        chapterNumber: Int,
        isFree: Boolean
    ) {
        // The lookup ignores the user, so the flag goes to whichever row the DAO returns for this
        // book and number.
        dao.getChapterBySkuAndNumber(bookSkuId, chapterNumber)?.let {
            it.isFree = isFree
            dao.update(it)
        }
    }

    fun updateChapterSecret(
        bookSkuId: String,
        chapterNumber: Int,
        secret: String
    ) {
        dao.setSecret(bookSkuId, chapterNumber, secret)
    }

    fun deleteChapter(bookSkuId: String?, chapterNumber: Int) {
        dao.deleteByChapterNumber(currentUserId(), bookSkuId, chapterNumber)
    }

    /**
     * Passes no user id, unlike the other delete methods.
     */
    fun deleteAllChapters() {
        dao.clearChapters()
    }

    fun deleteChaptersByBook(bookSkuId: String?) {
        dao.deleteByBookId(currentUserId(), bookSkuId)
    }

    fun deleteChapters(bookSkuIds: List<String>) {
        dao.deleteByBookSkuIds(currentUserId(), bookSkuIds)
    }

    fun deleteUserChapters() {
        dao.deleteByUserId(currentUserId())
    }

    fun updateChapterContent(bookSkuId: String?, newContent: String?) {
        // Null content leaves every row untouched; otherwise each of the user's chapters in this
        // book gets the same preContent, one update per row.
        if (newContent != null) {
            dao.getChaptersByBookSkuId(currentUserId(), bookSkuId)?.forEach {
                it.preContent = newContent
                dao.update(it)
            }
        }
    }

    fun getChapters(bookSkuId: String?): List<Chapter> {
        val result = ArrayList<Chapter>()
        // Rows are copied into a fresh list, so a null or empty DAO result yields an empty list
        // rather than null.
        val chapters = dao.getChaptersByBookSkuId(currentUserId(), bookSkuId)
        if (!chapters.isNullOrEmpty()) {
            for (i in 0 until chapters!!.size) {
                result.add(chapters[i]!!)
            }
        }
        return result
    }

    fun getChapterCount(bookSkuId: String?): Int {
        return dao.countChapters(currentUserId(), bookSkuId)
    }

    fun getDao(): ChapterDao {
        return dao
    }

    fun getUserChapter(bookSkuId: String, chapterNumber: Int): Chapter? {
        return dao.getChapter(currentUserId(), bookSkuId, chapterNumber)
    }

    fun isChapterUnlocked(bookSkuId: String?, chapterNumber: Int): Boolean {
        // False both when the row is locked and when no row exists.
        return dao.getChapter(currentUserId(), bookSkuId, chapterNumber)?.isUnlock == true
    }

    companion object {

        private val instanceHolder = lazy(LazyThreadSafetyMode.NONE) {
            // Built on the first getInstance call from the shared database's DAO, outside
            // injection.
            ChapterDataSource(AppDatabase.getInstance().chapterDao())
        }

        fun getInstance(): ChapterDataSource = instanceHolder.value
    }
}

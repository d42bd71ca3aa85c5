/*
 * Stores per-user, per-book chapter rows keyed by userId and bookSkuId, inheriting the generic
 * insert, update, delete and upsert helpers from BaseDao. The queries track download state through
 * downloadType, where the downloaded counts, the size total and the per-book summary all select
 * downloadType = 1 and the cleanup deletes select downloadType = 0. They also track free and
 * unlock state, content size and bit flags. getChapterBySkuAndNumber, setPreload, setPurchaseError
 * and setSecret have no userId condition, so they match that book and chapter for any user.
 */
package com.brirevik.android.app.data.room.dao

import androidx.room.Dao
import androidx.room.Query
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.ui.page.me.download.DownloadedBookInfo

@Dao
abstract class ChapterDao : BaseDao<Chapter>() {

    /**
     * Without a userId filter, LIMIT 1 returns whichever matching row SQLite yields first when
     * several users hold the same chapter.
     */
    @Query("SELECT * FROM chapter WHERE bookSkuId = :bookSkuId AND chapterNumber = :chapterNumber LIMIT 1")
    abstract fun getChapterBySkuAndNumber(bookSkuId: String?, chapterNumber: Int): Chapter?

    @Query("SELECT * FROM chapter WHERE userId = :userId AND bookSkuId = :bookSkuId AND chapterNumber = :chapterNumber LIMIT 1")
    abstract fun getChapter(userId: String, bookSkuId: String?, chapterNumber: Int): Chapter?

    @Query("DELETE FROM chapter")
    abstract fun clearChapters()

    /**
     * Results are sorted by chapterNumber ascending, so callers get reading order for that path
     * and type.
     */
    @Query("select * from chapter where userId = :userId AND bookSkuId = :bookSkuId AND chapterPath = :bookPath and chapterType = :chapterType order by `chapterNumber`")
    abstract fun getChaptersByPath(userId: String, bookSkuId: String?, bookPath: String, chapterType: Int): List<Chapter>

    /**
     * Returns a list even though it filters by id, so a caller should expect zero, one or more
     * rows.
     */
    @Query("SELECT * FROM chapter WHERE userId = :userId AND bookSkuId = :bookSkuId AND id = :id")
    abstract fun getChapterListById(userId: String, bookSkuId: String?, id: Int): List<Chapter>?

    @Query("DELETE FROM chapter WHERE userId = :userId AND bookSkuId = :bookSkuId AND chapterNumber = :chapterNumber")
    abstract fun deleteByChapterNumber(userId: String, bookSkuId: String?, chapterNumber: Int)

    /**
     * Removes every chapter of one book for this user, whatever its download state.
     */
    @Query("DELETE FROM chapter WHERE userId = :userId AND bookSkuId = :bookSkuId")
    abstract fun deleteByBookId(userId: String, bookSkuId: String?)

    /**
     * LIMIT 1 returns a single row even if the id matches more than one.
     */
    @Query("SELECT * FROM chapter WHERE userId = :userId AND bookSkuId = :bookSkuId AND id = :id LIMIT 1")
    abstract fun getChapterById(userId: String, bookSkuId: String?, id: String): Chapter?

    @Query("DELETE FROM chapter WHERE userId = :userId AND bookSkuId = :bookSkuId AND id = :id")
    abstract fun deleteById(userId: String, bookSkuId: String?, id: String)

    /**
     * Overwrites the whole flag value; addFlag below ORs bits in instead, so a stored 1 with
     * addFlag(2) becomes 3, while setFlag(2) would leave 2.
     */
    @Query("UPDATE chapter SET flag = :flag WHERE userId = :userId AND bookSkuId = :bookSkuId AND chapterNumber = :chapterNumber")
    abstract fun setFlag(userId: String, bookSkuId: String?, chapterNumber: Int, flag: Int)

    @Query("UPDATE chapter SET contentSize = :contentSize WHERE userId = :userId AND bookSkuId = :bookSkuId AND chapterNumber = :chapterNumber")
    abstract fun setContentSize(userId: String, bookSkuId: String?, chapterNumber: Int, contentSize: Long)

    @Query("UPDATE chapter SET downloadType = :downloadType WHERE userId = :userId AND bookSkuId = :bookSkuId AND chapterNumber = :chapterNumber")
    abstract fun setDownloadType(userId: String, bookSkuId: String?, chapterNumber: Int, downloadType: Int)

    /**
     * SQL SUM yields NULL when no rows match, which is why the result is nullable; the total spans
     * all of the user's books.
     */
    @Query("SELECT SUM(contentSize) FROM chapter WHERE userId = :userId AND downloadType = 1")
    abstract fun getTotalContentSize(userId: String): Long?

    @Query("UPDATE chapter SET flag = flag|:flag WHERE userId = :userId AND bookSkuId = :bookSkuId AND chapterNumber = :chapterNumber")
    abstract fun addFlag(userId: String, bookSkuId: String?, chapterNumber: Int, flag: Int)

    /**
     * Counts every chapter row of the book, whatever its download or lock state.
     */
    @Query("SELECT COUNT(*) FROM chapter WHERE userId = :userId AND bookSkuId = :bookSkuId")
    abstract fun countChapters(userId: String, bookSkuId: String?): Int

    /**
     * In SQL, downloadType != 1 is not true when downloadType is NULL, so rows with a NULL
     * downloadType are not counted here or in the other != 1 counts.
     */
    @Query("SELECT COUNT(*) FROM chapter WHERE userId = :userId AND bookSkuId = :bookSkuId AND isFree = 1 AND downloadType != 1")
    abstract fun countFreeUndownloaded(userId: String, bookSkuId: String?): Int

    /**
     * Uses the same downloadType = 1 test as getTotalContentSize and getDownloadedBooks.
     */
    @Query("SELECT COUNT(*) FROM chapter WHERE userId = :userId AND bookSkuId = :bookSkuId AND downloadType = 1")
    abstract fun countDownloaded(userId: String, bookSkuId: String?): Int

    /**
     * Counts only paid chapters (isFree = 0) that are unlocked and not yet downloaded.
     */
    @Query("SELECT COUNT(*) FROM chapter WHERE userId = :userId AND bookSkuId = :bookSkuId AND isFree = 0 AND isUnlock = 1 AND downloadType != 1")
    abstract fun countUnlockedUndownloaded(userId: String, bookSkuId: String?): Int

    /**
     * 检查是否存在
     */
    fun exists(userId: String, bookSkuId: String?, chapterNumber: Int): Boolean {
        // Matches on userId as well, unlike getChapterBySkuAndNumber.
        return getChapter(userId, bookSkuId, chapterNumber) != null
    }

    /**
     * Every chapter counted by countFreeUndownloaded or countUnlockedUndownloaded is also counted
     * here; for 3 free and 2 unlocked paid undownloaded chapters, this returns 5.
     */
    @Query("SELECT COUNT(*) FROM chapter WHERE userId = :userId AND bookSkuId = :bookSkuId AND (isFree = 1 OR isUnlock = 1) AND downloadType != 1")
    abstract fun countFreeOrUnlocked(userId: String, bookSkuId: String?): Int

    /**
     * Returns all chapter rows of the user across books.
     */
    @Query("SELECT * FROM chapter WHERE userId = :userId")
    abstract fun getAllChapters(userId: String): List<Chapter>?

    @Query("SELECT * FROM chapter WHERE userId = :userId AND bookSkuId = :bookSkuId")
    abstract fun getChaptersByBookSkuId(userId: String, bookSkuId: String?): List<Chapter>?

    @Query("UPDATE chapter SET isPreload = :isPreload WHERE bookSkuId = :bookSkuId AND chapterNumber = :chapterNumber")
    abstract fun setPreload(bookSkuId: String, chapterNumber: Int, isPreload: Boolean)

    /**
     * Like setPreload, this updates the chapter for every user holding that bookSkuId and
     * chapterNumber.
     */
    @Query("UPDATE chapter SET chapterPurchaseError = :chapterPurchaseError WHERE bookSkuId = :bookSkuId AND chapterNumber = :chapterNumber")
    abstract fun setPurchaseError(bookSkuId: String, chapterNumber: Int, chapterPurchaseError: Boolean)

    /**
     * 获取所有已下载的书籍信息
     * @param userId 用户ID
     * @return 下载书籍信息列表
     */
    @Query(
        """
        SELECT 
            b.bookId AS bookId,
            c.bookSkuId AS bookSkuId,
            b.bookName AS bookName,
            b.cover AS cover,
            b.chapterType AS chapterType,
            b.chapterNumber AS chapterNumber,
            b.splitChapterNumber AS splitChapterNumber,
            COUNT(*) AS downloadedChapterCount,
            COALESCE(SUM(c.contentSize), 0) AS totalSize
        FROM chapter c
        INNER JOIN book b ON c.bookSkuId = b.bookSkuId AND c.userId = b.userId
        WHERE c.userId = :userId 
            AND c.downloadType = 1
        GROUP BY b.bookId, c.bookSkuId, b.bookName, b.cover, b.chapterType, b.chapterNumber, b.splitChapterNumber, b.downloadTime
        ORDER BY b.downloadTime DESC
    """
    )
    /**
     * The inner join drops downloaded chapters whose book row for the same user is missing.
     * COUNT(*) gives downloaded chapters per book, and COALESCE turns a NULL size sum into 0.
     * Groups also split by downloadTime and are ordered newest first. The column aliases must
     * match DownloadedBookInfo properties for Room to map them.
     */
    abstract fun getDownloadedBooks(userId: String): List<DownloadedBookInfo>

    /**
     * 删除指定用户的所有未下载章节
     * @param userId 用户ID
     */
    @Query("DELETE FROM chapter WHERE userId = :userId AND downloadType = 0")
    abstract fun deleteUndownloadedByUserId(userId: String)

    /**
     * Applies to all users, unlike deleteUndownloadedByUserId.
     */
    @Query("DELETE FROM chapter WHERE downloadType = 0")
    abstract fun deleteAllUndownloaded()

    /**
     * No userId condition, so every user's copy of that chapter receives the same secret.
     */
    @Query("UPDATE chapter SET secret = :secret WHERE bookSkuId = :bookSkuId AND chapterNumber = :chapterNumber")
    abstract fun setSecret(bookSkuId: String?, chapterNumber: Int, secret: String)

    /**
     * 删除指定用户的所有章节
     * @param userId 用户ID
     */
    @Query("DELETE FROM chapter WHERE userId = :userId")
    abstract fun deleteByUserId(userId: String)

    /**
     * 删除指定用户和章节类型的所有章节
     * @param userId 用户ID
     * @param type 章节类型
     */
    @Query("DELETE FROM chapter WHERE userId = :userId AND chapterType = :type")
    abstract fun deleteByType(userId: String, type: Int)

    /**
     * 重置下载类型
     * @param userId 用户ID
     * @param bookSkuIds 书籍SKU IDs列表
     */
    @Query("UPDATE chapter SET downloadType = 0 WHERE userId = :userId AND bookSkuId IN (:bookSkuIds) AND downloadType = 1")
    abstract fun resetDownloadType(userId: String, bookSkuIds: List<String>): Int

    /**
     * 删除下载章节
     * @param userId 用户ID
     * @param bookSkuIds 书籍SKU IDs列表
     */
    @Query("DELETE FROM chapter WHERE userId = :userId AND bookSkuId IN (:bookSkuIds) AND downloadType = 1")
    abstract fun deleteDownloadedByBookSkuIds(userId: String, bookSkuIds: List<String>): Int

    /**
     * 删除章节
     * @param userId 用户ID
     * @param bookSkuIds 书籍SKU IDs列表
     */
    @Query("DELETE FROM chapter WHERE userId = :userId AND bookSkuId IN (:bookSkuIds)")
    abstract fun deleteByBookSkuIds(userId: String, bookSkuIds: List<String>)

}

/*
 * Reads and updates book rows keyed by user, book ID and SKU. Many lookups also accept rows whose
 * userId is 'recommend' or empty, so those rows are seen by every user. Bookshelf queries keep
 * rows with isAddBookShelf = 1 and bookStatus 1, 2 or 3, newest latestOpenBookTime first. A
 * downloadTime above 0 marks a downloaded SKU, and maxReadChapterNum only grows. A few writes take
 * a Continuation and run as Kotlin suspend functions.
 */
package com.brirevik.android.app.data.room.dao;

import org.jetbrains.annotations.Nullable;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Query;

import com.brirevik.android.app.data.room.entity.Book;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

@Dao
public abstract class BookDao extends BaseDao<Book> {


    @Query("SELECT * FROM book")
    public abstract @Nullable List<Book> getAllBooks();

    /**
     * Unlike observeShelfBooks, this matches only the user's own rows and also filters by
     * bookStatus.
     */
    @Query("select * from book where userId = :userId and isAddBookShelf = 1 and (bookStatus = 1 or bookStatus = 2 or bookStatus = 3) order by latestOpenBookTime desc")
    public abstract @Nullable List<Book> getBookshelfBooks(@NotNull String userId);

    /**
     * Room re-runs the query and emits a fresh list whenever the book table changes.
     */
    @Query("select * from book where userId = :userId and isAddBookShelf = 1 and (bookStatus = 1 or bookStatus = 2 or bookStatus = 3) order by latestOpenBookTime desc")
    public abstract @NotNull Flow<List<Book>> observeBookshelfBooks(@NotNull String userId);

    /**
     * Returns the user's rows plus every 'recommend' or empty-user row, whatever their shelf or
     * status values.
     */
    @Query("SELECT * FROM book where userId = :userId or userId = 'recommend' or userId = ''")
    public abstract @Nullable List<Book> getUserBooks(@NotNull String userId);

    /**
     * The user's row and a shared row may both match; Room returns the first row SQLite yields, or
     * null when none match.
     */
    @Query("SELECT * FROM book where bookId = :bookId and (userId = :userId or userId = 'recommend' or userId = '')")
    public abstract @Nullable Book getBookById(@Nullable String bookId, @NotNull String userId);

    @Query("SELECT * FROM book where bookId = :bookId and bookSkuId = :bookSkuId and userId = :userId")
    public abstract @Nullable Book getBookByIdAndSku(@NotNull String bookId, @NotNull String bookSkuId, @NotNull String userId);

    @Query("SELECT * FROM book where bookPath = :path limit 1")
    public abstract @Nullable Book getBookByPath(@NotNull String path);

    /**
     * Rewrites the SKU of every row of that book for the user; a null userId matches no row, so
     * nothing changes.
     */
    @Query("UPDATE book SET bookSkuId = :bookSkuId WHERE bookId = :bookId and userId = :userId")
    public abstract void updateBookSkuId(@NotNull String bookSkuId, @NotNull String bookId, @Nullable  String userId);

    @Query("SELECT * FROM book where bookId = :bookId and (userId = :userId or userId = 'recommend' or userId = '')")
    public abstract @NotNull Flow<Book> observeBookById(@Nullable String bookId, @NotNull String userId);

    /**
     * Yields true or false from downloadTime > 0 for the first matching row, and null when the
     * user has no row for the SKU.
     */
    @Query("SELECT downloadTime > 0 FROM book WHERE bookSkuId = :bookSkuId AND userId = :userId LIMIT 1")
    public abstract @Nullable Boolean isDownloaded(@Nullable String bookSkuId, @NotNull String userId);

    /**
     * A positive time makes isDownloaded true and puts the SKU in the downloaded-book queries.
     */
    @Query("UPDATE book SET downloadTime = :downloadTime WHERE bookSkuId = :bookSkuId AND userId = :userId")
    public abstract void updateDownloadTime(@Nullable String bookSkuId, @NotNull String userId, long downloadTime);


    @Query("UPDATE book SET flag = :flag WHERE bookSkuId = :bookSkuId AND userId = :userId")
    public abstract void updateFlag(@Nullable String bookSkuId, @NotNull String userId, int flag);

    // 获取已下载书籍，按下载时间倒序排列
    @Query("SELECT * FROM book WHERE userId = :userId AND downloadTime > 0 ORDER BY downloadTime DESC")
    public abstract @Nullable List<Book> getDownloadedBooks(@NotNull String userId);

    // 获取已下载书籍，按下载时间倒序排列
    @Query("SELECT * FROM book WHERE userId = :userId AND downloadTime > 0 ORDER BY downloadTime DESC")
    public abstract @NotNull Flow<List<Book>> observeDownloadedBooks(@NotNull String userId);

    /**
     * Removes the rows outright and returns how many went; an empty list matches nothing.
     * clearDownloadTimes keeps the rows instead.
     */
    @Query("DELETE FROM book WHERE userId = :userId AND bookSkuId IN (:bookSkuIds)")
    public abstract int deleteBookSkus(@NotNull String userId, @NotNull List<String> bookSkuIds);

    @Query("SELECT chapterType FROM book WHERE bookId = :bookId AND userId = :userId LIMIT 1")
    public abstract @Nullable Integer getChapterType(@Nullable String bookId, @NotNull String userId);

    @Query("SELECT chapterType FROM book WHERE bookSkuId = :bookSkuId AND userId = :userId LIMIT 1")
    public abstract @Nullable  Integer getChapterTypeBySku(@Nullable String bookSkuId, @NotNull String userId);

    @Query("UPDATE book SET chapterType = :chapterType WHERE bookId = :bookId and userId = :userId")
    public abstract void updateChapterType(int chapterType, @Nullable String bookId, @NotNull String userId);

    // 只更新 downloadTime 为 0，不删除书籍
    @Query("UPDATE book SET downloadTime = 0 WHERE userId = :userId AND bookSkuId IN (:bookSkuIds)")
    public abstract int clearDownloadTimes(@NotNull String userId, @NotNull List<String> bookSkuIds);

    @Query("UPDATE book SET bookStatus = :bookStatus WHERE bookId = :bookId and userId = :userId")
    public abstract void updateBookStatus(int bookStatus, @NotNull String bookId, @NotNull String userId);

    /**
     * Counts across all users; a null SKU counts 0, because equality with NULL never holds.
     */
    @Query("select count(*) from book where bookSkuId = :bookSkuId")
    public abstract int countBySku(@Nullable String bookSkuId);

    /**
     * Returns at most 10 rows, newest open first, with no shelf filter; isOpenedReader must equal
     * the given flag.
     */
    @Query("select * from book where userId = :userId and (bookStatus = 1 or bookStatus = 2 or bookStatus = 3) and isOpenedReader = :isOpenedReader order by latestOpenBookTime desc limit 10")
    public abstract @Nullable List<Book> getRecentReadingBooks(@NotNull String userId,boolean isOpenedReader);

    /**
     * Spans every userId, so the result may belong to any user.
     */
    @Query("select * from book order by latestOpenBookTime desc limit 1")
    public abstract @Nullable Book getLatestOpenedBook();



    /**
     * Keeps the larger of the stored and given chapter: a stored 12 with chapterNum 9 stays 12,
     * and with 15 becomes 15. A NULL stored value makes the comparison NULL, so the ELSE branch
     * writes chapterNum. Returns the number of rows changed, which can include shared rows.
     */
    @Query("UPDATE book SET maxReadChapterNum = CASE WHEN maxReadChapterNum > :chapterNum THEN maxReadChapterNum ELSE :chapterNum END WHERE bookId = :bookId and (userId = :userId or userId = 'recommend' or userId = '')")
    public abstract int updateMaxReadChapter(@Nullable String bookId, @NotNull String userId,int chapterNum);

    @Query("UPDATE book SET appVersion = :appVersion WHERE bookId = :bookId and userId = :userId")
    public abstract void updateAppVersion(@NotNull String appVersion, @Nullable String bookId,@NotNull String userId);
    /**
     * 返回指定书籍已读到的最大章节号
     * @param bookId 书籍 ID
     * @return 最大章节号，如果不存在则返回 null
     */
    @Query("SELECT maxReadChapterNum FROM book WHERE bookId = :bookId and (userId = :userId or userId = 'recommend' or userId = '') LIMIT 1")
    public abstract @Nullable Integer getMaxReadChapterNum(@Nullable String bookId,@NotNull String userId);



    /**
     * Includes shared rows and ignores bookStatus, unlike observeBookshelfBooks, and sets no
     * order.
     */
    @Query("SELECT * FROM book where isAddBookShelf = 1 and (userId = :userId or userId = 'recommend' or userId = '')")
    public abstract @NotNull Flow<List<Book>> observeShelfBooks(@NotNull String userId);

    /**
     * The last OR sits outside the parentheses, so every empty-user row is returned whatever its
     * shelf, status or upload flag, next to the user's unuploaded shelf books.
     */
    @Query("SELECT * FROM book where (userId = :userId and isAddBookShelf = 1 and (bookStatus = 1 or bookStatus = 2 or bookStatus = 3) and isUploadServerSuccess = 0) or userId = ''")
    public abstract @Nullable List<Book> getUnuploadedShelfBooks(@NotNull String userId);


    /**
     * Same as getUnuploadedShelfBooks without the empty-user rows, and ordered by
     * latestOpenBookTime.
     */
    @Query("select * from book where userId = :userId and isAddBookShelf = 1 and (bookStatus = 1 or bookStatus = 2 or bookStatus = 3) and isUploadServerSuccess = 0")
    public abstract @Nullable List<Book> getUnuploadedBooks(@NotNull String userId);



    /**
     * Deletes the book for every userId, shared rows included.
     */
    @Query("delete from book where bookId = :bookId")
    public abstract void deleteBookById(@Nullable String bookId);

    /**
     * Removes only rows with exactly this userId; shared 'recommend' and empty-user rows stay.
     */
    @Query("delete from book where userId = :userId")
    public abstract @Nullable Object deleteUserBooks(@NotNull String userId, @NotNull Continuation<? super Unit> continuation);

    /**
     * Room deletes each given entity by its primary key, and skips entities with no matching row.
     */
    @Delete
    public abstract @Nullable Object deleteBooks(@NotNull List<Book> books, @NotNull Continuation<? super Unit> continuation);

    @Query("SELECT * FROM book where bookSkuId = :bookSkuId and userId = :userId")
    public abstract @Nullable Book getBookBySku(@Nullable String bookSkuId, @NotNull String userId);

    /**
     * Changes the status for every userId that holds this SKU, not only one user.
     */
    @Query("UPDATE book SET bookStatus = :bookStatus WHERE bookSkuId = :bookSkuId")
    public abstract @Nullable Object updateBookStatusBySku(@Nullable String bookSkuId, int bookStatus, @NotNull Continuation<? super Unit> continuation);



    /**
     * Lists bookSrcPath for every type 2 row across all users; the list is empty, not null, when
     * there are none.
     */
    @Query("select bookSrcPath from book where type = 2")
    public abstract @NotNull List<String> getLocalBookPaths();

}

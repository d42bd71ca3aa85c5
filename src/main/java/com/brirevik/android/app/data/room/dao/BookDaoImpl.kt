/*
 * Reads and writes book rows for each user, every row matched by the pair bookId and userId and
 * carrying fifty-four columns of metadata, reading position and download state. Four adapters hold
 * the entity-wide SQL: insert or ignore, insert or replace, update, and delete by the pair. The
 * other methods are single statements that bind their arguments by position and run in
 * performBlocking, performSuspending or createFlow, with full rows mapped by one private
 * converter. Many lookups also accept rows whose userId is 'recommend' or empty, so those rows
 * reach every user, while others match the exact userId only. The tags and bookSources columns go
 * through TagListConverter and StringListConverter, which are fetched from the database each time
 * they are used.
 */
package com.brirevik.android.app.data.room.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brirevik.android.app.data.room.entity.Book
import converter.SimpleTypeConverter
import converter.StringListConverter
import converter.TagListConverter
import kotlinx.coroutines.flow.Flow

/**
 * Data access for the book table (AppDatabase_Impl.bookDao()), in the form Room generates.
 * Book.tags and Book.bookSources go through the converters the database registers; the
 * builder also registers SimpleTypeConverter, which Room requires some DAO to claim, so this one does.
 */
class BookDaoImpl(__db: RoomDatabase) : BookDao() {
  private val __db: RoomDatabase = __db

  /**
   * The column list, the 54 placeholders and the bind indexes 1 to 54 must stay in the same order;
   * adding a column means extending all three. Under OR IGNORE a row that conflicts with a stored
   * one is dropped, and insert reports -1 for it.
   */
  private val __insertAdapterOfBook: EntityInsertAdapter<Book> = object : EntityInsertAdapter<Book>() {
    override fun createQuery(): String = "INSERT OR IGNORE INTO `book` (`bookId`,`bookSkuId`,`bookPath`,`bookSrcPath`,`bookName`,`type`,`latestOpenBookTime`,`addedTime`,`charset`,`fileType`,`bookStatus`,`userId`,`latestSyncTime`,`tocRule`,`author`,`authorAvatar`,`authorId`,`tags`,`viewsCount`,`description`,`publisher`,`cover`,`isAddBookShelf`,`isRecommend`,`isOpenedReader`,`isFinished`,`isUploadServerSuccess`,`chapterNumber`,`maxReadChapterNum`,`chapterId`,`chapterTitle`,`offsetForChapter`,`playbackProgress`,`resourceType`,`payType`,`traceId`,`bookSources`,`addShelfCount`,`languageCode`,`appVersion`,`splitChapterNumber`,`chapterType`,`audioChapterNumber`,`audioSplitChapterNumber`,`count`,`chapterCount`,`splitChapterCount`,`words`,`bookType`,`classicSentences`,`topic`,`topicContent`,`downloadTime`,`flag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: Book) {
      statement.bindText(1, entity.bookId)
      statement.bindText(2, entity.bookSkuId)
      statement.bindText(3, entity.bookPath)
      // bookSrcPath is one of four plain nullable text columns, along with charset, traceId and
      // languageCode. Each goes to bindNull when null, while the other text fields go straight to
      // bindText.
      val _v4 = entity.bookSrcPath
      if (_v4 == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _v4)
      }
      statement.bindText(5, entity.bookName)
      // type is later filtered on: getLocalBookPaths reads only rows where it is 2.
      statement.bindLong(6, entity.type.toLong())
      // latestOpenBookTime and addedTime are bound as text. The "order by latestOpenBookTime desc"
      // clauses below therefore sort by the stored text values.
      statement.bindText(7, entity.latestOpenBookTime)
      statement.bindText(8, entity.addedTime)
      val _v9 = entity.charset
      if (_v9 == null) {
        statement.bindNull(9)
      } else {
        statement.bindText(9, _v9)
      }
      statement.bindLong(10, entity.fileType.toLong())
      statement.bindLong(11, entity.bookStatus.toLong())
      statement.bindText(12, entity.userId)
      statement.bindLong(13, entity.latestSyncTime.toLong())
      statement.bindText(14, entity.tocRule)
      statement.bindText(15, entity.author)
      statement.bindText(16, entity.authorAvatar)
      statement.bindText(17, entity.authorId)
      // tags is turned into text by TagListConverter. A null result is stored as NULL and, when
      // read back, null is passed to stringToObject.
      val _tmp18: String? = __tagListConverter().objectToString(entity.tags)
      val _v18 = _tmp18
      if (_v18 == null) {
        statement.bindNull(18)
      } else {
        statement.bindText(18, _v18)
      }
      statement.bindLong(19, entity.viewsCount.toLong())
      statement.bindText(20, entity.description)
      statement.bindText(21, entity.publisher)
      statement.bindText(22, entity.cover)
      // The five boolean flags are stored as 1 or 0. That is what the queries below test with
      // isAddBookShelf = 1, isUploadServerSuccess = 0 and the bound isOpenedReader.
      statement.bindLong(23, if (entity.isAddBookShelf) 1L else 0L)
      statement.bindLong(24, if (entity.isRecommend) 1L else 0L)
      statement.bindLong(25, if (entity.isOpenedReader) 1L else 0L)
      statement.bindLong(26, if (entity.isFinished) 1L else 0L)
      statement.bindLong(27, if (entity.isUploadServerSuccess) 1L else 0L)
      statement.bindLong(28, entity.chapterNumber.toLong())
      statement.bindLong(29, entity.maxReadChapterNum.toLong())
      statement.bindText(30, entity.chapterId)
      statement.bindText(31, entity.chapterTitle)
      statement.bindLong(32, entity.offsetForChapter.toLong())
      // playbackProgress is the only real-valued column and is bound with bindDouble.
      statement.bindDouble(33, entity.playbackProgress)
      statement.bindLong(34, entity.resourceType.toLong())
      statement.bindLong(35, entity.payType.toLong())
      val _v36 = entity.traceId
      if (_v36 == null) {
        statement.bindNull(36)
      } else {
        statement.bindText(36, _v36)
      }
      // bookSources is serialized by StringListConverter in the same way as tags, with a null
      // result stored as NULL.
      val _tmp37: String? = __stringListConverter().objectToString(entity.bookSources)
      val _v37 = _tmp37
      if (_v37 == null) {
        statement.bindNull(37)
      } else {
        statement.bindText(37, _v37)
      }
      statement.bindLong(38, entity.addShelfCount.toLong())
      val _v39 = entity.languageCode
      if (_v39 == null) {
        statement.bindNull(39)
      } else {
        statement.bindText(39, _v39)
      }
      statement.bindText(40, entity.appVersion)
      statement.bindLong(41, entity.splitChapterNumber.toLong())
      statement.bindLong(42, entity.chapterType.toLong())
      statement.bindLong(43, entity.audioChapterNumber.toLong())
      statement.bindLong(44, entity.audioSplitChapterNumber.toLong())
      statement.bindLong(45, entity.count.toLong())
      statement.bindLong(46, entity.chapterCount.toLong())
      statement.bindLong(47, entity.splitChapterCount.toLong())
      statement.bindLong(48, entity.words.toLong())
      statement.bindLong(49, entity.bookType.toLong())
      statement.bindText(50, entity.classicSentences)
      statement.bindText(51, entity.topic)
      statement.bindText(52, entity.topicContent)
      // downloadTime above 0 is what isDownloaded and getDownloadedBooks treat as downloaded, and
      // clearDownloadTimes resets it to 0.
      statement.bindLong(53, entity.downloadTime.toLong())
      statement.bindLong(54, entity.flag.toLong())
    }
  }

  /**
   * Same 54 bindings as the IGNORE adapter. OR REPLACE removes a conflicting row first, so replace
   * overwrites every column, including ones the caller left at their defaults.
   */
  private val __insertAdapterOfBook_1: EntityInsertAdapter<Book> = object : EntityInsertAdapter<Book>() {
    override fun createQuery(): String = "INSERT OR REPLACE INTO `book` (`bookId`,`bookSkuId`,`bookPath`,`bookSrcPath`,`bookName`,`type`,`latestOpenBookTime`,`addedTime`,`charset`,`fileType`,`bookStatus`,`userId`,`latestSyncTime`,`tocRule`,`author`,`authorAvatar`,`authorId`,`tags`,`viewsCount`,`description`,`publisher`,`cover`,`isAddBookShelf`,`isRecommend`,`isOpenedReader`,`isFinished`,`isUploadServerSuccess`,`chapterNumber`,`maxReadChapterNum`,`chapterId`,`chapterTitle`,`offsetForChapter`,`playbackProgress`,`resourceType`,`payType`,`traceId`,`bookSources`,`addShelfCount`,`languageCode`,`appVersion`,`splitChapterNumber`,`chapterType`,`audioChapterNumber`,`audioSplitChapterNumber`,`count`,`chapterCount`,`splitChapterCount`,`words`,`bookType`,`classicSentences`,`topic`,`topicContent`,`downloadTime`,`flag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: Book) {
      statement.bindText(1, entity.bookId)
      statement.bindText(2, entity.bookSkuId)
      statement.bindText(3, entity.bookPath)
      val _v4 = entity.bookSrcPath
      if (_v4 == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _v4)
      }
      statement.bindText(5, entity.bookName)
      statement.bindLong(6, entity.type.toLong())
      statement.bindText(7, entity.latestOpenBookTime)
      statement.bindText(8, entity.addedTime)
      val _v9 = entity.charset
      if (_v9 == null) {
        statement.bindNull(9)
      } else {
        statement.bindText(9, _v9)
      }
      statement.bindLong(10, entity.fileType.toLong())
      statement.bindLong(11, entity.bookStatus.toLong())
      statement.bindText(12, entity.userId)
      statement.bindLong(13, entity.latestSyncTime.toLong())
      statement.bindText(14, entity.tocRule)
      statement.bindText(15, entity.author)
      statement.bindText(16, entity.authorAvatar)
      statement.bindText(17, entity.authorId)
      val _tmp18: String? = __tagListConverter().objectToString(entity.tags)
      val _v18 = _tmp18
      if (_v18 == null) {
        statement.bindNull(18)
      } else {
        statement.bindText(18, _v18)
      }
      statement.bindLong(19, entity.viewsCount.toLong())
      statement.bindText(20, entity.description)
      statement.bindText(21, entity.publisher)
      statement.bindText(22, entity.cover)
      statement.bindLong(23, if (entity.isAddBookShelf) 1L else 0L)
      statement.bindLong(24, if (entity.isRecommend) 1L else 0L)
      statement.bindLong(25, if (entity.isOpenedReader) 1L else 0L)
      statement.bindLong(26, if (entity.isFinished) 1L else 0L)
      statement.bindLong(27, if (entity.isUploadServerSuccess) 1L else 0L)
      statement.bindLong(28, entity.chapterNumber.toLong())
      statement.bindLong(29, entity.maxReadChapterNum.toLong())
      statement.bindText(30, entity.chapterId)
      statement.bindText(31, entity.chapterTitle)
      statement.bindLong(32, entity.offsetForChapter.toLong())
      statement.bindDouble(33, entity.playbackProgress)
      statement.bindLong(34, entity.resourceType.toLong())
      statement.bindLong(35, entity.payType.toLong())
      val _v36 = entity.traceId
      if (_v36 == null) {
        statement.bindNull(36)
      } else {
        statement.bindText(36, _v36)
      }
      val _tmp37: String? = __stringListConverter().objectToString(entity.bookSources)
      val _v37 = _tmp37
      if (_v37 == null) {
        statement.bindNull(37)
      } else {
        statement.bindText(37, _v37)
      }
      statement.bindLong(38, entity.addShelfCount.toLong())
      val _v39 = entity.languageCode
      if (_v39 == null) {
        statement.bindNull(39)
      } else {
        statement.bindText(39, _v39)
      }
      statement.bindText(40, entity.appVersion)
      statement.bindLong(41, entity.splitChapterNumber.toLong())
      statement.bindLong(42, entity.chapterType.toLong())
      statement.bindLong(43, entity.audioChapterNumber.toLong())
      statement.bindLong(44, entity.audioSplitChapterNumber.toLong())
      statement.bindLong(45, entity.count.toLong())
      statement.bindLong(46, entity.chapterCount.toLong())
      statement.bindLong(47, entity.splitChapterCount.toLong())
      statement.bindLong(48, entity.words.toLong())
      statement.bindLong(49, entity.bookType.toLong())
      statement.bindText(50, entity.classicSentences)
      statement.bindText(51, entity.topic)
      statement.bindText(52, entity.topicContent)
      statement.bindLong(53, entity.downloadTime.toLong())
      statement.bindLong(54, entity.flag.toLong())
    }
  }

  /**
   * Matches on bookId and userId. Deleting one user's copy leaves rows with the same bookId under
   * other userIds, including 'recommend' and empty ones.
   */
  private val __deleteAdapterOfBook: EntityDeleteOrUpdateAdapter<Book> = object : EntityDeleteOrUpdateAdapter<Book>() {
    override fun createQuery(): String = "DELETE FROM `book` WHERE `bookId` = ? AND `userId` = ?"

    override fun bind(statement: SQLiteStatement, entity: Book) {
      statement.bindText(1, entity.bookId)
      statement.bindText(2, entity.userId)
    }
  }

  private val __updateAdapterOfBook: EntityDeleteOrUpdateAdapter<Book> = object : EntityDeleteOrUpdateAdapter<Book>() {
    // Binds the 54 values and then bookId and userId again at 55 and 56 for the WHERE clause. The
    // key columns are rewritten with the same values they are matched on. An object whose pair is
    // not stored changes nothing, and update returns 0. OR ABORT throws on a constraint violation,
    // and the surrounding transaction rolls back.
    override fun createQuery(): String = "UPDATE OR ABORT `book` SET `bookId` = ?,`bookSkuId` = ?,`bookPath` = ?,`bookSrcPath` = ?,`bookName` = ?,`type` = ?,`latestOpenBookTime` = ?,`addedTime` = ?,`charset` = ?,`fileType` = ?,`bookStatus` = ?,`userId` = ?,`latestSyncTime` = ?,`tocRule` = ?,`author` = ?,`authorAvatar` = ?,`authorId` = ?,`tags` = ?,`viewsCount` = ?,`description` = ?,`publisher` = ?,`cover` = ?,`isAddBookShelf` = ?,`isRecommend` = ?,`isOpenedReader` = ?,`isFinished` = ?,`isUploadServerSuccess` = ?,`chapterNumber` = ?,`maxReadChapterNum` = ?,`chapterId` = ?,`chapterTitle` = ?,`offsetForChapter` = ?,`playbackProgress` = ?,`resourceType` = ?,`payType` = ?,`traceId` = ?,`bookSources` = ?,`addShelfCount` = ?,`languageCode` = ?,`appVersion` = ?,`splitChapterNumber` = ?,`chapterType` = ?,`audioChapterNumber` = ?,`audioSplitChapterNumber` = ?,`count` = ?,`chapterCount` = ?,`splitChapterCount` = ?,`words` = ?,`bookType` = ?,`classicSentences` = ?,`topic` = ?,`topicContent` = ?,`downloadTime` = ?,`flag` = ? WHERE `bookId` = ? AND `userId` = ?"

    override fun bind(statement: SQLiteStatement, entity: Book) {
      statement.bindText(1, entity.bookId)
      statement.bindText(2, entity.bookSkuId)
      statement.bindText(3, entity.bookPath)
      val _v4 = entity.bookSrcPath
      if (_v4 == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _v4)
      }
      statement.bindText(5, entity.bookName)
      statement.bindLong(6, entity.type.toLong())
      statement.bindText(7, entity.latestOpenBookTime)
      statement.bindText(8, entity.addedTime)
      val _v9 = entity.charset
      if (_v9 == null) {
        statement.bindNull(9)
      } else {
        statement.bindText(9, _v9)
      }
      statement.bindLong(10, entity.fileType.toLong())
      statement.bindLong(11, entity.bookStatus.toLong())
      statement.bindText(12, entity.userId)
      statement.bindLong(13, entity.latestSyncTime.toLong())
      statement.bindText(14, entity.tocRule)
      statement.bindText(15, entity.author)
      statement.bindText(16, entity.authorAvatar)
      statement.bindText(17, entity.authorId)
      val _tmp18: String? = __tagListConverter().objectToString(entity.tags)
      val _v18 = _tmp18
      if (_v18 == null) {
        statement.bindNull(18)
      } else {
        statement.bindText(18, _v18)
      }
      statement.bindLong(19, entity.viewsCount.toLong())
      statement.bindText(20, entity.description)
      statement.bindText(21, entity.publisher)
      statement.bindText(22, entity.cover)
      statement.bindLong(23, if (entity.isAddBookShelf) 1L else 0L)
      statement.bindLong(24, if (entity.isRecommend) 1L else 0L)
      statement.bindLong(25, if (entity.isOpenedReader) 1L else 0L)
      statement.bindLong(26, if (entity.isFinished) 1L else 0L)
      statement.bindLong(27, if (entity.isUploadServerSuccess) 1L else 0L)
      statement.bindLong(28, entity.chapterNumber.toLong())
      statement.bindLong(29, entity.maxReadChapterNum.toLong())
      statement.bindText(30, entity.chapterId)
      statement.bindText(31, entity.chapterTitle)
      statement.bindLong(32, entity.offsetForChapter.toLong())
      statement.bindDouble(33, entity.playbackProgress)
      statement.bindLong(34, entity.resourceType.toLong())
      statement.bindLong(35, entity.payType.toLong())
      val _v36 = entity.traceId
      if (_v36 == null) {
        statement.bindNull(36)
      } else {
        statement.bindText(36, _v36)
      }
      val _tmp37: String? = __stringListConverter().objectToString(entity.bookSources)
      val _v37 = _tmp37
      if (_v37 == null) {
        statement.bindNull(37)
      } else {
        statement.bindText(37, _v37)
      }
      statement.bindLong(38, entity.addShelfCount.toLong())
      val _v39 = entity.languageCode
      if (_v39 == null) {
        statement.bindNull(39)
      } else {
        statement.bindText(39, _v39)
      }
      statement.bindText(40, entity.appVersion)
      statement.bindLong(41, entity.splitChapterNumber.toLong())
      statement.bindLong(42, entity.chapterType.toLong())
      statement.bindLong(43, entity.audioChapterNumber.toLong())
      statement.bindLong(44, entity.audioSplitChapterNumber.toLong())
      statement.bindLong(45, entity.count.toLong())
      statement.bindLong(46, entity.chapterCount.toLong())
      statement.bindLong(47, entity.splitChapterCount.toLong())
      statement.bindLong(48, entity.words.toLong())
      statement.bindLong(49, entity.bookType.toLong())
      statement.bindText(50, entity.classicSentences)
      statement.bindText(51, entity.topic)
      statement.bindText(52, entity.topicContent)
      statement.bindLong(53, entity.downloadTime.toLong())
      statement.bindLong(54, entity.flag.toLong())
      statement.bindText(55, entity.bookId)
      statement.bindText(56, entity.userId)
    }
  }

  /**
   * Fetches the converter from the database on every call, including once per bound row. The !!
   * throws a NullPointerException if getTypeConverter returns null, which would make every read
   * and write of bookSources fail.
   */
  private fun __stringListConverter(): StringListConverter = __db.getTypeConverter(StringListConverter::class.java)!!

  /**
   * Same lookup for tags, with the same !! on a null result.
   */
  private fun __tagListConverter(): TagListConverter = __db.getTypeConverter(TagListConverter::class.java)!!

  /**
   * Returns SQLite's rowid for the new row, not bookId, or -1 when OR IGNORE skipped it.
   */
  override fun insert(obj: Book): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfBook.insertAndReturnId(_connection, obj)
  }

  /**
   * Ids line up with objList by position. All rows go in within one write transaction.
   */
  override fun insertAll(objList: List<Book>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfBook.insertAndReturnIdsList(_connection, objList)
  }

  override suspend fun insertAllAsync(objList: List<Book>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBook.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * Returns 1 when a row with the object's bookId and userId exists, 0 otherwise.
   */
  override fun update(obj: Book): Int = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfBook.handle(_connection, obj)
  }

  /**
   * One transaction covers every update, so a constraint failure on a later element also undoes
   * the earlier ones.
   */
  override fun updateAll(objList: List<Book>) = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfBook.handleMultiple(_connection, objList)
    Unit
  }

  override suspend fun updateAllAsync(objList: List<Book>) = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfBook.handleMultiple(_connection, objList)
    Unit
  }

  /**
   * The changed-row count from handle is discarded, so callers cannot tell whether a row was
   * removed.
   */
  override fun delete(obj: Book) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfBook.handle(_connection, obj)
    Unit
  }

  override fun deleteAll(objList: List<Book>) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfBook.handleMultiple(_connection, objList)
    Unit
  }

  override suspend fun deleteAsync(obj: Book) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfBook.handle(_connection, obj)
    Unit
  }

  override suspend fun deleteAllAsync(objList: List<Book>) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfBook.handleMultiple(_connection, objList)
    Unit
  }

  /**
   * Replaces every element in one transaction without collecting ids.
   */
  override fun replaceVararg(vararg any: Book) = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfBook_1.insert(_connection, any)
    Unit
  }

  override fun replace(obj: Book): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfBook_1.insertAndReturnId(_connection, obj)
  }

  /**
   * Ids line up with objList. Each replace deletes any conflicting row before inserting.
   */
  override fun replaceAll(objList: List<Book>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfBook_1.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * Returns every row of every user, unfiltered and unordered. An empty table gives an empty list,
   * not null.
   */
  override fun getAllBooks(): List<Book>? {
    val _sql: String = "SELECT * FROM book"
    // Read-only true and in-transaction false: the query runs as a plain read, unlike the writes
    // above.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        val _result: MutableList<Book> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_Book(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Shelf view for one user: rows with that exact userId that are on the shelf and have bookStatus
   * 1, 2 or 3, most recently opened first. Rows under 'recommend' or an empty userId are not
   * included, unlike getUserBooks.
   */
  override fun getBookshelfBooks(userId: String): List<Book>? {
    val _sql: String = "select * from book where userId = ? and isAddBookShelf = 1 and (bookStatus = 1 or bookStatus = 2 or bookStatus = 3) order by latestOpenBookTime desc"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: MutableList<Book> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_Book(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow form of getBookshelfBooks. The table array makes Room run the query again and emit a new
   * list after writes to the book table.
   */
  override fun observeBookshelfBooks(userId: String): Flow<List<Book>> {
    val _sql: String = "select * from book where userId = ? and isAddBookShelf = 1 and (bookStatus = 1 or bookStatus = 2 or bookStatus = 3) order by latestOpenBookTime desc"
    return createFlow(__db, false, arrayOf("book")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: MutableList<Book> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_Book(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the user's rows together with every row stored under 'recommend' or an empty userId.
   * The same bookId can therefore appear more than once, once per userId that holds it.
   */
  override fun getUserBooks(userId: String): List<Book>? {
    val _sql: String = "SELECT * FROM book where userId = ? or userId = 'recommend' or userId = ''"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: MutableList<Book> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_Book(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A null bookId binds NULL, which matches no row, so the result is null. When the user's row and
   * a 'recommend' or empty-user row both exist for the bookId, the first stepped row is returned;
   * the query has no ORDER BY to choose between them.
   */
  override fun getBookById(bookId: String?, userId: String): Book? {
    val _sql: String = "SELECT * FROM book where bookId = ? and (userId = ? or userId = 'recommend' or userId = '')"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        if (bookId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookId)
        }
        _argIndex++
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: Book?
        if (_stmt.step()) {
          _result = __entityStatementConverter_Book(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Matches all three values exactly. Shared 'recommend' and empty-user rows are not considered.
   */
  override fun getBookByIdAndSku(bookId: String, bookSkuId: String, userId: String): Book? {
    val _sql: String = "SELECT * FROM book where bookId = ? and bookSkuId = ? and userId = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, bookId)
        _argIndex++
        _stmt.bindText(_argIndex, bookSkuId)
        _argIndex++
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: Book?
        if (_stmt.step()) {
          _result = __entityStatementConverter_Book(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Searches all users' rows; LIMIT 1 returns a single row when several share the path, and null
   * when none does.
   */
  override fun getBookByPath(path: String): Book? {
    val _sql: String = "SELECT * FROM book where bookPath = ? limit 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, path)
        _argIndex++
        val _result: Book?
        if (_stmt.step()) {
          _result = __entityStatementConverter_Book(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A null userId binds NULL and matches no row, so the call then changes nothing. The new
   * bookSkuId does not affect which row the adapters match, since they go by bookId and userId.
   */
  override fun updateBookSkuId(bookSkuId: String, bookId: String, userId: String?) {
    val _sql: String = "UPDATE book SET bookSkuId = ? WHERE bookId = ? and userId = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, bookSkuId)
        _argIndex++
        _stmt.bindText(_argIndex, bookId)
        _argIndex++
        if (userId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, userId)
        }
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow form of getBookById. It emits null while no row matches and emits again after writes to
   * book.
   */
  override fun observeBookById(bookId: String?, userId: String): Flow<Book?> {
    val _sql: String = "SELECT * FROM book where bookId = ? and (userId = ? or userId = 'recommend' or userId = '')"
    return createFlow(__db, false, arrayOf("book")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        if (bookId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookId)
        }
        _argIndex++
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: Book?
        if (_stmt.step()) {
          _result = __entityStatementConverter_Book(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The select yields the comparison downloadTime > 0 as 1 or 0, read back as a Boolean. For
   * example, downloadTime 5 gives true and 0 gives false. No matching row, or a null bookSkuId,
   * gives null.
   */
  override fun isDownloaded(bookSkuId: String?, userId: String): Boolean? {
    val _sql: String = "SELECT downloadTime > 0 FROM book WHERE bookSkuId = ? AND userId = ? LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: Boolean? = if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0).toInt() != 0 else null
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writing 0 makes isDownloaded false and removes the row from getDownloadedBooks; a positive
   * value brings it back. A null bookSkuId updates nothing.
   */
  override fun updateDownloadTime(bookSkuId: String?, userId: String, downloadTime: Long) {
    val _sql: String = "UPDATE book SET downloadTime = ? WHERE bookSkuId = ? AND userId = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindLong(_argIndex, downloadTime)
        _argIndex++
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes flag on the rows of this exact userId with that bookSkuId. A null bookSkuId matches
   * none.
   */
  override fun updateFlag(bookSkuId: String?, userId: String, flag: Int) {
    val _sql: String = "UPDATE book SET flag = ? WHERE bookSkuId = ? AND userId = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindLong(_argIndex, flag.toLong())
        _argIndex++
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Downloaded books are this user's rows with downloadTime above 0, newest download first by
   * numeric comparison.
   */
  override fun getDownloadedBooks(userId: String): List<Book>? {
    val _sql: String = "SELECT * FROM book WHERE userId = ? AND downloadTime > 0 ORDER BY downloadTime DESC"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: MutableList<Book> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_Book(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow form of getDownloadedBooks. It emits a new list after writes to book, such as
   * updateDownloadTime or clearDownloadTimes.
   */
  override fun observeDownloadedBooks(userId: String): Flow<List<Book>> {
    val _sql: String = "SELECT * FROM book WHERE userId = ? AND downloadTime > 0 ORDER BY downloadTime DESC"
    return createFlow(__db, false, arrayOf("book")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: MutableList<Book> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_Book(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The IN list is built at call time with one placeholder per sku, so the SQL text depends on the
   * list size. For example, three skus give "IN (?,?,?)", with userId bound at 1 and the skus at 2
   * to 4. An empty list yields "IN ()", which SQLite evaluates as false, so nothing is deleted and
   * 0 is returned. A list longer than SQLite's host-parameter limit fails when the statement is
   * prepared.
   */
  override fun deleteBookSkus(userId: String, bookSkuIds: List<String>): Int {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM book WHERE userId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND bookSkuId IN (")
    appendPlaceholders(_stringBuilder, bookSkuIds.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        for (_item in bookSkuIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
        // Counts rows actually deleted, so a sku repeated in the list or absent from the table
        // adds nothing.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null when no row matches or the column is NULL. Only the exact userId is searched, and
   * LIMIT 1 takes the first match.
   */
  override fun getChapterType(bookId: String?, userId: String): Int? {
    val _sql: String = "SELECT chapterType FROM book WHERE bookId = ? AND userId = ? LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        if (bookId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookId)
        }
        _argIndex++
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: Int? = if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0).toInt() else null
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same as getChapterType but keyed by sku; a null bookSkuId gives null.
   */
  override fun getChapterTypeBySku(bookSkuId: String?, userId: String): Int? {
    val _sql: String = "SELECT chapterType FROM book WHERE bookSkuId = ? AND userId = ? LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: Int? = if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0).toInt() else null
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes chapterType on the exact user's row for the bookId. Shared 'recommend' and empty-user
   * rows keep their value.
   */
  override fun updateChapterType(chapterType: Int, bookId: String?, userId: String) {
    val _sql: String = "UPDATE book SET chapterType = ? WHERE bookId = ? and userId = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindLong(_argIndex, chapterType.toLong())
        _argIndex++
        if (bookId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookId)
        }
        _argIndex++
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same placeholder scheme as deleteBookSkus but keeps the rows, setting downloadTime to
   * 0 so isDownloaded reads false. The result counts every matched row, including rows whose
   * downloadTime was already 0.
   */
  override fun clearDownloadTimes(userId: String, bookSkuIds: List<String>): Int {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE book SET downloadTime = 0 WHERE userId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND bookSkuId IN (")
    appendPlaceholders(_stringBuilder, bookSkuIds.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        for (_item in bookSkuIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Rows leave the shelf, recent-reading and unuploaded queries when bookStatus is set to anything
   * other than 1, 2 or 3.
   */
  override fun updateBookStatus(bookStatus: Int, bookId: String, userId: String) {
    val _sql: String = "UPDATE book SET bookStatus = ? WHERE bookId = ? and userId = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindLong(_argIndex, bookStatus.toLong())
        _argIndex++
        _stmt.bindText(_argIndex, bookId)
        _argIndex++
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * count(*) always returns one row, so the fallback 0 is only reached if step() reports none. The
   * count covers all users. A null bookSkuId counts 0 because NULL matches nothing.
   */
  override fun countBySku(bookSkuId: String?): Int {
    val _sql: String = "select count(*) from book where bookSkuId = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        val _result: Int = if (_stmt.step()) _stmt.getLong(0).toInt() else 0
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns at most 10 rows for the exact userId with bookStatus 1, 2 or 3. isOpenedReader is
   * bound as 1 or 0, and the newest latestOpenBookTime comes first.
   */
  override fun getRecentReadingBooks(userId: String, isOpenedReader: Boolean): List<Book>? {
    val _sql: String = "select * from book where userId = ? and (bookStatus = 1 or bookStatus = 2 or bookStatus = 3) and isOpenedReader = ? order by latestOpenBookTime desc limit 10"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        _stmt.bindLong(_argIndex, if (isOpenedReader) 1L else 0L)
        _argIndex++
        val _result: MutableList<Book> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_Book(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks across all users and returns null only when the table is empty.
   */
  override fun getLatestOpenedBook(): Book? {
    val _sql: String = "select * from book order by latestOpenBookTime desc limit 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        val _result: Book?
        if (_stmt.step()) {
          _result = __entityStatementConverter_Book(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Keeps the larger of the stored and given chapter numbers, so the value never goes down: stored
   * 12 with chapterNum 9 stays 12, and with 15 becomes 15. chapterNum is bound twice because the
   * CASE uses it in both the test and the ELSE branch. The result counts every matched row, raised
   * or not, across the user's own, 'recommend' and empty-user rows.
   */
  override fun updateMaxReadChapter(bookId: String?, userId: String, chapterNum: Int): Int {
    val _sql: String = "UPDATE book SET maxReadChapterNum = CASE WHEN maxReadChapterNum > ? THEN maxReadChapterNum ELSE ? END WHERE bookId = ? and (userId = ? or userId = 'recommend' or userId = '')"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindLong(_argIndex, chapterNum.toLong())
        _argIndex++
        _stmt.bindLong(_argIndex, chapterNum.toLong())
        _argIndex++
        if (bookId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookId)
        }
        _argIndex++
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Exact userId only. A null bookId binds NULL and updates nothing.
   */
  override fun updateAppVersion(appVersion: String, bookId: String?, userId: String) {
    val _sql: String = "UPDATE book SET appVersion = ? WHERE bookId = ? and userId = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, appVersion)
        _argIndex++
        if (bookId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookId)
        }
        _argIndex++
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads the first matching row only. When the user's row and a shared row both exist, which
   * value is returned is not fixed by the query, even though updateMaxReadChapter raised both.
   */
  override fun getMaxReadChapterNum(bookId: String?, userId: String): Int? {
    val _sql: String = "SELECT maxReadChapterNum FROM book WHERE bookId = ? and (userId = ? or userId = 'recommend' or userId = '') LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        if (bookId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookId)
        }
        _argIndex++
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: Int? = if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0).toInt() else null
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike the other shelf queries, this one neither filters on bookStatus nor orders the rows,
   * and it includes 'recommend' and empty-user rows.
   */
  override fun observeShelfBooks(userId: String): Flow<List<Book>> {
    val _sql: String = "SELECT * FROM book where isAddBookShelf = 1 and (userId = ? or userId = 'recommend' or userId = '')"
    return createFlow(__db, false, arrayOf("book")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: MutableList<Book> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_Book(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The final "or userId = ''" sits outside the parenthesised group, so every row with an empty
   * userId is returned regardless of its shelf, status or upload flag. Every other row must belong
   * to userId, be on the shelf, have status 1 to 3 and have isUploadServerSuccess 0.
   */
  override fun getUnuploadedShelfBooks(userId: String): List<Book>? {
    val _sql: String = "SELECT * FROM book where (userId = ? and isAddBookShelf = 1 and (bookStatus = 1 or bookStatus = 2 or bookStatus = 3) and isUploadServerSuccess = 0) or userId = ''"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: MutableList<Book> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_Book(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same conditions as the parenthesised group of getUnuploadedShelfBooks, without the
   * empty-userId rows.
   */
  override fun getUnuploadedBooks(userId: String): List<Book>? {
    val _sql: String = "select * from book where userId = ? and isAddBookShelf = 1 and (bookStatus = 1 or bookStatus = 2 or bookStatus = 3) and isUploadServerSuccess = 0"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: MutableList<Book> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_Book(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the bookId for every userId, shared rows included. A null bookId deletes nothing.
   */
  override fun deleteBookById(bookId: String?) {
    val _sql: String = "delete from book where bookId = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        if (bookId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookId)
        }
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Exact userId only, so 'recommend' and empty-user rows remain. The delete runs suspending
   * inside a write transaction.
   */
  override suspend fun deleteUserBooks(userId: String) {
    val _sql: String = "delete from book where userId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Exact userId; shared rows are not consulted, unlike getBookById. If several rows match, only
   * the first stepped row is returned.
   */
  override fun getBookBySku(bookSkuId: String?, userId: String): Book? {
    val _sql: String = "SELECT * FROM book where bookSkuId = ? and userId = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: Book?
        if (_stmt.step()) {
          _result = __entityStatementConverter_Book(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets bookStatus on every row with this sku across all users. A null bookSkuId updates nothing.
   */
  override suspend fun updateBookStatusBySku(bookSkuId: String?, bookStatus: Int) {
    val _sql: String = "UPDATE book SET bookStatus = ? WHERE bookSkuId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindLong(_argIndex, bookStatus.toLong())
        _argIndex++
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Collects bookSrcPath from rows with type 2 across all users. NULL paths are skipped, so the
   * list holds only non-null strings.
   */
  override fun getLocalBookPaths(): List<String> {
    val _sql: String = "select bookSrcPath from book where type = 2"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          if (!_stmt.isNull(0)) {
            _result.add(_stmt.getText(0))
          }
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes each book by its bookId and userId pair in one transaction. Books with no stored row
   * are passed over without error.
   */
  override suspend fun deleteBooks(books: List<Book>) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfBook.handleMultiple(_connection, books)
    Unit
  }

  /**
   * Column indexes are found by name for every row, and a column missing from the result (index
   * -1) leaves the Book() default. Nullable text columns are checked with isNull before reading.
   * Boolean columns read any non-zero value as true, and integer columns are narrowed from Long
   * with toInt.
   */
  private fun __entityStatementConverter_Book(_stmt: SQLiteStatement): Book {
    val _item = Book()
    val _cursorIndexOfBookId: Int = getColumnIndex(_stmt, "bookId")
    if (_cursorIndexOfBookId != -1) {
      _item.bookId = _stmt.getText(_cursorIndexOfBookId)
    }
    val _cursorIndexOfBookSkuId: Int = getColumnIndex(_stmt, "bookSkuId")
    if (_cursorIndexOfBookSkuId != -1) {
      _item.bookSkuId = _stmt.getText(_cursorIndexOfBookSkuId)
    }
    val _cursorIndexOfBookPath: Int = getColumnIndex(_stmt, "bookPath")
    if (_cursorIndexOfBookPath != -1) {
      _item.bookPath = _stmt.getText(_cursorIndexOfBookPath)
    }
    val _cursorIndexOfBookSrcPath: Int = getColumnIndex(_stmt, "bookSrcPath")
    if (_cursorIndexOfBookSrcPath != -1) {
      _item.bookSrcPath = if (_stmt.isNull(_cursorIndexOfBookSrcPath)) null else _stmt.getText(_cursorIndexOfBookSrcPath)
    }
    val _cursorIndexOfBookName: Int = getColumnIndex(_stmt, "bookName")
    if (_cursorIndexOfBookName != -1) {
      _item.bookName = _stmt.getText(_cursorIndexOfBookName)
    }
    val _cursorIndexOfType: Int = getColumnIndex(_stmt, "type")
    if (_cursorIndexOfType != -1) {
      _item.type = _stmt.getLong(_cursorIndexOfType).toInt()
    }
    val _cursorIndexOfLatestOpenBookTime: Int = getColumnIndex(_stmt, "latestOpenBookTime")
    if (_cursorIndexOfLatestOpenBookTime != -1) {
      _item.latestOpenBookTime = _stmt.getText(_cursorIndexOfLatestOpenBookTime)
    }
    val _cursorIndexOfAddedTime: Int = getColumnIndex(_stmt, "addedTime")
    if (_cursorIndexOfAddedTime != -1) {
      _item.addedTime = _stmt.getText(_cursorIndexOfAddedTime)
    }
    val _cursorIndexOfCharset: Int = getColumnIndex(_stmt, "charset")
    if (_cursorIndexOfCharset != -1) {
      _item.charset = if (_stmt.isNull(_cursorIndexOfCharset)) null else _stmt.getText(_cursorIndexOfCharset)
    }
    val _cursorIndexOfFileType: Int = getColumnIndex(_stmt, "fileType")
    if (_cursorIndexOfFileType != -1) {
      _item.fileType = _stmt.getLong(_cursorIndexOfFileType).toInt()
    }
    val _cursorIndexOfBookStatus: Int = getColumnIndex(_stmt, "bookStatus")
    if (_cursorIndexOfBookStatus != -1) {
      _item.bookStatus = _stmt.getLong(_cursorIndexOfBookStatus).toInt()
    }
    val _cursorIndexOfUserId: Int = getColumnIndex(_stmt, "userId")
    if (_cursorIndexOfUserId != -1) {
      _item.userId = _stmt.getText(_cursorIndexOfUserId)
    }
    val _cursorIndexOfLatestSyncTime: Int = getColumnIndex(_stmt, "latestSyncTime")
    if (_cursorIndexOfLatestSyncTime != -1) {
      _item.latestSyncTime = _stmt.getLong(_cursorIndexOfLatestSyncTime)
    }
    val _cursorIndexOfTocRule: Int = getColumnIndex(_stmt, "tocRule")
    if (_cursorIndexOfTocRule != -1) {
      _item.tocRule = _stmt.getText(_cursorIndexOfTocRule)
    }
    val _cursorIndexOfAuthor: Int = getColumnIndex(_stmt, "author")
    if (_cursorIndexOfAuthor != -1) {
      _item.author = _stmt.getText(_cursorIndexOfAuthor)
    }
    val _cursorIndexOfAuthorAvatar: Int = getColumnIndex(_stmt, "authorAvatar")
    if (_cursorIndexOfAuthorAvatar != -1) {
      _item.authorAvatar = _stmt.getText(_cursorIndexOfAuthorAvatar)
    }
    val _cursorIndexOfAuthorId: Int = getColumnIndex(_stmt, "authorId")
    if (_cursorIndexOfAuthorId != -1) {
      _item.authorId = _stmt.getText(_cursorIndexOfAuthorId)
    }
    // A NULL tags column is handed to stringToObject as null, and whatever it returns is stored,
    // so a Book read back can differ from a Book whose tags were null on write.
    val _cursorIndexOfTags: Int = getColumnIndex(_stmt, "tags")
    if (_cursorIndexOfTags != -1) {
      _item.tags = __tagListConverter().stringToObject(if (_stmt.isNull(_cursorIndexOfTags)) null else _stmt.getText(_cursorIndexOfTags))
    }
    val _cursorIndexOfViewsCount: Int = getColumnIndex(_stmt, "viewsCount")
    if (_cursorIndexOfViewsCount != -1) {
      _item.viewsCount = _stmt.getLong(_cursorIndexOfViewsCount).toInt()
    }
    val _cursorIndexOfDescription: Int = getColumnIndex(_stmt, "description")
    if (_cursorIndexOfDescription != -1) {
      _item.description = _stmt.getText(_cursorIndexOfDescription)
    }
    val _cursorIndexOfPublisher: Int = getColumnIndex(_stmt, "publisher")
    if (_cursorIndexOfPublisher != -1) {
      _item.publisher = _stmt.getText(_cursorIndexOfPublisher)
    }
    val _cursorIndexOfCover: Int = getColumnIndex(_stmt, "cover")
    if (_cursorIndexOfCover != -1) {
      _item.cover = _stmt.getText(_cursorIndexOfCover)
    }
    val _cursorIndexOfIsAddBookShelf: Int = getColumnIndex(_stmt, "isAddBookShelf")
    if (_cursorIndexOfIsAddBookShelf != -1) {
      _item.isAddBookShelf = _stmt.getLong(_cursorIndexOfIsAddBookShelf).toInt() != 0
    }
    val _cursorIndexOfIsRecommend: Int = getColumnIndex(_stmt, "isRecommend")
    if (_cursorIndexOfIsRecommend != -1) {
      _item.isRecommend = _stmt.getLong(_cursorIndexOfIsRecommend).toInt() != 0
    }
    val _cursorIndexOfIsOpenedReader: Int = getColumnIndex(_stmt, "isOpenedReader")
    if (_cursorIndexOfIsOpenedReader != -1) {
      _item.isOpenedReader = _stmt.getLong(_cursorIndexOfIsOpenedReader).toInt() != 0
    }
    val _cursorIndexOfIsFinished: Int = getColumnIndex(_stmt, "isFinished")
    if (_cursorIndexOfIsFinished != -1) {
      _item.isFinished = _stmt.getLong(_cursorIndexOfIsFinished).toInt() != 0
    }
    val _cursorIndexOfIsUploadServerSuccess: Int = getColumnIndex(_stmt, "isUploadServerSuccess")
    if (_cursorIndexOfIsUploadServerSuccess != -1) {
      _item.isUploadServerSuccess = _stmt.getLong(_cursorIndexOfIsUploadServerSuccess).toInt() != 0
    }
    val _cursorIndexOfChapterNumber: Int = getColumnIndex(_stmt, "chapterNumber")
    if (_cursorIndexOfChapterNumber != -1) {
      _item.chapterNumber = _stmt.getLong(_cursorIndexOfChapterNumber).toInt()
    }
    val _cursorIndexOfMaxReadChapterNum: Int = getColumnIndex(_stmt, "maxReadChapterNum")
    if (_cursorIndexOfMaxReadChapterNum != -1) {
      _item.maxReadChapterNum = _stmt.getLong(_cursorIndexOfMaxReadChapterNum).toInt()
    }
    val _cursorIndexOfChapterId: Int = getColumnIndex(_stmt, "chapterId")
    if (_cursorIndexOfChapterId != -1) {
      _item.chapterId = _stmt.getText(_cursorIndexOfChapterId)
    }
    val _cursorIndexOfChapterTitle: Int = getColumnIndex(_stmt, "chapterTitle")
    if (_cursorIndexOfChapterTitle != -1) {
      _item.chapterTitle = _stmt.getText(_cursorIndexOfChapterTitle)
    }
    val _cursorIndexOfOffsetForChapter: Int = getColumnIndex(_stmt, "offsetForChapter")
    if (_cursorIndexOfOffsetForChapter != -1) {
      _item.offsetForChapter = _stmt.getLong(_cursorIndexOfOffsetForChapter).toInt()
    }
    // Read with getDouble to match the bindDouble used on write.
    val _cursorIndexOfPlaybackProgress: Int = getColumnIndex(_stmt, "playbackProgress")
    if (_cursorIndexOfPlaybackProgress != -1) {
      _item.playbackProgress = _stmt.getDouble(_cursorIndexOfPlaybackProgress)
    }
    val _cursorIndexOfResourceType: Int = getColumnIndex(_stmt, "resourceType")
    if (_cursorIndexOfResourceType != -1) {
      _item.resourceType = _stmt.getLong(_cursorIndexOfResourceType).toInt()
    }
    val _cursorIndexOfPayType: Int = getColumnIndex(_stmt, "payType")
    if (_cursorIndexOfPayType != -1) {
      _item.payType = _stmt.getLong(_cursorIndexOfPayType).toInt()
    }
    val _cursorIndexOfTraceId: Int = getColumnIndex(_stmt, "traceId")
    if (_cursorIndexOfTraceId != -1) {
      _item.traceId = if (_stmt.isNull(_cursorIndexOfTraceId)) null else _stmt.getText(_cursorIndexOfTraceId)
    }
    val _cursorIndexOfBookSources: Int = getColumnIndex(_stmt, "bookSources")
    if (_cursorIndexOfBookSources != -1) {
      _item.bookSources = __stringListConverter().stringToObject(if (_stmt.isNull(_cursorIndexOfBookSources)) null else _stmt.getText(_cursorIndexOfBookSources))
    }
    val _cursorIndexOfAddShelfCount: Int = getColumnIndex(_stmt, "addShelfCount")
    if (_cursorIndexOfAddShelfCount != -1) {
      _item.addShelfCount = _stmt.getLong(_cursorIndexOfAddShelfCount).toInt()
    }
    val _cursorIndexOfLanguageCode: Int = getColumnIndex(_stmt, "languageCode")
    if (_cursorIndexOfLanguageCode != -1) {
      _item.languageCode = if (_stmt.isNull(_cursorIndexOfLanguageCode)) null else _stmt.getText(_cursorIndexOfLanguageCode)
    }
    val _cursorIndexOfAppVersion: Int = getColumnIndex(_stmt, "appVersion")
    if (_cursorIndexOfAppVersion != -1) {
      _item.appVersion = _stmt.getText(_cursorIndexOfAppVersion)
    }
    val _cursorIndexOfSplitChapterNumber: Int = getColumnIndex(_stmt, "splitChapterNumber")
    if (_cursorIndexOfSplitChapterNumber != -1) {
      _item.splitChapterNumber = _stmt.getLong(_cursorIndexOfSplitChapterNumber).toInt()
    }
    val _cursorIndexOfChapterType: Int = getColumnIndex(_stmt, "chapterType")
    if (_cursorIndexOfChapterType != -1) {
      _item.chapterType = _stmt.getLong(_cursorIndexOfChapterType).toInt()
    }
    val _cursorIndexOfAudioChapterNumber: Int = getColumnIndex(_stmt, "audioChapterNumber")
    if (_cursorIndexOfAudioChapterNumber != -1) {
      _item.audioChapterNumber = _stmt.getLong(_cursorIndexOfAudioChapterNumber).toInt()
    }
    val _cursorIndexOfAudioSplitChapterNumber: Int = getColumnIndex(_stmt, "audioSplitChapterNumber")
    if (_cursorIndexOfAudioSplitChapterNumber != -1) {
      _item.audioSplitChapterNumber = _stmt.getLong(_cursorIndexOfAudioSplitChapterNumber).toInt()
    }
    val _cursorIndexOfCount: Int = getColumnIndex(_stmt, "count")
    if (_cursorIndexOfCount != -1) {
      _item.count = _stmt.getLong(_cursorIndexOfCount).toInt()
    }
    val _cursorIndexOfChapterCount: Int = getColumnIndex(_stmt, "chapterCount")
    if (_cursorIndexOfChapterCount != -1) {
      _item.chapterCount = _stmt.getLong(_cursorIndexOfChapterCount).toInt()
    }
    val _cursorIndexOfSplitChapterCount: Int = getColumnIndex(_stmt, "splitChapterCount")
    if (_cursorIndexOfSplitChapterCount != -1) {
      _item.splitChapterCount = _stmt.getLong(_cursorIndexOfSplitChapterCount).toInt()
    }
    val _cursorIndexOfWords: Int = getColumnIndex(_stmt, "words")
    if (_cursorIndexOfWords != -1) {
      _item.words = _stmt.getLong(_cursorIndexOfWords).toInt()
    }
    val _cursorIndexOfBookType: Int = getColumnIndex(_stmt, "bookType")
    if (_cursorIndexOfBookType != -1) {
      _item.bookType = _stmt.getLong(_cursorIndexOfBookType).toInt()
    }
    val _cursorIndexOfClassicSentences: Int = getColumnIndex(_stmt, "classicSentences")
    if (_cursorIndexOfClassicSentences != -1) {
      _item.classicSentences = _stmt.getText(_cursorIndexOfClassicSentences)
    }
    val _cursorIndexOfTopic: Int = getColumnIndex(_stmt, "topic")
    if (_cursorIndexOfTopic != -1) {
      _item.topic = _stmt.getText(_cursorIndexOfTopic)
    }
    val _cursorIndexOfTopicContent: Int = getColumnIndex(_stmt, "topicContent")
    if (_cursorIndexOfTopicContent != -1) {
      _item.topicContent = _stmt.getText(_cursorIndexOfTopicContent)
    }
    val _cursorIndexOfDownloadTime: Int = getColumnIndex(_stmt, "downloadTime")
    if (_cursorIndexOfDownloadTime != -1) {
      _item.downloadTime = _stmt.getLong(_cursorIndexOfDownloadTime)
    }
    val _cursorIndexOfFlag: Int = getColumnIndex(_stmt, "flag")
    if (_cursorIndexOfFlag != -1) {
      _item.flag = _stmt.getLong(_cursorIndexOfFlag).toInt()
    }
    return _item
  }

  companion object {
    /**
     * Lists StringListConverter and TagListConverter, which this class fetches, plus
     * SimpleTypeConverter, which no method here calls.
     */
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = listOf(StringListConverter::class.java, TagListConverter::class.java, SimpleTypeConverter::class.java)
  }
}

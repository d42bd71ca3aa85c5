/*
 * Reads and writes rows of the chapter table, each identified by chapterNumber, chapterType,
 * userID and bookSkuId, and joins them with the book table for a per-book download summary. Entity
 * writes go through four adapter fields: an insert that ignores conflicts, an insert that replaces
 * on conflict, and a delete and an update on that four-column key. Each query method prepares its
 * own SQL, binds arguments in placeholder order, steps the statement and closes it in a finally
 * block. Every call runs through performBlocking or performSuspending on the one RoomDatabase in
 * __db. Rows become Chapter objects through a single private converter that maps columns by name.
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
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.ui.page.me.download.DownloadedBookInfo
import kotlinx.coroutines.flow.Flow

/**
 * Data access for the chapter table, in the form Room generates. AppDatabase_Impl.chapterDao()
 * builds this class under this name (its DAO fields and impl names are paired crosswise).
 */
class ChapterDaoImpl(__db: RoomDatabase) : ChapterDao() {
  /**
   * This is the only state the methods share; each call passes it to performBlocking or
   * performSuspending to get a connection for its block.
   */
  private val __db: RoomDatabase = __db

  /**
   * The 28 columns pair with 28 placeholders. OR IGNORE skips a row that would collide with an
   * existing key or unique constraint, and insertAndReturnId then gives -1 for it.
   */
  private val __insertAdapterOfChapter: EntityInsertAdapter<Chapter> = object : EntityInsertAdapter<Chapter>() {
    override fun createQuery(): String = "INSERT OR IGNORE INTO `chapter` (`id`,`userID`,`bookSkuId`,`title`,`chapterNumber`,`chapterDownloadUrl`,`chapterPath`,`beginOffset`,`endOffset`,`beginPartId`,`endPartId`,`chapterType`,`flag`,`isFree`,`isPurchased`,`isHighLight`,`preContent`,`secret`,`updateTime`,`isUnlock`,`isEncrypt`,`isPreload`,`chapterPurchaseError`,`words`,`originTitle`,`sign`,`downloadType`,`contentSize`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Each bind index must match its column's position in the list above, so adding or moving a
    // column means renumbering every later index here and in the other two 28-column binders.
    // Nullable fields become SQL NULL when null. Boolean fields are stored as 1 or 0; for example,
    // isFree = true binds 1L.
    override fun bind(statement: SQLiteStatement, entity: Chapter) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.userId)
      statement.bindText(3, entity.bookSkuId)
      val _v4 = entity.title
      if (_v4 == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _v4)
      }
      statement.bindLong(5, entity.chapterNumber.toLong())
      val _v6 = entity.chapterDownloadUrl
      if (_v6 == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _v6)
      }
      val _v7 = entity.chapterPath
      if (_v7 == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _v7)
      }
      val _v8 = entity.beginOffset
      if (_v8 == null) {
        statement.bindNull(8)
      } else {
        statement.bindLong(8, _v8.toLong())
      }
      val _v9 = entity.endOffset
      if (_v9 == null) {
        statement.bindNull(9)
      } else {
        statement.bindLong(9, _v9.toLong())
      }
      val _v10 = entity.beginPartId
      if (_v10 == null) {
        statement.bindNull(10)
      } else {
        statement.bindText(10, _v10)
      }
      val _v11 = entity.endPartId
      if (_v11 == null) {
        statement.bindNull(11)
      } else {
        statement.bindText(11, _v11)
      }
      statement.bindLong(12, entity.chapterType.toLong())
      statement.bindLong(13, entity.flag.toLong())
      statement.bindLong(14, if (entity.isFree) 1L else 0L)
      statement.bindLong(15, if (entity.isPurchased) 1L else 0L)
      statement.bindLong(16, if (entity.isHighLight) 1L else 0L)
      statement.bindText(17, entity.preContent)
      statement.bindText(18, entity.secret)
      // updateTime, like the other numeric fields, is widened to Long because SQLite integers are
      // bound through bindLong.
      statement.bindLong(19, entity.updateTime.toLong())
      statement.bindLong(20, if (entity.isUnlock) 1L else 0L)
      statement.bindLong(21, if (entity.isEncrypt) 1L else 0L)
      statement.bindLong(22, if (entity.isPreload) 1L else 0L)
      statement.bindLong(23, if (entity.chapterPurchaseError) 1L else 0L)
      statement.bindLong(24, entity.words.toLong())
      val _v25 = entity.originTitle
      if (_v25 == null) {
        statement.bindNull(25)
      } else {
        statement.bindText(25, _v25)
      }
      statement.bindLong(26, entity.sign.toLong())
      statement.bindLong(27, entity.downloadType.toLong())
      statement.bindLong(28, entity.contentSize.toLong())
    }
  }

  /**
   * Binds the same 28 columns as the ignore adapter, but OR REPLACE first removes any row that
   * collides. The stored row therefore takes every new value, nulls included.
   */
  private val __insertAdapterOfChapter_1: EntityInsertAdapter<Chapter> = object : EntityInsertAdapter<Chapter>() {
    override fun createQuery(): String = "INSERT OR REPLACE INTO `chapter` (`id`,`userID`,`bookSkuId`,`title`,`chapterNumber`,`chapterDownloadUrl`,`chapterPath`,`beginOffset`,`endOffset`,`beginPartId`,`endPartId`,`chapterType`,`flag`,`isFree`,`isPurchased`,`isHighLight`,`preContent`,`secret`,`updateTime`,`isUnlock`,`isEncrypt`,`isPreload`,`chapterPurchaseError`,`words`,`originTitle`,`sign`,`downloadType`,`contentSize`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: Chapter) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.userId)
      statement.bindText(3, entity.bookSkuId)
      val _v4 = entity.title
      if (_v4 == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _v4)
      }
      statement.bindLong(5, entity.chapterNumber.toLong())
      val _v6 = entity.chapterDownloadUrl
      if (_v6 == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _v6)
      }
      val _v7 = entity.chapterPath
      if (_v7 == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _v7)
      }
      val _v8 = entity.beginOffset
      if (_v8 == null) {
        statement.bindNull(8)
      } else {
        statement.bindLong(8, _v8.toLong())
      }
      val _v9 = entity.endOffset
      if (_v9 == null) {
        statement.bindNull(9)
      } else {
        statement.bindLong(9, _v9.toLong())
      }
      val _v10 = entity.beginPartId
      if (_v10 == null) {
        statement.bindNull(10)
      } else {
        statement.bindText(10, _v10)
      }
      val _v11 = entity.endPartId
      if (_v11 == null) {
        statement.bindNull(11)
      } else {
        statement.bindText(11, _v11)
      }
      statement.bindLong(12, entity.chapterType.toLong())
      statement.bindLong(13, entity.flag.toLong())
      statement.bindLong(14, if (entity.isFree) 1L else 0L)
      statement.bindLong(15, if (entity.isPurchased) 1L else 0L)
      statement.bindLong(16, if (entity.isHighLight) 1L else 0L)
      statement.bindText(17, entity.preContent)
      statement.bindText(18, entity.secret)
      statement.bindLong(19, entity.updateTime.toLong())
      statement.bindLong(20, if (entity.isUnlock) 1L else 0L)
      statement.bindLong(21, if (entity.isEncrypt) 1L else 0L)
      statement.bindLong(22, if (entity.isPreload) 1L else 0L)
      statement.bindLong(23, if (entity.chapterPurchaseError) 1L else 0L)
      statement.bindLong(24, entity.words.toLong())
      val _v25 = entity.originTitle
      if (_v25 == null) {
        statement.bindNull(25)
      } else {
        statement.bindText(25, _v25)
      }
      statement.bindLong(26, entity.sign.toLong())
      statement.bindLong(27, entity.downloadType.toLong())
      statement.bindLong(28, entity.contentSize.toLong())
    }
  }

  /**
   * The delete key is chapterNumber, chapterType, userID and bookSkuId. The id and all other
   * fields of the passed Chapter play no part.
   */
  private val __deleteAdapterOfChapter: EntityDeleteOrUpdateAdapter<Chapter> = object : EntityDeleteOrUpdateAdapter<Chapter>() {
    override fun createQuery(): String = "DELETE FROM `chapter` WHERE `chapterNumber` = ? AND `chapterType` = ? AND `userID` = ? AND `bookSkuId` = ?"

    override fun bind(statement: SQLiteStatement, entity: Chapter) {
      statement.bindLong(1, entity.chapterNumber.toLong())
      statement.bindLong(2, entity.chapterType.toLong())
      statement.bindText(3, entity.userId)
      statement.bindText(4, entity.bookSkuId)
    }
  }

  /**
   * The SET list has 28 parameters and the WHERE clause 4 more, 32 in all, filled in that order by
   * bind below.
   */
  private val __updateAdapterOfChapter: EntityDeleteOrUpdateAdapter<Chapter> = object : EntityDeleteOrUpdateAdapter<Chapter>() {
    override fun createQuery(): String = "UPDATE OR ABORT `chapter` SET `id` = ?,`userID` = ?,`bookSkuId` = ?,`title` = ?,`chapterNumber` = ?,`chapterDownloadUrl` = ?,`chapterPath` = ?,`beginOffset` = ?,`endOffset` = ?,`beginPartId` = ?,`endPartId` = ?,`chapterType` = ?,`flag` = ?,`isFree` = ?,`isPurchased` = ?,`isHighLight` = ?,`preContent` = ?,`secret` = ?,`updateTime` = ?,`isUnlock` = ?,`isEncrypt` = ?,`isPreload` = ?,`chapterPurchaseError` = ?,`words` = ?,`originTitle` = ?,`sign` = ?,`downloadType` = ?,`contentSize` = ? WHERE `chapterNumber` = ? AND `chapterType` = ? AND `userID` = ? AND `bookSkuId` = ?"

    override fun bind(statement: SQLiteStatement, entity: Chapter) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.userId)
      statement.bindText(3, entity.bookSkuId)
      val _v4 = entity.title
      if (_v4 == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _v4)
      }
      statement.bindLong(5, entity.chapterNumber.toLong())
      val _v6 = entity.chapterDownloadUrl
      if (_v6 == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _v6)
      }
      val _v7 = entity.chapterPath
      if (_v7 == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _v7)
      }
      val _v8 = entity.beginOffset
      if (_v8 == null) {
        statement.bindNull(8)
      } else {
        statement.bindLong(8, _v8.toLong())
      }
      val _v9 = entity.endOffset
      if (_v9 == null) {
        statement.bindNull(9)
      } else {
        statement.bindLong(9, _v9.toLong())
      }
      val _v10 = entity.beginPartId
      if (_v10 == null) {
        statement.bindNull(10)
      } else {
        statement.bindText(10, _v10)
      }
      val _v11 = entity.endPartId
      if (_v11 == null) {
        statement.bindNull(11)
      } else {
        statement.bindText(11, _v11)
      }
      statement.bindLong(12, entity.chapterType.toLong())
      statement.bindLong(13, entity.flag.toLong())
      statement.bindLong(14, if (entity.isFree) 1L else 0L)
      statement.bindLong(15, if (entity.isPurchased) 1L else 0L)
      statement.bindLong(16, if (entity.isHighLight) 1L else 0L)
      statement.bindText(17, entity.preContent)
      statement.bindText(18, entity.secret)
      statement.bindLong(19, entity.updateTime.toLong())
      statement.bindLong(20, if (entity.isUnlock) 1L else 0L)
      statement.bindLong(21, if (entity.isEncrypt) 1L else 0L)
      statement.bindLong(22, if (entity.isPreload) 1L else 0L)
      statement.bindLong(23, if (entity.chapterPurchaseError) 1L else 0L)
      statement.bindLong(24, entity.words.toLong())
      val _v25 = entity.originTitle
      if (_v25 == null) {
        statement.bindNull(25)
      } else {
        statement.bindText(25, _v25)
      }
      statement.bindLong(26, entity.sign.toLong())
      statement.bindLong(27, entity.downloadType.toLong())
      statement.bindLong(28, entity.contentSize.toLong())
      // Parameters 29 to 32 repeat the key fields from the same entity, so the key columns are
      // rewritten with the values they already match on. update can change any other column but
      // cannot move a row to a new key, and a key that matches no row makes handle return 0.
      statement.bindLong(29, entity.chapterNumber.toLong())
      statement.bindLong(30, entity.chapterType.toLong())
      statement.bindText(31, entity.userId)
      statement.bindText(32, entity.bookSkuId)
    }
  }

  /**
   * Returns the SQLite rowid of the inserted row, or -1 when OR IGNORE skipped it.
   */
  override fun insert(obj: Chapter): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfChapter.insertAndReturnId(_connection, obj)
  }

  /**
   * The whole list goes in one transaction, and the ids come back in input order.
   */
  override fun insertAll(objList: List<Chapter>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfChapter.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * Does the same work as insertAll but suspends instead of blocking the calling thread.
   */
  override suspend fun insertAllAsync(objList: List<Chapter>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfChapter.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * Returns how many rows the UPDATE changed, which is 0 or 1 for a key that identifies one row.
   */
  override fun update(obj: Chapter): Int = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfChapter.handle(_connection, obj)
  }

  /**
   * The trailing Unit drops the row counts from handleMultiple.
   */
  override fun updateAll(objList: List<Chapter>) = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfChapter.handleMultiple(_connection, objList)
    Unit
  }

  override suspend fun updateAllAsync(objList: List<Chapter>) = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfChapter.handleMultiple(_connection, objList)
    Unit
  }

  /**
   * Removes by the four-column key only; handle's count is dropped by Unit.
   */
  override fun delete(obj: Chapter) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfChapter.handle(_connection, obj)
    Unit
  }

  override fun deleteAll(objList: List<Chapter>) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfChapter.handleMultiple(_connection, objList)
    Unit
  }

  override suspend fun deleteAsync(obj: Chapter) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfChapter.handle(_connection, obj)
    Unit
  }

  override suspend fun deleteAllAsync(objList: List<Chapter>) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfChapter.handleMultiple(_connection, objList)
    Unit
  }

  /**
   * The vararg reaches the adapter as an array, and plain insert collects no ids.
   */
  override fun replaceVararg(vararg any: Chapter) = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfChapter_1.insert(_connection, any)
    Unit
  }

  /**
   * Unlike insert, a collision replaces the stored row instead of being skipped, so a rowid comes
   * back rather than -1.
   */
  override fun replace(obj: Chapter): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfChapter_1.insertAndReturnId(_connection, obj)
  }

  override fun replaceAll(objList: List<Chapter>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfChapter_1.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * The query has no userId filter, so when several users hold the same chapter, LIMIT 1 without
   * ORDER BY returns whichever row SQLite yields first. A null bookSkuId binds SQL NULL, and
   * bookSkuId = NULL is never true, so that call returns null.
   */
  override fun getChapterBySkuAndNumber(bookSkuId: String?, chapterNumber: Int): Chapter? {
    val _sql: String = "SELECT * FROM chapter WHERE bookSkuId = ? AND chapterNumber = ? LIMIT 1"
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
        _stmt.bindLong(_argIndex, chapterNumber.toLong())
        _argIndex++
        val _result: Chapter?
        if (_stmt.step()) {
          _result = __entityStatementConverter_Chapter(_stmt)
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
   * Filters on userId while the column is declared as userID. SQLite compares identifiers without
   * regard to case, so both names refer to the same column.
   */
  override fun getChapter(userId: String, bookSkuId: String?, chapterNumber: Int): Chapter? {
    val _sql: String = "SELECT * FROM chapter WHERE userId = ? AND bookSkuId = ? AND chapterNumber = ? LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        _stmt.bindLong(_argIndex, chapterNumber.toLong())
        _argIndex++
        val _result: Chapter?
        if (_stmt.step()) {
          _result = __entityStatementConverter_Chapter(_stmt)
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
   * Removes every chapter row for all users in one statement, which a single step() runs.
   */
  override fun clearChapters() {
    val _sql: String = "DELETE FROM chapter"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All four conditions must hold. Results are sorted by chapterNumber ascending, so stored
   * chapters 3, 1, 2 come back as 1, 2, 3.
   */
  override fun getChaptersByPath(userId: String, bookSkuId: String?, bookPath: String, chapterType: Int): List<Chapter> {
    val _sql: String = "select * from chapter where userId = ? AND bookSkuId = ? AND chapterPath = ? and chapterType = ? order by `chapterNumber`"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        _stmt.bindText(_argIndex, bookPath)
        _argIndex++
        _stmt.bindLong(_argIndex, chapterType.toLong())
        _argIndex++
        val _result: MutableList<Chapter> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_Chapter(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Binds id as an integer with bindLong, where getChapterById takes it as text. Every matching
   * row is returned, and the list is empty when none matches.
   */
  override fun getChapterListById(userId: String, bookSkuId: String?, id: Int): List<Chapter>? {
    val _sql: String = "SELECT * FROM chapter WHERE userId = ? AND bookSkuId = ? AND id = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        _stmt.bindLong(_argIndex, id.toLong())
        _argIndex++
        val _result: MutableList<Chapter> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_Chapter(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes across every chapterType for that user, book and number. delete(obj), by contrast,
   * also needs chapterType to match.
   */
  override fun deleteByChapterNumber(userId: String, bookSkuId: String?, chapterNumber: Int) {
    val _sql: String = "DELETE FROM chapter WHERE userId = ? AND bookSkuId = ? AND chapterNumber = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        _stmt.bindLong(_argIndex, chapterNumber.toLong())
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears all chapter rows of one book for one user. A null bookSkuId matches no row, so nothing
   * is deleted.
   */
  override fun deleteByBookId(userId: String, bookSkuId: String?) {
    val _sql: String = "DELETE FROM chapter WHERE userId = ? AND bookSkuId = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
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
   * The id is bound as text. LIMIT 1 returns the first match, or null when none exists.
   */
  override fun getChapterById(userId: String, bookSkuId: String?, id: String): Chapter? {
    val _sql: String = "SELECT * FROM chapter WHERE userId = ? AND bookSkuId = ? AND id = ? LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        _stmt.bindText(_argIndex, id)
        _argIndex++
        val _result: Chapter?
        if (_stmt.step()) {
          _result = __entityStatementConverter_Chapter(_stmt)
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
   * Removes every row of this user and book whose id equals the given text, however many there
   * are.
   */
  override fun deleteById(userId: String, bookSkuId: String?, id: String) {
    val _sql: String = "DELETE FROM chapter WHERE userId = ? AND bookSkuId = ? AND id = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        _stmt.bindText(_argIndex, id)
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Overwrites the whole flag value; addFlag instead ORs bits into the stored value.
   */
  override fun setFlag(userId: String, bookSkuId: String?, chapterNumber: Int, flag: Int) {
    val _sql: String = "UPDATE chapter SET flag = ? WHERE userId = ? AND bookSkuId = ? AND chapterNumber = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindLong(_argIndex, flag.toLong())
        _argIndex++
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        _stmt.bindLong(_argIndex, chapterNumber.toLong())
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * contentSize is bound as a Long directly, so no Int narrowing applies on the way in.
   */
  override fun setContentSize(userId: String, bookSkuId: String?, chapterNumber: Int, contentSize: Long) {
    val _sql: String = "UPDATE chapter SET contentSize = ? WHERE userId = ? AND bookSkuId = ? AND chapterNumber = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindLong(_argIndex, contentSize)
        _argIndex++
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        _stmt.bindLong(_argIndex, chapterNumber.toLong())
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets downloadType on every chapterType row with this user, book and number. The count, sum and
   * delete queries below compare that value with 0 or 1.
   */
  override fun setDownloadType(userId: String, bookSkuId: String?, chapterNumber: Int, downloadType: Int) {
    val _sql: String = "UPDATE chapter SET downloadType = ? WHERE userId = ? AND bookSkuId = ? AND chapterNumber = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindLong(_argIndex, downloadType.toLong())
        _argIndex++
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        _stmt.bindLong(_argIndex, chapterNumber.toLong())
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Only rows whose downloadType is 1 are added up. With no such rows, SUM yields SQL NULL, which
   * the isNull check turns into a null result rather than 0.
   */
  override fun getTotalContentSize(userId: String): Long? {
    val _sql: String = "SELECT SUM(contentSize) FROM chapter WHERE userId = ? AND downloadType = 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: Long? = if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0) else null
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * flag|? keeps the bits already set and adds those in flag. For example, a stored 5 (binary 101)
   * with flag 2 (binary 010) becomes 7 (binary 111). Bits can be set this way but never cleared.
   */
  override fun addFlag(userId: String, bookSkuId: String?, chapterNumber: Int, flag: Int) {
    val _sql: String = "UPDATE chapter SET flag = flag|? WHERE userId = ? AND bookSkuId = ? AND chapterNumber = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindLong(_argIndex, flag.toLong())
        _argIndex++
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        _stmt.bindLong(_argIndex, chapterNumber.toLong())
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * COUNT(*) yields exactly one row, so the 0 fallback applies only if step() returns false. The
   * Long count is narrowed to Int.
   */
  override fun countChapters(userId: String, bookSkuId: String?): Int {
    val _sql: String = "SELECT COUNT(*) FROM chapter WHERE userId = ? AND bookSkuId = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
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
   * Counts rows with isFree stored as 1 and downloadType other than 1, so downloadType 0 and any
   * value besides 1 both count.
   */
  override fun countFreeUndownloaded(userId: String, bookSkuId: String?): Int {
    val _sql: String = "SELECT COUNT(*) FROM chapter WHERE userId = ? AND bookSkuId = ? AND isFree = 1 AND downloadType != 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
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

  override fun countDownloaded(userId: String, bookSkuId: String?): Int {
    val _sql: String = "SELECT COUNT(*) FROM chapter WHERE userId = ? AND bookSkuId = ? AND downloadType = 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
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
   * Requires isFree = 0, while countFreeUndownloaded requires isFree = 1, so the two counts never
   * include the same row.
   */
  override fun countUnlockedUndownloaded(userId: String, bookSkuId: String?): Int {
    val _sql: String = "SELECT COUNT(*) FROM chapter WHERE userId = ? AND bookSkuId = ? AND isFree = 0 AND isUnlock = 1 AND downloadType != 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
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
   * A chapter that is both free and unlocked is counted once. Because the adapters store isFree as
   * 0 or 1, this equals countFreeUndownloaded plus countUnlockedUndownloaded for the same user and
   * book.
   */
  override fun countFreeOrUnlocked(userId: String, bookSkuId: String?): Int {
    val _sql: String = "SELECT COUNT(*) FROM chapter WHERE userId = ? AND bookSkuId = ? AND (isFree = 1 OR isUnlock = 1) AND downloadType != 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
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
   * Returns every row of the user across all books, in no defined order; the list is empty, not
   * null, when there are none.
   */
  override fun getAllChapters(userId: String): List<Chapter>? {
    val _sql: String = "SELECT * FROM chapter WHERE userId = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: MutableList<Chapter> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_Chapter(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Rows come back unsorted, unlike getChaptersByPath, and a null bookSkuId gives an empty list.
   */
  override fun getChaptersByBookSkuId(userId: String, bookSkuId: String?): List<Chapter>? {
    val _sql: String = "SELECT * FROM chapter WHERE userId = ? AND bookSkuId = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        val _result: MutableList<Chapter> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_Chapter(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The WHERE clause has no userId, so the flag is set on matching rows of every user. The Boolean
   * is stored as 1 or 0.
   */
  override fun setPreload(bookSkuId: String, chapterNumber: Int, isPreload: Boolean) {
    val _sql: String = "UPDATE chapter SET isPreload = ? WHERE bookSkuId = ? AND chapterNumber = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindLong(_argIndex, if (isPreload) 1L else 0L)
        _argIndex++
        _stmt.bindText(_argIndex, bookSkuId)
        _argIndex++
        _stmt.bindLong(_argIndex, chapterNumber.toLong())
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Like setPreload, this matches on book and chapter number only, so rows of every user change.
   */
  override fun setPurchaseError(bookSkuId: String, chapterNumber: Int, chapterPurchaseError: Boolean) {
    val _sql: String = "UPDATE chapter SET chapterPurchaseError = ? WHERE bookSkuId = ? AND chapterNumber = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindLong(_argIndex, if (chapterPurchaseError) 1L else 0L)
        _argIndex++
        _stmt.bindText(_argIndex, bookSkuId)
        _argIndex++
        _stmt.bindLong(_argIndex, chapterNumber.toLong())
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Only downloadType exactly 0 is deleted; rows with 1 or any other value stay.
   */
  override fun deleteUndownloadedByUserId(userId: String) {
    val _sql: String = "DELETE FROM chapter WHERE userId = ? AND downloadType = 0"
    performBlocking(__db, false, true) { _connection ->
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
   * Applies the same downloadType = 0 rule across all users at once.
   */
  override fun deleteAllUndownloaded() {
    val _sql: String = "DELETE FROM chapter WHERE downloadType = 0"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Matches on book and chapter number only, so every user's row for that chapter gets the new
   * secret. A null bookSkuId updates nothing.
   */
  override fun setSecret(bookSkuId: String?, chapterNumber: Int, secret: String) {
    val _sql: String = "UPDATE chapter SET secret = ? WHERE bookSkuId = ? AND chapterNumber = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, secret)
        _argIndex++
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        _stmt.bindLong(_argIndex, chapterNumber.toLong())
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every chapter row of one user, whatever its book, type or download state.
   */
  override fun deleteByUserId(userId: String) {
    val _sql: String = "DELETE FROM chapter WHERE userId = ?"
    performBlocking(__db, false, true) { _connection ->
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
   * type is matched against the chapterType column.
   */
  override fun deleteByType(userId: String, type: Int) {
    val _sql: String = "DELETE FROM chapter WHERE userId = ? AND chapterType = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        _stmt.bindLong(_argIndex, type.toLong())
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The SQL is built per call because the IN list needs one placeholder per id. For two ids it
   * reads WHERE userId = ? AND bookSkuId IN (?,?) AND downloadType = 1, with userId at index 1 and
   * the ids at 2 and 3. Only rows with downloadType 1 change, and they change to 0.
   */
  override fun resetDownloadType(userId: String, bookSkuIds: List<String>): Int {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE chapter SET downloadType = 0 WHERE userId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND bookSkuId IN (")
    // appendPlaceholders writes one question mark per list element, separated by commas. An empty
    // list leaves the parentheses empty, which SQLite accepts as a list that matches no row.
    appendPlaceholders(_stringBuilder, bookSkuIds.size)
    _stringBuilder.append(") AND downloadType = 1")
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
        // Reads the number of rows the UPDATE just changed, and that count becomes the method's
        // result.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds its SQL the same way as resetDownloadType and returns the number of rows deleted. Rows
   * of those books whose downloadType is not 1 stay.
   */
  override fun deleteDownloadedByBookSkuIds(userId: String, bookSkuIds: List<String>): Int {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM chapter WHERE userId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND bookSkuId IN (")
    appendPlaceholders(_stringBuilder, bookSkuIds.size)
    _stringBuilder.append(") AND downloadType = 1")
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
   * Deletes all rows of the listed books for the user, whatever their downloadType, and returns no
   * count.
   */
  override fun deleteByBookSkuIds(userId: String, bookSkuIds: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM chapter WHERE userId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND bookSkuId IN (")
    appendPlaceholders(_stringBuilder, bookSkuIds.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performBlocking(__db, false, true) { _connection ->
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
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Joins each chapter row that has downloadType 1 with the book row sharing its bookSkuId and
   * userId, then groups to give one result per book. downloadedChapterCount is the number of
   * chapter rows in the group, and totalSize adds their contentSize, with COALESCE giving 0 when
   * every value is NULL. b.downloadTime is also grouped on, and it sorts the result newest first.
   * Chapters with no matching book row drop out of the INNER JOIN.
   */
  override fun getDownloadedBooks(userId: String): List<DownloadedBookInfo> {
    val _sql: String = "SELECT b.bookId AS bookId, c.bookSkuId AS bookSkuId, b.bookName AS bookName, b.cover AS cover, b.chapterType AS chapterType, b.chapterNumber AS chapterNumber, b.splitChapterNumber AS splitChapterNumber, COUNT(*) AS downloadedChapterCount, COALESCE(SUM(c.contentSize), 0) AS totalSize FROM chapter c INNER JOIN book b ON c.bookSkuId = b.bookSkuId AND c.userId = b.userId WHERE c.userId = ? AND c.downloadType = 1 GROUP BY b.bookId, c.bookSkuId, b.bookName, b.cover, b.chapterType, b.chapterNumber, b.splitChapterNumber, b.downloadTime ORDER BY b.downloadTime DESC"
    // The true, true arguments ask for a read-only connection inside a transaction.
    return performBlocking(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, userId)
        val _result: MutableList<DownloadedBookInfo> = mutableListOf()
        while (_stmt.step()) {
          // Columns are read by position in the SELECT list: 0 bookId, 1 bookSkuId, 2 bookName, 3
          // cover, 4 chapterType, 5 chapterNumber, 6 splitChapterNumber, 7 downloadedChapterCount,
          // 8 totalSize. The constructor receives them in the order 0, 1, 2, 3, 7, 8, 4, 5, 6, so
          // reordering the SELECT or the constructor means changing these indexes together.
          _result.add(DownloadedBookInfo(_stmt.getText(0), _stmt.getText(1), _stmt.getText(2), _stmt.getText(3), _stmt.getLong(7).toInt(), _stmt.getLong(8), _stmt.getLong(4).toInt(), _stmt.getLong(5).toInt(), _stmt.getLong(6).toInt()))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks each column up by name, so it serves any SELECT * on this table. A column missing from
   * the result gives -1, and that field keeps the default from Chapter(). Columns stored as 0 or 1
   * become Boolean by comparison with 0, so any nonzero value reads as true.
   */
  private fun __entityStatementConverter_Chapter(_stmt: SQLiteStatement): Chapter {
    val _item = Chapter()
    val _cursorIndexOfId: Int = getColumnIndex(_stmt, "id")
    if (_cursorIndexOfId != -1) {
      _item.id = _stmt.getText(_cursorIndexOfId)
    }
    // The stored column is userID while the property is userId; the lookup uses the column's own
    // spelling.
    val _cursorIndexOfUserID: Int = getColumnIndex(_stmt, "userID")
    if (_cursorIndexOfUserID != -1) {
      _item.userId = _stmt.getText(_cursorIndexOfUserID)
    }
    val _cursorIndexOfBookSkuId: Int = getColumnIndex(_stmt, "bookSkuId")
    if (_cursorIndexOfBookSkuId != -1) {
      _item.bookSkuId = _stmt.getText(_cursorIndexOfBookSkuId)
    }
    val _cursorIndexOfTitle: Int = getColumnIndex(_stmt, "title")
    if (_cursorIndexOfTitle != -1) {
      _item.title = if (_stmt.isNull(_cursorIndexOfTitle)) null else _stmt.getText(_cursorIndexOfTitle)
    }
    val _cursorIndexOfChapterNumber: Int = getColumnIndex(_stmt, "chapterNumber")
    if (_cursorIndexOfChapterNumber != -1) {
      // Integer columns come back as Long and are narrowed with toInt(). beginOffset, endOffset,
      // updateTime and contentSize keep the Long.
      _item.chapterNumber = _stmt.getLong(_cursorIndexOfChapterNumber).toInt()
    }
    val _cursorIndexOfChapterDownloadUrl: Int = getColumnIndex(_stmt, "chapterDownloadUrl")
    if (_cursorIndexOfChapterDownloadUrl != -1) {
      _item.chapterDownloadUrl = if (_stmt.isNull(_cursorIndexOfChapterDownloadUrl)) null else _stmt.getText(_cursorIndexOfChapterDownloadUrl)
    }
    val _cursorIndexOfChapterPath: Int = getColumnIndex(_stmt, "chapterPath")
    if (_cursorIndexOfChapterPath != -1) {
      _item.chapterPath = if (_stmt.isNull(_cursorIndexOfChapterPath)) null else _stmt.getText(_cursorIndexOfChapterPath)
    }
    val _cursorIndexOfBeginOffset: Int = getColumnIndex(_stmt, "beginOffset")
    if (_cursorIndexOfBeginOffset != -1) {
      _item.beginOffset = if (_stmt.isNull(_cursorIndexOfBeginOffset)) null else _stmt.getLong(_cursorIndexOfBeginOffset)
    }
    val _cursorIndexOfEndOffset: Int = getColumnIndex(_stmt, "endOffset")
    if (_cursorIndexOfEndOffset != -1) {
      _item.endOffset = if (_stmt.isNull(_cursorIndexOfEndOffset)) null else _stmt.getLong(_cursorIndexOfEndOffset)
    }
    val _cursorIndexOfBeginPartId: Int = getColumnIndex(_stmt, "beginPartId")
    if (_cursorIndexOfBeginPartId != -1) {
      _item.beginPartId = if (_stmt.isNull(_cursorIndexOfBeginPartId)) null else _stmt.getText(_cursorIndexOfBeginPartId)
    }
    val _cursorIndexOfEndPartId: Int = getColumnIndex(_stmt, "endPartId")
    if (_cursorIndexOfEndPartId != -1) {
      _item.endPartId = if (_stmt.isNull(_cursorIndexOfEndPartId)) null else _stmt.getText(_cursorIndexOfEndPartId)
    }
    val _cursorIndexOfChapterType: Int = getColumnIndex(_stmt, "chapterType")
    if (_cursorIndexOfChapterType != -1) {
      _item.chapterType = _stmt.getLong(_cursorIndexOfChapterType).toInt()
    }
    val _cursorIndexOfFlag: Int = getColumnIndex(_stmt, "flag")
    if (_cursorIndexOfFlag != -1) {
      _item.flag = _stmt.getLong(_cursorIndexOfFlag).toInt()
    }
    val _cursorIndexOfIsFree: Int = getColumnIndex(_stmt, "isFree")
    if (_cursorIndexOfIsFree != -1) {
      _item.isFree = _stmt.getLong(_cursorIndexOfIsFree).toInt() != 0
    }
    val _cursorIndexOfIsPurchased: Int = getColumnIndex(_stmt, "isPurchased")
    if (_cursorIndexOfIsPurchased != -1) {
      _item.isPurchased = _stmt.getLong(_cursorIndexOfIsPurchased).toInt() != 0
    }
    val _cursorIndexOfIsHighLight: Int = getColumnIndex(_stmt, "isHighLight")
    if (_cursorIndexOfIsHighLight != -1) {
      _item.isHighLight = _stmt.getLong(_cursorIndexOfIsHighLight).toInt() != 0
    }
    val _cursorIndexOfPreContent: Int = getColumnIndex(_stmt, "preContent")
    if (_cursorIndexOfPreContent != -1) {
      // preContent and secret are read with getText and no isNull check, matching the non-null
      // bindText the adapters use for them.
      _item.preContent = _stmt.getText(_cursorIndexOfPreContent)
    }
    val _cursorIndexOfSecret: Int = getColumnIndex(_stmt, "secret")
    if (_cursorIndexOfSecret != -1) {
      _item.secret = _stmt.getText(_cursorIndexOfSecret)
    }
    val _cursorIndexOfUpdateTime: Int = getColumnIndex(_stmt, "updateTime")
    if (_cursorIndexOfUpdateTime != -1) {
      _item.updateTime = _stmt.getLong(_cursorIndexOfUpdateTime)
    }
    val _cursorIndexOfIsUnlock: Int = getColumnIndex(_stmt, "isUnlock")
    if (_cursorIndexOfIsUnlock != -1) {
      _item.isUnlock = _stmt.getLong(_cursorIndexOfIsUnlock).toInt() != 0
    }
    val _cursorIndexOfIsEncrypt: Int = getColumnIndex(_stmt, "isEncrypt")
    if (_cursorIndexOfIsEncrypt != -1) {
      _item.isEncrypt = _stmt.getLong(_cursorIndexOfIsEncrypt).toInt() != 0
    }
    val _cursorIndexOfIsPreload: Int = getColumnIndex(_stmt, "isPreload")
    if (_cursorIndexOfIsPreload != -1) {
      _item.isPreload = _stmt.getLong(_cursorIndexOfIsPreload).toInt() != 0
    }
    val _cursorIndexOfChapterPurchaseError: Int = getColumnIndex(_stmt, "chapterPurchaseError")
    if (_cursorIndexOfChapterPurchaseError != -1) {
      _item.chapterPurchaseError = _stmt.getLong(_cursorIndexOfChapterPurchaseError).toInt() != 0
    }
    val _cursorIndexOfWords: Int = getColumnIndex(_stmt, "words")
    if (_cursorIndexOfWords != -1) {
      _item.words = _stmt.getLong(_cursorIndexOfWords).toInt()
    }
    val _cursorIndexOfOriginTitle: Int = getColumnIndex(_stmt, "originTitle")
    if (_cursorIndexOfOriginTitle != -1) {
      _item.originTitle = if (_stmt.isNull(_cursorIndexOfOriginTitle)) null else _stmt.getText(_cursorIndexOfOriginTitle)
    }
    val _cursorIndexOfSign: Int = getColumnIndex(_stmt, "sign")
    if (_cursorIndexOfSign != -1) {
      _item.sign = _stmt.getLong(_cursorIndexOfSign).toInt()
    }
    val _cursorIndexOfDownloadType: Int = getColumnIndex(_stmt, "downloadType")
    if (_cursorIndexOfDownloadType != -1) {
      _item.downloadType = _stmt.getLong(_cursorIndexOfDownloadType).toInt()
    }
    val _cursorIndexOfContentSize: Int = getColumnIndex(_stmt, "contentSize")
    if (_cursorIndexOfContentSize != -1) {
      _item.contentSize = _stmt.getLong(_cursorIndexOfContentSize)
    }
    return _item
  }

  companion object {
    /**
     * No type converters are needed: every field is stored as text or an integer.
     */
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}

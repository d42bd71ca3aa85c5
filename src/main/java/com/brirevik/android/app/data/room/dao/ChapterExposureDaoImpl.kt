/*
 * Maps ChapterExposure objects to rows of the chapterExposure table and back. Four statement
 * adapters are built once per instance and shared by every call: an ignoring insert, a replacing
 * insert, a delete by _id, and an update by _id. Each write method runs one adapter inside
 * performBlocking or performSuspending with a writable connection in a transaction. Each read
 * prepares its SQL, steps through the rows and turns each one into an entity with the private
 * converter, closing the statement in a finally block.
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
import com.brirevik.android.app.data.room.entity.ChapterExposure
import kotlinx.coroutines.flow.Flow

/**
 * Data access for the chapterExposure table, in the form Room generates.
 * AppDatabase_Impl.chapterExposureDao() builds this class under this name.
 */
class ChapterExposureDaoImpl(__db: RoomDatabase) : ChapterExposureDao() {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfChapterExposure: EntityInsertAdapter<ChapterExposure> = object : EntityInsertAdapter<ChapterExposure>() {
    // The nullif(?, 0) binds NULL instead of an _id of 0, so new objects can be saved with _id 0
    // and get a database-chosen key; OR IGNORE skips a conflicting row rather than failing, and
    // Room then reports -1 as its id.
    override fun createQuery(): String = "INSERT OR IGNORE INTO `chapterExposure` (`_id`,`bookId`,`bookSkuId`,`chapterNum`,`chapterPrice`,`time`,`flag`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: ChapterExposure) {
      statement.bindLong(1, entity._id.toLong())
      statement.bindText(2, entity.bookId)
      statement.bindText(3, entity.bookSkuId)
      statement.bindLong(4, entity.chapterNum.toLong())
      statement.bindDouble(5, entity.chapterPrice)
      statement.bindLong(6, entity.time.toLong())
      statement.bindLong(7, entity.flag.toLong())
    }
  }

  private val __insertAdapterOfChapterExposure_1: EntityInsertAdapter<ChapterExposure> = object : EntityInsertAdapter<ChapterExposure>() {
    // Same columns and binding as the ignoring adapter, but OR REPLACE deletes any row that
    // conflicts with the new one before inserting it, so the call overwrites rather than skips.
    override fun createQuery(): String = "INSERT OR REPLACE INTO `chapterExposure` (`_id`,`bookId`,`bookSkuId`,`chapterNum`,`chapterPrice`,`time`,`flag`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: ChapterExposure) {
      statement.bindLong(1, entity._id.toLong())
      statement.bindText(2, entity.bookId)
      statement.bindText(3, entity.bookSkuId)
      statement.bindLong(4, entity.chapterNum.toLong())
      statement.bindDouble(5, entity.chapterPrice)
      statement.bindLong(6, entity.time.toLong())
      statement.bindLong(7, entity.flag.toLong())
    }
  }

  private val __deleteAdapterOfChapterExposure: EntityDeleteOrUpdateAdapter<ChapterExposure> = object : EntityDeleteOrUpdateAdapter<ChapterExposure>() {
    // Only the _id of the passed entity matters; its other fields are not compared, so a stale
    // copy still deletes the stored row.
    override fun createQuery(): String = "DELETE FROM `chapterExposure` WHERE `_id` = ?"

    override fun bind(statement: SQLiteStatement, entity: ChapterExposure) {
      statement.bindLong(1, entity._id.toLong())
    }
  }

  private val __updateAdapterOfChapterExposure: EntityDeleteOrUpdateAdapter<ChapterExposure> = object : EntityDeleteOrUpdateAdapter<ChapterExposure>() {
    // Parameters 1 to 7 are the new values and parameter 8 is the key in the WHERE clause; OR
    // ABORT makes a constraint conflict fail the statement instead of skipping or replacing.
    override fun createQuery(): String = "UPDATE OR ABORT `chapterExposure` SET `_id` = ?,`bookId` = ?,`bookSkuId` = ?,`chapterNum` = ?,`chapterPrice` = ?,`time` = ?,`flag` = ? WHERE `_id` = ?"

    override fun bind(statement: SQLiteStatement, entity: ChapterExposure) {
      statement.bindLong(1, entity._id.toLong())
      statement.bindText(2, entity.bookId)
      statement.bindText(3, entity.bookSkuId)
      statement.bindLong(4, entity.chapterNum.toLong())
      statement.bindDouble(5, entity.chapterPrice)
      statement.bindLong(6, entity.time.toLong())
      statement.bindLong(7, entity.flag.toLong())
      // The key is bound from the same _id as parameter 1, so this statement can never move a row
      // to a different _id.
      statement.bindLong(8, entity._id.toLong())
    }
  }

  /**
   * Returns the new row id, or -1 when OR IGNORE skipped the row because of a conflict.
   */
  override fun insert(obj: ChapterExposure): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfChapterExposure.insertAndReturnId(_connection, obj)
  }

  /**
   * The whole list is inserted in one transaction, and the returned ids line up with the input
   * order, with -1 for each skipped row.
   */
  override fun insertAll(objList: List<ChapterExposure>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfChapterExposure.insertAndReturnIdsList(_connection, objList)
  }

  override suspend fun insertAllAsync(objList: List<ChapterExposure>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfChapterExposure.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * Returns how many rows changed, which is 0 when no stored row has the entity's _id.
   */
  override fun update(obj: ChapterExposure): Int = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfChapterExposure.handle(_connection, obj)
  }

  override fun updateAll(objList: List<ChapterExposure>) = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfChapterExposure.handleMultiple(_connection, objList)
    // The per-row change counts from handleMultiple are dropped, and the block yields Unit so the
    // method returns nothing.
    Unit
  }

  override suspend fun updateAllAsync(objList: List<ChapterExposure>) = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfChapterExposure.handleMultiple(_connection, objList)
    Unit
  }

  override fun delete(obj: ChapterExposure) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfChapterExposure.handle(_connection, obj)
    Unit
  }

  override fun deleteAll(objList: List<ChapterExposure>) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfChapterExposure.handleMultiple(_connection, objList)
    Unit
  }

  override suspend fun deleteAsync(obj: ChapterExposure) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfChapterExposure.handle(_connection, obj)
    Unit
  }

  override suspend fun deleteAllAsync(objList: List<ChapterExposure>) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfChapterExposure.handleMultiple(_connection, objList)
    Unit
  }

  /**
   * Uses the replacing adapter but discards the row ids that replace and replaceAll return.
   */
  override fun replaceVararg(vararg any: ChapterExposure) = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfChapterExposure_1.insert(_connection, any)
    Unit
  }

  override fun replace(obj: ChapterExposure): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfChapterExposure_1.insertAndReturnId(_connection, obj)
  }

  override fun replaceAll(objList: List<ChapterExposure>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfChapterExposure_1.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * Read-only and outside a transaction; the row with the greatest time wins, and when two rows
   * share that time SQLite may return either.
   */
  override fun getLatestExposure(): ChapterExposure? {
    val _sql: String = "SELECT * FROM chapterExposure ORDER BY time DESC LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        val _result: ChapterExposure?
        if (_stmt.step()) {
          _result = __entityStatementConverter_ChapterExposure(_stmt)
        } else {
          _result = null
        }
        // Null means the table is empty.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The time bound is inclusive, and with no ORDER BY the rows come back in whatever order SQLite
   * scans them; an empty list, not null, is returned when nothing matches.
   */
  override fun getExposuresSince(startTime: Long): List<ChapterExposure>? {
    val _sql: String = "SELECT * FROM chapterExposure WHERE time >= ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindLong(_argIndex, startTime)
        _argIndex++
        val _result: MutableList<ChapterExposure> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_ChapterExposure(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Keeps only the 100 rows with the largest _id, judged by key rather than by time; with ids 1 to
   * 130 stored, ids 1 to 30 are deleted.
   */
  override fun trimExposures() {
    val _sql: String = "DELETE FROM chapterExposure WHERE _id NOT IN (SELECT _id FROM chapterExposure ORDER BY _id DESC LIMIT 100)"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        // One step runs the DELETE, since it produces no result rows to read.
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Nothing runs at call time; the query executes when the Flow is collected, and again after each
   * write that touches the chapterExposure table, emitting a fresh list each time.
   */
  override fun observeExposuresSince(startTime: Long): Flow<List<ChapterExposure>> {
    val _sql: String = "SELECT * FROM chapterExposure WHERE time >= ?"
    return createFlow(__db, false, arrayOf("chapterExposure")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindLong(_argIndex, startTime)
        _argIndex++
        val _result: MutableList<ChapterExposure> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_ChapterExposure(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks each column up by name and skips any that the query did not return, leaving that field
   * at the ChapterExposure() default; with SELECT * all seven columns are present.
   */
  private fun __entityStatementConverter_ChapterExposure(_stmt: SQLiteStatement): ChapterExposure {
    val _item = ChapterExposure()
    val _cursorIndexOf_id: Int = getColumnIndex(_stmt, "_id")
    if (_cursorIndexOf_id != -1) {
      _item._id = _stmt.getLong(_cursorIndexOf_id)
    }
    val _cursorIndexOfBookId: Int = getColumnIndex(_stmt, "bookId")
    if (_cursorIndexOfBookId != -1) {
      _item.bookId = _stmt.getText(_cursorIndexOfBookId)
    }
    val _cursorIndexOfBookSkuId: Int = getColumnIndex(_stmt, "bookSkuId")
    if (_cursorIndexOfBookSkuId != -1) {
      _item.bookSkuId = _stmt.getText(_cursorIndexOfBookSkuId)
    }
    val _cursorIndexOfChapterNum: Int = getColumnIndex(_stmt, "chapterNum")
    if (_cursorIndexOfChapterNum != -1) {
      // SQLite holds integers as 64-bit, so the value is narrowed to Int here, which drops the
      // high bits of anything outside the Int range.
      _item.chapterNum = _stmt.getLong(_cursorIndexOfChapterNum).toInt()
    }
    val _cursorIndexOfChapterPrice: Int = getColumnIndex(_stmt, "chapterPrice")
    if (_cursorIndexOfChapterPrice != -1) {
      _item.chapterPrice = _stmt.getDouble(_cursorIndexOfChapterPrice)
    }
    val _cursorIndexOfTime: Int = getColumnIndex(_stmt, "time")
    if (_cursorIndexOfTime != -1) {
      _item.time = _stmt.getLong(_cursorIndexOfTime)
    }
    val _cursorIndexOfFlag: Int = getColumnIndex(_stmt, "flag")
    if (_cursorIndexOfFlag != -1) {
      // Narrowed from Long to Int in the same way as chapterNum.
      _item.flag = _stmt.getLong(_cursorIndexOfFlag).toInt()
    }
    return _item
  }

  companion object {
    /**
     * The entity needs no type converters, so Room is given an empty list.
     */
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}

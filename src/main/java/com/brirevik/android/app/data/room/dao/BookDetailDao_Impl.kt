/*
 * Maps BookDetailEntry objects to rows of the two-column BookDetail table (Id and JsonInfo) and
 * back. Writes go through four adapter fields: an insert that ignores conflicts, an insert that
 * replaces on conflict, a delete keyed on Id and an update keyed on Id. Each public write method
 * only picks an adapter and runs it through performBlocking or performSuspending on the shared
 * RoomDatabase. The two reads prepare a SELECT, step through its rows, turn each row into an entry
 * with a private converter, and close the statement in a finally block.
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
import com.brirevik.android.app.data.room.entity.BookDetailEntry
import kotlinx.coroutines.flow.Flow

/**
 * Data access for the asset database's BookDetail table, in the form Room generates.
 */
class BookDetailDao_Impl(__db: RoomDatabase) : BookDetailDao() {
  /**
   * This is the only state the methods share; each call hands it to performBlocking or
   * performSuspending to get a connection for its block.
   */
  private val __db: RoomDatabase = __db

  /**
   * Backs insert, insertAll and insertAllAsync. OR IGNORE skips a row whose Id already exists
   * instead of failing, and Room then reports -1 for that row in place of a rowid.
   */
  private val __insertAdapterOfBookDetailEntry: EntityInsertAdapter<BookDetailEntry> = object : EntityInsertAdapter<BookDetailEntry>() {
    override fun createQuery(): String = "INSERT OR IGNORE INTO `BookDetail` (`Id`,`JsonInfo`) VALUES (?,?)"

    // Parameter numbers follow the column list in createQuery: 1 is Id, and 2 is JsonInfo, which
    // is bound as SQL NULL when the entry has none.
    override fun bind(statement: SQLiteStatement, entity: BookDetailEntry) {
      statement.bindText(1, entity.Id)
      val _v2 = entity.JsonInfo
      if (_v2 == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _v2)
      }
    }
  }

  /**
   * Backs the replace methods. OR REPLACE removes an existing row with the same Id before
   * inserting, so the new JsonInfo wins, even when it is null.
   */
  private val __insertAdapterOfBookDetailEntry_1: EntityInsertAdapter<BookDetailEntry> = object : EntityInsertAdapter<BookDetailEntry>() {
    override fun createQuery(): String = "INSERT OR REPLACE INTO `BookDetail` (`Id`,`JsonInfo`) VALUES (?,?)"

    override fun bind(statement: SQLiteStatement, entity: BookDetailEntry) {
      statement.bindText(1, entity.Id)
      val _v2 = entity.JsonInfo
      if (_v2 == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _v2)
      }
    }
  }

  /**
   * Matches by Id alone, so only the entry's Id matters. handle returns the number of rows
   * removed, which is 0 when no row has that Id.
   */
  private val __deleteAdapterOfBookDetailEntry: EntityDeleteOrUpdateAdapter<BookDetailEntry> = object : EntityDeleteOrUpdateAdapter<BookDetailEntry>() {
    override fun createQuery(): String = "DELETE FROM `BookDetail` WHERE `Id` = ?"

    override fun bind(statement: SQLiteStatement, entity: BookDetailEntry) {
      statement.bindText(1, entity.Id)
    }
  }

  /**
   * SET and WHERE both take the entry's own Id (parameters 1 and 3), so this rewrites JsonInfo of
   * an existing row and cannot change its Id. OR ABORT makes a constraint violation throw.
   */
  private val __updateAdapterOfBookDetailEntry: EntityDeleteOrUpdateAdapter<BookDetailEntry> = object : EntityDeleteOrUpdateAdapter<BookDetailEntry>() {
    override fun createQuery(): String = "UPDATE OR ABORT `BookDetail` SET `Id` = ?,`JsonInfo` = ? WHERE `Id` = ?"

    override fun bind(statement: SQLiteStatement, entity: BookDetailEntry) {
      statement.bindText(1, entity.Id)
      val _v2 = entity.JsonInfo
      if (_v2 == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _v2)
      }
      statement.bindText(3, entity.Id)
    }
  }

  /**
   * The false, true arguments ask for a writable connection inside a transaction. The Long
   * returned is the SQLite rowid, not the text Id.
   */
  override fun insert(obj: BookDetailEntry): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfBookDetailEntry.insertAndReturnId(_connection, obj)
  }

  /**
   * All entries go in one transaction. The list holds one id per entry in input order, with -1
   * where a duplicate Id was ignored.
   */
  override fun insertAll(objList: List<BookDetailEntry>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfBookDetailEntry.insertAndReturnIdsList(_connection, objList)
  }

  override suspend fun insertAllAsync(objList: List<BookDetailEntry>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBookDetailEntry.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * Returns the count of changed rows: 1 when the Id exists, 0 otherwise.
   */
  override fun update(obj: BookDetailEntry): Int = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfBookDetailEntry.handle(_connection, obj)
  }

  /**
   * handleMultiple adds up the per-row counts, but the trailing Unit discards the total.
   */
  override fun updateAll(objList: List<BookDetailEntry>) = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfBookDetailEntry.handleMultiple(_connection, objList)
    Unit
  }

  override suspend fun updateAllAsync(objList: List<BookDetailEntry>) = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfBookDetailEntry.handleMultiple(_connection, objList)
    Unit
  }

  override fun delete(obj: BookDetailEntry) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfBookDetailEntry.handle(_connection, obj)
    Unit
  }

  override fun deleteAll(objList: List<BookDetailEntry>) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfBookDetailEntry.handleMultiple(_connection, objList)
    Unit
  }

  override suspend fun deleteAsync(obj: BookDetailEntry) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfBookDetailEntry.handle(_connection, obj)
    Unit
  }

  override suspend fun deleteAllAsync(objList: List<BookDetailEntry>) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfBookDetailEntry.handleMultiple(_connection, objList)
    Unit
  }

  /**
   * Uses the replace adapter with plain insert, so no ids are collected.
   */
  override fun replaceVararg(vararg any: BookDetailEntry) = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfBookDetailEntry_1.insert(_connection, any)
    Unit
  }

  override fun replace(obj: BookDetailEntry): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfBookDetailEntry_1.insertAndReturnId(_connection, obj)
  }

  override fun replaceAll(objList: List<BookDetailEntry>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfBookDetailEntry_1.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * The true, false arguments ask for a read-only connection without a transaction. An empty table
   * gives an empty list, not null.
   */
  override fun getAllDetails(): List<BookDetailEntry>? {
    val _sql: String = "SELECT * FROM BookDetail"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        val _result: MutableList<BookDetailEntry> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_BookDetailEntry(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Id is compared with skuId. step() is called once, so only the first matching row is read, and
   * null comes back when nothing matches.
   */
  override fun getDetailBySkuId(skuId: String): BookDetailEntry? {
    val _sql: String = "SELECT * FROM BookDetail where Id = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, skuId)
        _argIndex++
        val _result: BookDetailEntry?
        if (_stmt.step()) {
          _result = __entityStatementConverter_BookDetailEntry(_stmt)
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
   * getColumnIndex gives -1 for a column the query did not return, and that field then keeps the
   * value BookDetailEntry() gave it. Id is read without an isNull check; JsonInfo checks first.
   */
  private fun __entityStatementConverter_BookDetailEntry(_stmt: SQLiteStatement): BookDetailEntry {
    val _item = BookDetailEntry()
    val _cursorIndexOfId: Int = getColumnIndex(_stmt, "Id")
    if (_cursorIndexOfId != -1) {
      _item.Id = _stmt.getText(_cursorIndexOfId)
    }
    val _cursorIndexOfJsonInfo: Int = getColumnIndex(_stmt, "JsonInfo")
    if (_cursorIndexOfJsonInfo != -1) {
      _item.JsonInfo = if (_stmt.isNull(_cursorIndexOfJsonInfo)) null else _stmt.getText(_cursorIndexOfJsonInfo)
    }
    return _item
  }

  companion object {
    /**
     * No type converters are needed because both columns are plain text.
     */
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}

/*
 * Reads and writes rows of the autoUnlock table. Each row is identified by the pair userId and
 * bookSkuId and holds a lockSwitch boolean, an updateTime and a flag. Four statement adapters are
 * built once per DAO instance and carry the entity-wide SQL: two inserts that differ only in their
 * conflict clause, plus an update and a delete that both match on the pair. Every write runs
 * through performBlocking or performSuspending inside a write transaction. The two lookups share
 * one select and one row converter, run once as a blocking read and once as a Flow that Room
 * re-runs after writes to the table.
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
import com.brirevik.android.app.data.room.entity.AutoUnlock
import kotlinx.coroutines.flow.Flow

/**
 * Data access for the autoUnlock table, in the form Room generates. AppDatabase_Impl.autoUnlockDao()
 * builds this class under this name (its DAO fields and impl names are paired crosswise).
 */
class AutoUnlockDaoImpl(__db: RoomDatabase) : AutoUnlockDao() {
  private val __db: RoomDatabase = __db

  /**
   * Backs insert, insertAll and insertAllAsync. With OR IGNORE, a row that conflicts with a stored
   * one is dropped without an error, the stored values stay as they were, and Room reports -1 as
   * the id for that row.
   */
  private val __insertAdapterOfAutoUnlock: EntityInsertAdapter<AutoUnlock> = object : EntityInsertAdapter<AutoUnlock>() {
    override fun createQuery(): String = "INSERT OR IGNORE INTO `autoUnlock` (`userId`,`bookSkuId`,`lockSwitch`,`updateTime`,`flag`) VALUES (?,?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: AutoUnlock) {
      statement.bindText(1, entity.userId)
      statement.bindText(2, entity.bookSkuId)
      // lockSwitch is stored as 1 or 0, and the row converter reads any non-zero value back as
      // true.
      statement.bindLong(3, if (entity.lockSwitch) 1L else 0L)
      statement.bindLong(4, entity.updateTime.toLong())
      statement.bindLong(5, entity.flag.toLong())
    }
  }

  /**
   * Backs replaceVararg, replace and replaceAll. OR REPLACE deletes a conflicting stored row and
   * inserts the new one, so every column takes the entity's value, including fields the caller
   * left at their defaults.
   */
  private val __insertAdapterOfAutoUnlock_1: EntityInsertAdapter<AutoUnlock> = object : EntityInsertAdapter<AutoUnlock>() {
    override fun createQuery(): String = "INSERT OR REPLACE INTO `autoUnlock` (`userId`,`bookSkuId`,`lockSwitch`,`updateTime`,`flag`) VALUES (?,?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: AutoUnlock) {
      statement.bindText(1, entity.userId)
      statement.bindText(2, entity.bookSkuId)
      statement.bindLong(3, if (entity.lockSwitch) 1L else 0L)
      statement.bindLong(4, entity.updateTime.toLong())
      statement.bindLong(5, entity.flag.toLong())
    }
  }

  /**
   * Only the pair is bound, so the other fields of the passed object play no part in which row
   * goes. An object with no stored pair deletes nothing.
   */
  private val __deleteAdapterOfAutoUnlock: EntityDeleteOrUpdateAdapter<AutoUnlock> = object : EntityDeleteOrUpdateAdapter<AutoUnlock>() {
    override fun createQuery(): String = "DELETE FROM `autoUnlock` WHERE `userId` = ? AND `bookSkuId` = ?"

    override fun bind(statement: SQLiteStatement, entity: AutoUnlock) {
      statement.bindText(1, entity.userId)
      statement.bindText(2, entity.bookSkuId)
    }
  }

  /**
   * The pair is bound twice, into SET and again into the WHERE clause, both from the object's
   * current values. Changing userId or bookSkuId on an object and then calling update therefore
   * targets the row with the new pair. If no such row exists, nothing changes and update returns
   * 0. OR ABORT makes a constraint violation throw and roll back the surrounding transaction.
   */
  private val __updateAdapterOfAutoUnlock: EntityDeleteOrUpdateAdapter<AutoUnlock> = object : EntityDeleteOrUpdateAdapter<AutoUnlock>() {
    override fun createQuery(): String = "UPDATE OR ABORT `autoUnlock` SET `userId` = ?,`bookSkuId` = ?,`lockSwitch` = ?,`updateTime` = ?,`flag` = ? WHERE `userId` = ? AND `bookSkuId` = ?"

    override fun bind(statement: SQLiteStatement, entity: AutoUnlock) {
      statement.bindText(1, entity.userId)
      statement.bindText(2, entity.bookSkuId)
      statement.bindLong(3, if (entity.lockSwitch) 1L else 0L)
      statement.bindLong(4, entity.updateTime.toLong())
      statement.bindLong(5, entity.flag.toLong())
      statement.bindText(6, entity.userId)
      statement.bindText(7, entity.bookSkuId)
    }
  }

  /**
   * The flags passed to performBlocking are read-only false and in-transaction true, so the insert
   * runs as a write inside a transaction and blocks the calling thread until it commits.
   */
  override fun insert(obj: AutoUnlock): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfAutoUnlock.insertAndReturnId(_connection, obj)
  }

  /**
   * All rows go in within one transaction. The returned ids line up with objList by position, with
   * -1 where a row was ignored.
   */
  override fun insertAll(objList: List<AutoUnlock>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfAutoUnlock.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * Suspending form of insertAll with the same transaction and the same id list.
   */
  override suspend fun insertAllAsync(objList: List<AutoUnlock>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAutoUnlock.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * Returns the changed-row count from the update adapter: 1 when the object's pair is stored, 0
   * otherwise.
   */
  override fun update(obj: AutoUnlock): Int = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfAutoUnlock.handle(_connection, obj)
  }

  /**
   * handleMultiple runs the update once per element within one transaction. Its total count is
   * dropped and Unit is returned.
   */
  override fun updateAll(objList: List<AutoUnlock>) = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfAutoUnlock.handleMultiple(_connection, objList)
    Unit
  }

  override suspend fun updateAllAsync(objList: List<AutoUnlock>) = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfAutoUnlock.handleMultiple(_connection, objList)
    Unit
  }

  /**
   * Deletes the row matching the object's pair. The row count from handle is discarded.
   */
  override fun delete(obj: AutoUnlock) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfAutoUnlock.handle(_connection, obj)
    Unit
  }

  override fun deleteAll(objList: List<AutoUnlock>) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfAutoUnlock.handleMultiple(_connection, objList)
    Unit
  }

  override suspend fun deleteAsync(obj: AutoUnlock) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfAutoUnlock.handle(_connection, obj)
    Unit
  }

  /**
   * Suspending batch delete. One transaction covers every element, so a failure part way rolls
   * back the earlier deletes too.
   */
  override suspend fun deleteAllAsync(objList: List<AutoUnlock>) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfAutoUnlock.handleMultiple(_connection, objList)
    Unit
  }

  /**
   * Each vararg element is written with OR REPLACE in one transaction, and no ids are collected.
   */
  override fun replaceVararg(vararg any: AutoUnlock) = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfAutoUnlock_1.insert(_connection, any)
    Unit
  }

  override fun replace(obj: AutoUnlock): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfAutoUnlock_1.insertAndReturnId(_connection, obj)
  }

  override fun replaceAll(objList: List<AutoUnlock>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfAutoUnlock_1.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * Binding NULL makes the comparison false for every row under SQL rules, so a null userId or
   * bookSkuId always yields null. Only the first stepped row is turned into an object.
   */
  override fun getAutoUnlock(userId: String?, bookSkuId: String?): AutoUnlock? {
    val _sql: String = "SELECT * FROM autoUnlock where userId = ? and bookSkuId = ?"
    // Read-only and outside a transaction, unlike the write methods above.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        if (userId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, userId)
        }
        _argIndex++
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        val _result: AutoUnlock?
        if (_stmt.step()) {
          _result = __entityStatementConverter_AutoUnlock(_stmt)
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
   * The Flow runs the same select as getAutoUnlock. It emits null while no row matches, and always
   * emits null when an argument is null.
   */
  override fun observeAutoUnlock(userId: String?, bookSkuId: String?): Flow<AutoUnlock?> {
    val _sql: String = "SELECT * FROM autoUnlock where userId = ? and bookSkuId = ?"
    // The second argument is in-transaction false. The table array tells Room that writes to
    // autoUnlock should trigger a fresh query and emission.
    return createFlow(__db, false, arrayOf("autoUnlock")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        if (userId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, userId)
        }
        _argIndex++
        if (bookSkuId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, bookSkuId)
        }
        _argIndex++
        val _result: AutoUnlock?
        if (_stmt.step()) {
          _result = __entityStatementConverter_AutoUnlock(_stmt)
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
   * Shared by both lookups. Column indexes are found by name on each call, and a column absent
   * from the result (index -1) leaves that field at the value AutoUnlock() gives it. flag is
   * narrowed from Long with toInt.
   */
  private fun __entityStatementConverter_AutoUnlock(_stmt: SQLiteStatement): AutoUnlock {
    val _item = AutoUnlock()
    val _cursorIndexOfUserId: Int = getColumnIndex(_stmt, "userId")
    if (_cursorIndexOfUserId != -1) {
      _item.userId = _stmt.getText(_cursorIndexOfUserId)
    }
    val _cursorIndexOfBookSkuId: Int = getColumnIndex(_stmt, "bookSkuId")
    if (_cursorIndexOfBookSkuId != -1) {
      _item.bookSkuId = _stmt.getText(_cursorIndexOfBookSkuId)
    }
    val _cursorIndexOfLockSwitch: Int = getColumnIndex(_stmt, "lockSwitch")
    if (_cursorIndexOfLockSwitch != -1) {
      _item.lockSwitch = _stmt.getLong(_cursorIndexOfLockSwitch).toInt() != 0
    }
    val _cursorIndexOfUpdateTime: Int = getColumnIndex(_stmt, "updateTime")
    if (_cursorIndexOfUpdateTime != -1) {
      _item.updateTime = _stmt.getLong(_cursorIndexOfUpdateTime)
    }
    val _cursorIndexOfFlag: Int = getColumnIndex(_stmt, "flag")
    if (_cursorIndexOfFlag != -1) {
      _item.flag = _stmt.getLong(_cursorIndexOfFlag).toInt()
    }
    return _item
  }

  companion object {
    /**
     * Returns an empty list because no field of AutoUnlock goes through a type converter.
     */
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}

/*
 * Reads and writes rows of the readingSplitTime table through Room's connection helpers. Three
 * adapters bind an entity's eight columns in one fixed order: one for insert-or-ignore, one for
 * insert-or-replace and one for update by id. A fourth adapter deletes by id alone. The insert,
 * replace, update and delete methods each pick an adapter and run it in a write transaction. The
 * query methods prepare their own SQL, bind arguments by a running index, close the statement in a
 * finally block, and turn rows into entities through one by-name converter.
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
import com.brirevik.android.app.data.room.entity.ReadingSplitEntity
import kotlinx.coroutines.flow.Flow

/**
 * Data access for the readingSplitTime table, in the form Room generates.
 * AppDatabase_Impl.readingSplitDao() builds this class under this name.
 */
class ReadingSplitDaoImpl(__db: RoomDatabase) : ReadingSplitDao() {
  private val __db: RoomDatabase = __db

  /**
   * Insert-or-ignore adapter used by insert, insertAll and insertAllAsync: a row whose id already
   * exists is left untouched rather than overwritten. Bind positions 1 to 8 follow the column list
   * of the INSERT, so a new column has to go into both at the same position.
   */
  private val __insertAdapterOfReadingSplitEntity: EntityInsertAdapter<ReadingSplitEntity> = object : EntityInsertAdapter<ReadingSplitEntity>() {
    override fun createQuery(): String = "INSERT OR IGNORE INTO `readingSplitTime` (`id`,`userId`,`readingTime`,`updateTime`,`startTime`,`endTime`,`bookSkuId`,`type`) VALUES (?,?,?,?,?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: ReadingSplitEntity) {
      statement.bindLong(1, entity.getId().toLong())
      val _v2 = entity.getUserId()
      if (_v2 == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _v2)
      }
      statement.bindLong(3, entity.getReadingTime().toLong())
      statement.bindLong(4, entity.getUpdateTime().toLong())
      statement.bindLong(5, entity.getStartTime().toLong())
      statement.bindLong(6, entity.getEndTime().toLong())
      val _v7 = entity.getBookSkuId()
      if (_v7 == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _v7)
      }
      statement.bindLong(8, entity.getType().toLong())
    }
  }

  /**
   * Same columns and bind order as the ignore adapter, but OR REPLACE: on an id conflict SQLite
   * removes the existing row and writes this one, so every column takes the entity's values. Only
   * the replace methods use it.
   */
  private val __insertAdapterOfReadingSplitEntity_1: EntityInsertAdapter<ReadingSplitEntity> = object : EntityInsertAdapter<ReadingSplitEntity>() {
    override fun createQuery(): String = "INSERT OR REPLACE INTO `readingSplitTime` (`id`,`userId`,`readingTime`,`updateTime`,`startTime`,`endTime`,`bookSkuId`,`type`) VALUES (?,?,?,?,?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: ReadingSplitEntity) {
      statement.bindLong(1, entity.getId().toLong())
      val _v2 = entity.getUserId()
      if (_v2 == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _v2)
      }
      statement.bindLong(3, entity.getReadingTime().toLong())
      statement.bindLong(4, entity.getUpdateTime().toLong())
      statement.bindLong(5, entity.getStartTime().toLong())
      statement.bindLong(6, entity.getEndTime().toLong())
      val _v7 = entity.getBookSkuId()
      if (_v7 == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _v7)
      }
      statement.bindLong(8, entity.getType().toLong())
    }
  }

  /**
   * Matches on id alone, so the entity's other fields play no part; an entity with a stale time or
   * user still removes its row.
   */
  private val __deleteAdapterOfReadingSplitEntity: EntityDeleteOrUpdateAdapter<ReadingSplitEntity> = object : EntityDeleteOrUpdateAdapter<ReadingSplitEntity>() {
    override fun createQuery(): String = "DELETE FROM `readingSplitTime` WHERE `id` = ?"

    override fun bind(statement: SQLiteStatement, entity: ReadingSplitEntity) {
      statement.bindLong(1, entity.getId().toLong())
    }
  }

  /**
   * Binds the eight columns for SET, then the id a ninth time for WHERE, so the row is found by
   * the id it already has; OR ABORT makes a constraint conflict fail the statement instead of
   * resolving it.
   */
  private val __updateAdapterOfReadingSplitEntity: EntityDeleteOrUpdateAdapter<ReadingSplitEntity> = object : EntityDeleteOrUpdateAdapter<ReadingSplitEntity>() {
    override fun createQuery(): String = "UPDATE OR ABORT `readingSplitTime` SET `id` = ?,`userId` = ?,`readingTime` = ?,`updateTime` = ?,`startTime` = ?,`endTime` = ?,`bookSkuId` = ?,`type` = ? WHERE `id` = ?"

    override fun bind(statement: SQLiteStatement, entity: ReadingSplitEntity) {
      statement.bindLong(1, entity.getId().toLong())
      val _v2 = entity.getUserId()
      if (_v2 == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _v2)
      }
      statement.bindLong(3, entity.getReadingTime().toLong())
      statement.bindLong(4, entity.getUpdateTime().toLong())
      statement.bindLong(5, entity.getStartTime().toLong())
      statement.bindLong(6, entity.getEndTime().toLong())
      val _v7 = entity.getBookSkuId()
      if (_v7 == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _v7)
      }
      statement.bindLong(8, entity.getType().toLong())
      statement.bindLong(9, entity.getId().toLong())
    }
  }

  /**
   * Writes run with read-only false inside a transaction; an entity skipped by the ignore rule
   * comes back as -1 rather than a row id.
   */
  override fun insert(obj: ReadingSplitEntity): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfReadingSplitEntity.insertAndReturnId(_connection, obj)
  }

  /**
   * One id per input entity, in input order, all written in one transaction.
   */
  override fun insertAll(objList: List<ReadingSplitEntity>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfReadingSplitEntity.insertAndReturnIdsList(_connection, objList)
  }

  override suspend fun insertAllAsync(objList: List<ReadingSplitEntity>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfReadingSplitEntity.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * Returns the number of rows changed: 0 when no row has the entity's id, 1 when one does.
   */
  override fun update(obj: ReadingSplitEntity): Int = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfReadingSplitEntity.handle(_connection, obj)
  }

  override fun updateAll(objList: List<ReadingSplitEntity>) = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfReadingSplitEntity.handleMultiple(_connection, objList)
    Unit
  }

  override suspend fun updateAllAsync(objList: List<ReadingSplitEntity>) = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfReadingSplitEntity.handleMultiple(_connection, objList)
    Unit
  }

  override fun delete(obj: ReadingSplitEntity) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfReadingSplitEntity.handle(_connection, obj)
    Unit
  }

  override fun deleteAll(objList: List<ReadingSplitEntity>) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfReadingSplitEntity.handleMultiple(_connection, objList)
    Unit
  }

  override suspend fun deleteAsync(obj: ReadingSplitEntity) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfReadingSplitEntity.handle(_connection, obj)
    Unit
  }

  override suspend fun deleteAllAsync(objList: List<ReadingSplitEntity>) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfReadingSplitEntity.handleMultiple(_connection, objList)
    Unit
  }

  /**
   * The vararg entities go through the replace adapter in one transaction, and no ids come back.
   */
  override fun replaceVararg(vararg any: ReadingSplitEntity) = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfReadingSplitEntity_1.insert(_connection, any)
    Unit
  }

  override fun replace(obj: ReadingSplitEntity): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfReadingSplitEntity_1.insertAndReturnId(_connection, obj)
  }

  override fun replaceAll(objList: List<ReadingSplitEntity>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfReadingSplitEntity_1.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * Removes every row for every user; there is nothing to bind.
   */
  override fun clearAllSplits() {
    val _sql: String = "DELETE FROM readingSplitTime"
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
   * Removes one user's rows whose updateTime is at or after time. Together with deleteSplitsBefore
   * it splits a user's rows at time: for time 1000, a row at 1000 falls here and a row at 999
   * falls there. A null userId binds NULL, and userId = NULL is never true in SQL, so nothing is
   * removed.
   */
  override fun deleteSplitsSince(userId: String?, time: Long) {
    val _sql: String = "DELETE FROM readingSplitTime WHERE userId = ?  AND updateTime >= ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        if (userId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, userId)
        }
        _argIndex++
        _stmt.bindLong(_argIndex, time)
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Strictly before time, the complement of deleteSplitsSince; a null userId likewise matches no
   * row.
   */
  override fun deleteSplitsBefore(userId: String?, time: Long) {
    val _sql: String = "DELETE FROM readingSplitTime WHERE userId = ? AND updateTime < ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        if (userId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, userId)
        }
        _argIndex++
        _stmt.bindLong(_argIndex, time)
        _argIndex++
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Up to maxCount of one user's rows with updateTime at or after time, newest first. For example,
   * maxCount 3 and time 1000 over rows at 900, 1000, 1200, 1500 and 1700 give 1700, 1500 and 1200.
   * No match, or maxCount 0, gives an empty list, not null. Runs read-only without a transaction.
   */
  override fun getRecentSplits(userId: String?, maxCount: Int, time: Long): List<ReadingSplitEntity>? {
    val _sql: String = "SELECT * FROM readingSplitTime WHERE userId = ? AND updateTime >= ?  ORDER BY updateTime DESC LIMIT ?"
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
        _stmt.bindLong(_argIndex, time)
        _argIndex++
        _stmt.bindLong(_argIndex, maxCount.toLong())
        _argIndex++
        val _result: MutableList<ReadingSplitEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_ReadingSplitEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sums one user's readingTime. With no matching rows SUM yields NULL, which getLong reads as 0,
   * so the result is 0. The Long is narrowed with toInt, which keeps only its low 32 bits.
   */
  override fun getTotalReadingTime(userId: String?): Int {
    val _sql: String = "SELECT SUM(readingTime) FROM readingSplitTime WHERE userId = ?"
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
        val _result: Int = if (_stmt.step()) _stmt.getLong(0).toInt() else 0
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds an entity from the current row by column name; a column absent from the result leaves
   * that field as ReadingSplitEntity() set it. Nullable text columns are tested with isNull before
   * reading, and readingTime and type are read as Long and narrowed to Int.
   */
  private fun __entityStatementConverter_ReadingSplitEntity(_stmt: SQLiteStatement): ReadingSplitEntity {
    val _item = ReadingSplitEntity()
    val _cursorIndexOfId: Int = getColumnIndex(_stmt, "id")
    if (_cursorIndexOfId != -1) {
      _item.setId(_stmt.getLong(_cursorIndexOfId))
    }
    val _cursorIndexOfUserId: Int = getColumnIndex(_stmt, "userId")
    if (_cursorIndexOfUserId != -1) {
      _item.setUserId(if (_stmt.isNull(_cursorIndexOfUserId)) null else _stmt.getText(_cursorIndexOfUserId))
    }
    val _cursorIndexOfReadingTime: Int = getColumnIndex(_stmt, "readingTime")
    if (_cursorIndexOfReadingTime != -1) {
      _item.setReadingTime(_stmt.getLong(_cursorIndexOfReadingTime).toInt())
    }
    val _cursorIndexOfUpdateTime: Int = getColumnIndex(_stmt, "updateTime")
    if (_cursorIndexOfUpdateTime != -1) {
      _item.setUpdateTime(_stmt.getLong(_cursorIndexOfUpdateTime))
    }
    val _cursorIndexOfStartTime: Int = getColumnIndex(_stmt, "startTime")
    if (_cursorIndexOfStartTime != -1) {
      _item.setStartTime(_stmt.getLong(_cursorIndexOfStartTime))
    }
    val _cursorIndexOfEndTime: Int = getColumnIndex(_stmt, "endTime")
    if (_cursorIndexOfEndTime != -1) {
      _item.setEndTime(_stmt.getLong(_cursorIndexOfEndTime))
    }
    val _cursorIndexOfBookSkuId: Int = getColumnIndex(_stmt, "bookSkuId")
    if (_cursorIndexOfBookSkuId != -1) {
      _item.setBookSkuId(if (_stmt.isNull(_cursorIndexOfBookSkuId)) null else _stmt.getText(_cursorIndexOfBookSkuId))
    }
    val _cursorIndexOfType: Int = getColumnIndex(_stmt, "type")
    if (_cursorIndexOfType != -1) {
      _item.setType(_stmt.getLong(_cursorIndexOfType).toInt())
    }
    return _item
  }

  companion object {
    /**
     * No type converters are needed, since every column binds directly as a long or as text.
     */
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}

/*
 * Keeps behavior records, each with an integer _id, a time, a flag and a behaviorInfo object
 * stored as text through BehaviorConverter. Four adapters hold the entity-wide SQL, all keyed on
 * _id, and the inserts pass the id through nullif so that 0 lets SQLite choose it. The query
 * methods read all rows or a limited batch, delete one id or clear the table, and report how many
 * rows a delete removed. One BehaviorConverter is created with the DAO and used both when the
 * adapters bind behaviorInfo and when the row converter reads it back.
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
import com.brirevik.android.app.data.model.UserEventSyncRequestBean
import com.brirevik.android.app.data.room.entity.Behavior
import converter.BehaviorConverter
import kotlinx.coroutines.flow.Flow

/**
 * Data access for the behavior table, in the form Room generates. AppDatabase_Impl.behaviorDao()
 * builds this class under this name (its DAO fields and impl names are paired crosswise).
 */
class BehaviorDaoImpl(__db: RoomDatabase) : BehaviorDao() {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfBehavior: EntityInsertAdapter<Behavior> = object : EntityInsertAdapter<Behavior>() {
    // nullif(?, 0) turns a bound _id of 0 into NULL, so SQLite assigns the next rowid and insert
    // returns it. A non-zero _id such as 7 is stored as 7, and under OR IGNORE an existing row 7
    // is left unchanged with -1 returned for it.
    override fun createQuery(): String = "INSERT OR IGNORE INTO `behavior` (`_id`,`time`,`behaviorInfo`,`flag`) VALUES (nullif(?, 0),?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: Behavior) {
      statement.bindLong(1, entity._id.toLong())
      statement.bindLong(2, entity.time.toLong())
      // behaviorInfo is serialized by the converter, and a null result is bound as SQL NULL rather
      // than text.
      val _tmp3: String? = __behaviorConverter().objectToString(entity.behaviorInfo)
      val _v3 = _tmp3
      if (_v3 == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _v3)
      }
      statement.bindLong(4, entity.flag.toLong())
    }
  }

  private val __insertAdapterOfBehavior_1: EntityInsertAdapter<Behavior> = object : EntityInsertAdapter<Behavior>() {
    // Same bindings as the IGNORE adapter. With OR REPLACE, a non-zero _id that is already stored
    // has its row deleted and written again with these values.
    override fun createQuery(): String = "INSERT OR REPLACE INTO `behavior` (`_id`,`time`,`behaviorInfo`,`flag`) VALUES (nullif(?, 0),?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: Behavior) {
      statement.bindLong(1, entity._id.toLong())
      statement.bindLong(2, entity.time.toLong())
      val _tmp3: String? = __behaviorConverter().objectToString(entity.behaviorInfo)
      val _v3 = _tmp3
      if (_v3 == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _v3)
      }
      statement.bindLong(4, entity.flag.toLong())
    }
  }

  private val __deleteAdapterOfBehavior: EntityDeleteOrUpdateAdapter<Behavior> = object : EntityDeleteOrUpdateAdapter<Behavior>() {
    // Matches on _id alone; time, behaviorInfo and flag are not compared.
    override fun createQuery(): String = "DELETE FROM `behavior` WHERE `_id` = ?"

    override fun bind(statement: SQLiteStatement, entity: Behavior) {
      statement.bindLong(1, entity._id.toLong())
    }
  }

  private val __updateAdapterOfBehavior: EntityDeleteOrUpdateAdapter<Behavior> = object : EntityDeleteOrUpdateAdapter<Behavior>() {
    // _id is bound into SET and again into WHERE at index 5, so update rewrites only time,
    // behaviorInfo and flag of that id. It returns 0 when the id is not stored.
    override fun createQuery(): String = "UPDATE OR ABORT `behavior` SET `_id` = ?,`time` = ?,`behaviorInfo` = ?,`flag` = ? WHERE `_id` = ?"

    override fun bind(statement: SQLiteStatement, entity: Behavior) {
      statement.bindLong(1, entity._id.toLong())
      statement.bindLong(2, entity.time.toLong())
      val _tmp3: String? = __behaviorConverter().objectToString(entity.behaviorInfo)
      val _v3 = _tmp3
      if (_v3 == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _v3)
      }
      statement.bindLong(4, entity.flag.toLong())
      statement.bindLong(5, entity._id.toLong())
    }
  }

  /**
   * This field is declared after the adapters, so it is still unset while they are constructed.
   * The adapters only reach it from bind, which runs after the DAO is fully built. It is created
   * here rather than fetched from the database, which is why getRequiredConverters lists nothing.
   */
  private val __behaviorConverterInstance: BehaviorConverter = BehaviorConverter()

  private fun __behaviorConverter(): BehaviorConverter = __behaviorConverterInstance

  /**
   * Returns the rowid SQLite gives the new row, or -1 when OR IGNORE skipped it.
   */
  override fun insert(obj: Behavior): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfBehavior.insertAndReturnId(_connection, obj)
  }

  /**
   * Ids come back in objList order, and one transaction covers the whole list.
   */
  override fun insertAll(objList: List<Behavior>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfBehavior.insertAndReturnIdsList(_connection, objList)
  }

  override suspend fun insertAllAsync(objList: List<Behavior>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBehavior.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * Returns 1 when a row with the object's _id exists, 0 otherwise.
   */
  override fun update(obj: Behavior): Int = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfBehavior.handle(_connection, obj)
  }

  override fun updateAll(objList: List<Behavior>) = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfBehavior.handleMultiple(_connection, objList)
    Unit
  }

  override suspend fun updateAllAsync(objList: List<Behavior>) = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfBehavior.handleMultiple(_connection, objList)
    Unit
  }

  override fun delete(obj: Behavior) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfBehavior.handle(_connection, obj)
    Unit
  }

  override fun deleteAll(objList: List<Behavior>) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfBehavior.handleMultiple(_connection, objList)
    Unit
  }

  override suspend fun deleteAsync(obj: Behavior) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfBehavior.handle(_connection, obj)
    Unit
  }

  override suspend fun deleteAllAsync(objList: List<Behavior>) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfBehavior.handleMultiple(_connection, objList)
    Unit
  }

  /**
   * Replaces every element in one transaction without returning ids.
   */
  override fun replaceVararg(vararg any: Behavior) = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfBehavior_1.insert(_connection, any)
    Unit
  }

  /**
   * Returns the rowid of the written row. For an object with _id 0 this is the newly assigned id.
   */
  override fun replace(obj: Behavior): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfBehavior_1.insertAndReturnId(_connection, obj)
  }

  override fun replaceAll(objList: List<Behavior>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfBehavior_1.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * Returns an empty list, not null, for an empty table. Rows come in whatever order SQLite reads
   * them, as the query has no ORDER BY.
   */
  override fun getAllBehaviors(): List<Behavior>? {
    val _sql: String = "SELECT * FROM behavior"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        val _result: MutableList<Behavior> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_Behavior(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs as a write inside a transaction. getTotalChangedRows reads SQLite's change count for the
   * statement just stepped, so the result is 1 when the id existed and 0 otherwise.
   */
  override fun deleteBehavior(id: Long): Int {
    val _sql: String = "DELETE FROM behavior where _id = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindLong(_argIndex, id)
        _argIndex++
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties the table and returns the number of rows removed, which is 0 when it was already
   * empty.
   */
  override fun clearBehaviors(): Int {
    val _sql: String = "DELETE FROM behavior"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * limit is bound into LIMIT: 0 gives an empty list, and under SQLite's rules a negative value
   * returns every row. With no ORDER BY, the query does not fix which rows make up the batch, so a
   * caller pairing this with deleteBehavior should delete by the _id values it got back.
   */
  override fun getBehaviors(limit: Int): List<Behavior>? {
    val _sql: String = "SELECT * FROM behavior limit ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex++
        val _result: MutableList<Behavior> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_Behavior(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Rebuilds a Behavior from the current row. A NULL behaviorInfo column is handed to
   * stringToObject as null, and whatever that returns is stored. A column missing from the result
   * (index -1) leaves the Behavior() default.
   */
  private fun __entityStatementConverter_Behavior(_stmt: SQLiteStatement): Behavior {
    val _item = Behavior()
    val _cursorIndexOf_id: Int = getColumnIndex(_stmt, "_id")
    if (_cursorIndexOf_id != -1) {
      _item._id = _stmt.getLong(_cursorIndexOf_id)
    }
    val _cursorIndexOfTime: Int = getColumnIndex(_stmt, "time")
    if (_cursorIndexOfTime != -1) {
      _item.time = _stmt.getLong(_cursorIndexOfTime)
    }
    val _cursorIndexOfBehaviorInfo: Int = getColumnIndex(_stmt, "behaviorInfo")
    if (_cursorIndexOfBehaviorInfo != -1) {
      _item.behaviorInfo = __behaviorConverter().stringToObject(if (_stmt.isNull(_cursorIndexOfBehaviorInfo)) null else _stmt.getText(_cursorIndexOfBehaviorInfo))
    }
    val _cursorIndexOfFlag: Int = getColumnIndex(_stmt, "flag")
    if (_cursorIndexOfFlag != -1) {
      _item.flag = _stmt.getLong(_cursorIndexOfFlag).toInt()
    }
    return _item
  }

  companion object {
    /**
     * Empty because BehaviorConverter is created by this DAO instead of being supplied through the
     * database.
     */
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}

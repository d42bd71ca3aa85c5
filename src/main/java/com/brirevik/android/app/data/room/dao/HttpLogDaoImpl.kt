/*
 * Records HTTP request logs in the httpLog table and reads, observes and removes them. The entity
 * is reached only through get and set accessor pairs. The three full-row adapters bind the same
 * fifteen columns in the same order: _id, startTime, endTime and httpCode as longs, and eleven
 * text columns that go in as SQL NULL when their getter returns null. Writes run in a read-write
 * transaction and reads run read-only without one. deleteLogsByIds sizes its IN list to the id
 * list before preparing it.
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
import com.brirevik.android.app.data.room.entity.HttpLogInfo
import kotlinx.coroutines.flow.Flow

/**
 * Data access for the httpLog table, in the form Room generates. AppDatabase_Impl.httpLogDao()
 * builds this class under this name (its DAO fields and impl names are paired crosswise).
 */
class HttpLogDaoImpl(__db: RoomDatabase) : HttpLogDao() {
  /**
   * Every adapter call and query here runs on this database, and createFlow uses it to learn when
   * httpLog changes.
   */
  private val __db: RoomDatabase = __db

  /**
   * Used by insert, insertAll and insertAllAsync. A log whose get_id() is 0 is written with a NULL
   * _id through nullif, which SQLite turns into a new rowid if _id is an INTEGER PRIMARY KEY, so
   * new logs can carry 0. A conflicting row is skipped and its id comes back as -1.
   */
  private val __insertAdapterOfHttpLogInfo: EntityInsertAdapter<HttpLogInfo> = object : EntityInsertAdapter<HttpLogInfo>() {
    override fun createQuery(): String = "INSERT OR IGNORE INTO `httpLog` (`_id`,`url`,`startTime`,`endTime`,`httpMethod`,`httpCode`,`requestId`,`userId`,`cId`,`errorMsg`,`bundleId`,`networkType`,`detailTime`,`requestBody`,`version`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Placeholders follow the column list: 1 _id, 3 startTime, 4 endTime and 6 httpCode are longs,
    // the rest text. Each text getter is read once into a local, so the null check and the bind
    // see the same value.
    override fun bind(statement: SQLiteStatement, entity: HttpLogInfo) {
      statement.bindLong(1, entity.get_id().toLong())
      val _v2 = entity.getUrl()
      if (_v2 == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _v2)
      }
      statement.bindLong(3, entity.getStartTime().toLong())
      statement.bindLong(4, entity.getEndTime().toLong())
      val _v5 = entity.getHttpMethod()
      if (_v5 == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _v5)
      }
      statement.bindLong(6, entity.getHttpCode().toLong())
      val _v7 = entity.getRequestId()
      if (_v7 == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _v7)
      }
      val _v8 = entity.getUserId()
      if (_v8 == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _v8)
      }
      val _v9 = entity.getCId()
      if (_v9 == null) {
        statement.bindNull(9)
      } else {
        statement.bindText(9, _v9)
      }
      val _v10 = entity.getErrorMsg()
      if (_v10 == null) {
        statement.bindNull(10)
      } else {
        statement.bindText(10, _v10)
      }
      val _v11 = entity.getBundleId()
      if (_v11 == null) {
        statement.bindNull(11)
      } else {
        statement.bindText(11, _v11)
      }
      val _v12 = entity.getNetworkType()
      if (_v12 == null) {
        statement.bindNull(12)
      } else {
        statement.bindText(12, _v12)
      }
      val _v13 = entity.getDetailTime()
      if (_v13 == null) {
        statement.bindNull(13)
      } else {
        statement.bindText(13, _v13)
      }
      val _v14 = entity.getRequestBody()
      if (_v14 == null) {
        statement.bindNull(14)
      } else {
        statement.bindText(14, _v14)
      }
      val _v15 = entity.getVersion()
      if (_v15 == null) {
        statement.bindNull(15)
      } else {
        statement.bindText(15, _v15)
      }
    }
  }

  /**
   * Replace variant behind replace, replaceAll and replaceVararg. A row that conflicts on a unique
   * key, such as the same _id, is deleted and the new one inserted, so every column takes the new
   * values and a null field becomes NULL.
   */
  private val __insertAdapterOfHttpLogInfo_1: EntityInsertAdapter<HttpLogInfo> = object : EntityInsertAdapter<HttpLogInfo>() {
    override fun createQuery(): String = "INSERT OR REPLACE INTO `httpLog` (`_id`,`url`,`startTime`,`endTime`,`httpMethod`,`httpCode`,`requestId`,`userId`,`cId`,`errorMsg`,`bundleId`,`networkType`,`detailTime`,`requestBody`,`version`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: HttpLogInfo) {
      statement.bindLong(1, entity.get_id().toLong())
      val _v2 = entity.getUrl()
      if (_v2 == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _v2)
      }
      statement.bindLong(3, entity.getStartTime().toLong())
      statement.bindLong(4, entity.getEndTime().toLong())
      val _v5 = entity.getHttpMethod()
      if (_v5 == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _v5)
      }
      statement.bindLong(6, entity.getHttpCode().toLong())
      val _v7 = entity.getRequestId()
      if (_v7 == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _v7)
      }
      val _v8 = entity.getUserId()
      if (_v8 == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _v8)
      }
      val _v9 = entity.getCId()
      if (_v9 == null) {
        statement.bindNull(9)
      } else {
        statement.bindText(9, _v9)
      }
      val _v10 = entity.getErrorMsg()
      if (_v10 == null) {
        statement.bindNull(10)
      } else {
        statement.bindText(10, _v10)
      }
      val _v11 = entity.getBundleId()
      if (_v11 == null) {
        statement.bindNull(11)
      } else {
        statement.bindText(11, _v11)
      }
      val _v12 = entity.getNetworkType()
      if (_v12 == null) {
        statement.bindNull(12)
      } else {
        statement.bindText(12, _v12)
      }
      val _v13 = entity.getDetailTime()
      if (_v13 == null) {
        statement.bindNull(13)
      } else {
        statement.bindText(13, _v13)
      }
      val _v14 = entity.getRequestBody()
      if (_v14 == null) {
        statement.bindNull(14)
      } else {
        statement.bindText(14, _v14)
      }
      val _v15 = entity.getVersion()
      if (_v15 == null) {
        statement.bindNull(15)
      } else {
        statement.bindText(15, _v15)
      }
    }
  }

  /**
   * Deletes by _id only; a log whose _id matches no row changes nothing.
   */
  private val __deleteAdapterOfHttpLogInfo: EntityDeleteOrUpdateAdapter<HttpLogInfo> = object : EntityDeleteOrUpdateAdapter<HttpLogInfo>() {
    override fun createQuery(): String = "DELETE FROM `httpLog` WHERE `_id` = ?"

    override fun bind(statement: SQLiteStatement, entity: HttpLogInfo) {
      statement.bindLong(1, entity.get_id().toLong())
    }
  }

  /**
   * Writes all fifteen columns of the row found by _id; OR ABORT throws on a constraint violation
   * and undoes this statement.
   */
  private val __updateAdapterOfHttpLogInfo: EntityDeleteOrUpdateAdapter<HttpLogInfo> = object : EntityDeleteOrUpdateAdapter<HttpLogInfo>() {
    override fun createQuery(): String = "UPDATE OR ABORT `httpLog` SET `_id` = ?,`url` = ?,`startTime` = ?,`endTime` = ?,`httpMethod` = ?,`httpCode` = ?,`requestId` = ?,`userId` = ?,`cId` = ?,`errorMsg` = ?,`bundleId` = ?,`networkType` = ?,`detailTime` = ?,`requestBody` = ?,`version` = ? WHERE `_id` = ?"

    override fun bind(statement: SQLiteStatement, entity: HttpLogInfo) {
      statement.bindLong(1, entity.get_id().toLong())
      val _v2 = entity.getUrl()
      if (_v2 == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _v2)
      }
      statement.bindLong(3, entity.getStartTime().toLong())
      statement.bindLong(4, entity.getEndTime().toLong())
      val _v5 = entity.getHttpMethod()
      if (_v5 == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _v5)
      }
      statement.bindLong(6, entity.getHttpCode().toLong())
      val _v7 = entity.getRequestId()
      if (_v7 == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _v7)
      }
      val _v8 = entity.getUserId()
      if (_v8 == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _v8)
      }
      val _v9 = entity.getCId()
      if (_v9 == null) {
        statement.bindNull(9)
      } else {
        statement.bindText(9, _v9)
      }
      val _v10 = entity.getErrorMsg()
      if (_v10 == null) {
        statement.bindNull(10)
      } else {
        statement.bindText(10, _v10)
      }
      val _v11 = entity.getBundleId()
      if (_v11 == null) {
        statement.bindNull(11)
      } else {
        statement.bindText(11, _v11)
      }
      val _v12 = entity.getNetworkType()
      if (_v12 == null) {
        statement.bindNull(12)
      } else {
        statement.bindText(12, _v12)
      }
      val _v13 = entity.getDetailTime()
      if (_v13 == null) {
        statement.bindNull(13)
      } else {
        statement.bindText(13, _v13)
      }
      val _v14 = entity.getRequestBody()
      if (_v14 == null) {
        statement.bindNull(14)
      } else {
        statement.bindText(14, _v14)
      }
      val _v15 = entity.getVersion()
      if (_v15 == null) {
        statement.bindNull(15)
      } else {
        statement.bindText(15, _v15)
      }
      // Placeholder 16 is the WHERE key and repeats the _id bound at 1, so the row keeps its id.
      statement.bindLong(16, entity.get_id().toLong())
    }
  }

  /**
   * Blocks the calling thread and returns the new rowid, or -1 if the insert was ignored.
   */
  override fun insert(obj: HttpLogInfo): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfHttpLogInfo.insertAndReturnId(_connection, obj)
  }

  /**
   * One transaction covers the whole list, so an exception rolls back every row of this call. Ids
   * come back in list order.
   */
  override fun insertAll(objList: List<HttpLogInfo>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfHttpLogInfo.insertAndReturnIdsList(_connection, objList)
  }

  override suspend fun insertAllAsync(objList: List<HttpLogInfo>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHttpLogInfo.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * Returns 1 when a row with this _id exists and 0 when none does.
   */
  override fun update(obj: HttpLogInfo): Int = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfHttpLogInfo.handle(_connection, obj)
  }

  /**
   * handleMultiple's summed count is dropped, so the caller cannot tell how many logs matched.
   */
  override fun updateAll(objList: List<HttpLogInfo>) = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfHttpLogInfo.handleMultiple(_connection, objList)
    Unit
  }

  override suspend fun updateAllAsync(objList: List<HttpLogInfo>) = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfHttpLogInfo.handleMultiple(_connection, objList)
    Unit
  }

  override fun delete(obj: HttpLogInfo) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfHttpLogInfo.handle(_connection, obj)
    Unit
  }

  /**
   * All deletions share one transaction, so they take effect together or not at all.
   */
  override fun deleteAll(objList: List<HttpLogInfo>) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfHttpLogInfo.handleMultiple(_connection, objList)
    Unit
  }

  override suspend fun deleteAsync(obj: HttpLogInfo) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfHttpLogInfo.handle(_connection, obj)
    Unit
  }

  override suspend fun deleteAllAsync(objList: List<HttpLogInfo>) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfHttpLogInfo.handleMultiple(_connection, objList)
    Unit
  }

  /**
   * Same replace as replaceAll, but returns no ids.
   */
  override fun replaceVararg(vararg any: HttpLogInfo) = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfHttpLogInfo_1.insert(_connection, any)
    Unit
  }

  override fun replace(obj: HttpLogInfo): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfHttpLogInfo_1.insertAndReturnId(_connection, obj)
  }

  override fun replaceAll(objList: List<HttpLogInfo>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfHttpLogInfo_1.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * appendPlaceholders writes one comma-separated ? per id, so ids [4, 9, 12] give DELETE FROM
   * httpLog where _id in (?,?,?), with 4, 9 and 12 bound at 1, 2 and 3. An empty list gives in (),
   * which SQLite accepts; it deletes nothing and returns 0.
   */
  override fun deleteLogsByIds(ids: List<Long>): Int {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM httpLog where _id in (")
    appendPlaceholders(_stringBuilder, ids.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        // Binds ids in list order. A repeated id takes its own placeholder, but its row is removed
        // and counted only once.
        for (_item in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
        // Reads from the connection how many rows this DELETE removed, right after the step and
        // before the transaction ends; ids with no row add nothing.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs read-only and outside a transaction. Returns all logs in the order SQLite yields them, or
   * an empty list when there are none, never null.
   */
  override fun getAllLogs(): List<HttpLogInfo>? {
    val _sql: String = "SELECT * FROM httpLog"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        val _result: MutableList<HttpLogInfo> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_HttpLogInfo(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * createFlow runs the same full-table query again and emits a new list after each invalidation
   * of httpLog, so any write to that table leads to a complete fresh list.
   */
  override fun observeAllLogs(): Flow<List<HttpLogInfo>> {
    val _sql: String = "SELECT * FROM httpLog"
    return createFlow(__db, false, arrayOf("httpLog")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        val _result: MutableList<HttpLogInfo> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_HttpLogInfo(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds an HttpLogInfo with its no-arg constructor and fills it through setters. A column
   * missing from the result (index -1) leaves that field as the constructor set it. Text columns
   * turn SQL NULL back into null, which matches the null binding on write.
   */
  private fun __entityStatementConverter_HttpLogInfo(_stmt: SQLiteStatement): HttpLogInfo {
    val _item = HttpLogInfo()
    val _cursorIndexOf_id: Int = getColumnIndex(_stmt, "_id")
    if (_cursorIndexOf_id != -1) {
      _item.set_id(_stmt.getLong(_cursorIndexOf_id))
    }
    val _cursorIndexOfUrl: Int = getColumnIndex(_stmt, "url")
    if (_cursorIndexOfUrl != -1) {
      _item.setUrl(if (_stmt.isNull(_cursorIndexOfUrl)) null else _stmt.getText(_cursorIndexOfUrl))
    }
    val _cursorIndexOfStartTime: Int = getColumnIndex(_stmt, "startTime")
    if (_cursorIndexOfStartTime != -1) {
      _item.setStartTime(_stmt.getLong(_cursorIndexOfStartTime))
    }
    val _cursorIndexOfEndTime: Int = getColumnIndex(_stmt, "endTime")
    if (_cursorIndexOfEndTime != -1) {
      _item.setEndTime(_stmt.getLong(_cursorIndexOfEndTime))
    }
    val _cursorIndexOfHttpMethod: Int = getColumnIndex(_stmt, "httpMethod")
    if (_cursorIndexOfHttpMethod != -1) {
      _item.setHttpMethod(if (_stmt.isNull(_cursorIndexOfHttpMethod)) null else _stmt.getText(_cursorIndexOfHttpMethod))
    }
    val _cursorIndexOfHttpCode: Int = getColumnIndex(_stmt, "httpCode")
    if (_cursorIndexOfHttpCode != -1) {
      // httpCode is stored as a 64-bit integer and narrowed with toInt, which keeps the low 32
      // bits; HTTP status values fit unchanged.
      _item.setHttpCode(_stmt.getLong(_cursorIndexOfHttpCode).toInt())
    }
    val _cursorIndexOfRequestId: Int = getColumnIndex(_stmt, "requestId")
    if (_cursorIndexOfRequestId != -1) {
      _item.setRequestId(if (_stmt.isNull(_cursorIndexOfRequestId)) null else _stmt.getText(_cursorIndexOfRequestId))
    }
    val _cursorIndexOfUserId: Int = getColumnIndex(_stmt, "userId")
    if (_cursorIndexOfUserId != -1) {
      _item.setUserId(if (_stmt.isNull(_cursorIndexOfUserId)) null else _stmt.getText(_cursorIndexOfUserId))
    }
    val _cursorIndexOfCId: Int = getColumnIndex(_stmt, "cId")
    if (_cursorIndexOfCId != -1) {
      _item.setCId(if (_stmt.isNull(_cursorIndexOfCId)) null else _stmt.getText(_cursorIndexOfCId))
    }
    val _cursorIndexOfErrorMsg: Int = getColumnIndex(_stmt, "errorMsg")
    if (_cursorIndexOfErrorMsg != -1) {
      _item.setErrorMsg(if (_stmt.isNull(_cursorIndexOfErrorMsg)) null else _stmt.getText(_cursorIndexOfErrorMsg))
    }
    val _cursorIndexOfBundleId: Int = getColumnIndex(_stmt, "bundleId")
    if (_cursorIndexOfBundleId != -1) {
      _item.setBundleId(if (_stmt.isNull(_cursorIndexOfBundleId)) null else _stmt.getText(_cursorIndexOfBundleId))
    }
    val _cursorIndexOfNetworkType: Int = getColumnIndex(_stmt, "networkType")
    if (_cursorIndexOfNetworkType != -1) {
      _item.setNetworkType(if (_stmt.isNull(_cursorIndexOfNetworkType)) null else _stmt.getText(_cursorIndexOfNetworkType))
    }
    val _cursorIndexOfDetailTime: Int = getColumnIndex(_stmt, "detailTime")
    if (_cursorIndexOfDetailTime != -1) {
      _item.setDetailTime(if (_stmt.isNull(_cursorIndexOfDetailTime)) null else _stmt.getText(_cursorIndexOfDetailTime))
    }
    val _cursorIndexOfRequestBody: Int = getColumnIndex(_stmt, "requestBody")
    if (_cursorIndexOfRequestBody != -1) {
      _item.setRequestBody(if (_stmt.isNull(_cursorIndexOfRequestBody)) null else _stmt.getText(_cursorIndexOfRequestBody))
    }
    val _cursorIndexOfVersion: Int = getColumnIndex(_stmt, "version")
    if (_cursorIndexOfVersion != -1) {
      _item.setVersion(if (_stmt.isNull(_cursorIndexOfVersion)) null else _stmt.getText(_cursorIndexOfVersion))
    }
    return _item
  }

  companion object {
    /**
     * Returns an empty list: every column is a plain long or text, so no type converters are
     * involved.
     */
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}

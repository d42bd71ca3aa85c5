/*
 * Keeps IP address text, a timestamp and a flag for each hostname in the dnsCache table. Every
 * adapter matches rows by hostname, so update, delete and replace find and overwrite the entry for
 * that host. Write methods run their adapter in a read-write transaction. getAll and
 * findByHostname read without one and rebuild rows through the shared converter. clearAll empties
 * the table with a single statement.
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
import com.brirevik.android.app.data.room.entity.DnsCache
import kotlinx.coroutines.flow.Flow

/**
 * Data access for the dnsCache table, in the form Room generates.
 */
class DnsCacheDaoImpl(__db: RoomDatabase) : DnsCacheDao() {
  private val __db: RoomDatabase = __db

  /**
   * hostname is the key these adapters match on. An insert that conflicts with an existing row is
   * skipped and reported as -1; otherwise the returned Long is SQLite's row number, not the
   * hostname.
   */
  private val __insertAdapterOfDnsCache: EntityInsertAdapter<DnsCache> = object : EntityInsertAdapter<DnsCache>() {
    override fun createQuery(): String = "INSERT OR IGNORE INTO `dnsCache` (`hostname`,`ipAddresses`,`timestamp`,`flag`) VALUES (?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: DnsCache) {
      statement.bindText(1, entity.hostname)
      statement.bindText(2, entity.ipAddresses)
      statement.bindLong(3, entity.timestamp.toLong())
      statement.bindLong(4, entity.flag.toLong())
    }
  }

  /**
   * OR REPLACE removes the existing row for a conflicting hostname and writes the new addresses,
   * timestamp and flag, so replace refreshes a host's entry whether or not it exists.
   */
  private val __insertAdapterOfDnsCache_1: EntityInsertAdapter<DnsCache> = object : EntityInsertAdapter<DnsCache>() {
    override fun createQuery(): String = "INSERT OR REPLACE INTO `dnsCache` (`hostname`,`ipAddresses`,`timestamp`,`flag`) VALUES (?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: DnsCache) {
      statement.bindText(1, entity.hostname)
      statement.bindText(2, entity.ipAddresses)
      statement.bindLong(3, entity.timestamp.toLong())
      statement.bindLong(4, entity.flag.toLong())
    }
  }

  private val __deleteAdapterOfDnsCache: EntityDeleteOrUpdateAdapter<DnsCache> = object : EntityDeleteOrUpdateAdapter<DnsCache>() {
    override fun createQuery(): String = "DELETE FROM `dnsCache` WHERE `hostname` = ?"

    override fun bind(statement: SQLiteStatement, entity: DnsCache) {
      statement.bindText(1, entity.hostname)
    }
  }

  /**
   * Placeholder 5 repeats the hostname as the WHERE key, so an update can change addresses,
   * timestamp and flag but keeps the row under its host.
   */
  private val __updateAdapterOfDnsCache: EntityDeleteOrUpdateAdapter<DnsCache> = object : EntityDeleteOrUpdateAdapter<DnsCache>() {
    override fun createQuery(): String = "UPDATE OR ABORT `dnsCache` SET `hostname` = ?,`ipAddresses` = ?,`timestamp` = ?,`flag` = ? WHERE `hostname` = ?"

    override fun bind(statement: SQLiteStatement, entity: DnsCache) {
      statement.bindText(1, entity.hostname)
      statement.bindText(2, entity.ipAddresses)
      statement.bindLong(3, entity.timestamp.toLong())
      statement.bindLong(4, entity.flag.toLong())
      statement.bindText(5, entity.hostname)
    }
  }

  override fun insert(obj: DnsCache): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDnsCache.insertAndReturnId(_connection, obj)
  }

  override fun insertAll(objList: List<DnsCache>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDnsCache.insertAndReturnIdsList(_connection, objList)
  }

  override suspend fun insertAllAsync(objList: List<DnsCache>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDnsCache.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * Returns 1 when the hostname is already stored and 0 otherwise; it never creates a row.
   */
  override fun update(obj: DnsCache): Int = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfDnsCache.handle(_connection, obj)
  }

  /**
   * All updates share one transaction, so an exception rolls back the whole list; the changed-row
   * count is not returned.
   */
  override fun updateAll(objList: List<DnsCache>) = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfDnsCache.handleMultiple(_connection, objList)
    Unit
  }

  override suspend fun updateAllAsync(objList: List<DnsCache>) = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfDnsCache.handleMultiple(_connection, objList)
    Unit
  }

  override fun delete(obj: DnsCache) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfDnsCache.handle(_connection, obj)
    Unit
  }

  override fun deleteAll(objList: List<DnsCache>) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfDnsCache.handleMultiple(_connection, objList)
    Unit
  }

  override suspend fun deleteAsync(obj: DnsCache) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfDnsCache.handle(_connection, obj)
    Unit
  }

  override suspend fun deleteAllAsync(objList: List<DnsCache>) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfDnsCache.handleMultiple(_connection, objList)
    Unit
  }

  /**
   * Same replace as replaceAll in one transaction, but returns no ids.
   */
  override fun replaceVararg(vararg any: DnsCache) = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDnsCache_1.insert(_connection, any)
    Unit
  }

  override fun replace(obj: DnsCache): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDnsCache_1.insertAndReturnId(_connection, obj)
  }

  override fun replaceAll(objList: List<DnsCache>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDnsCache_1.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * SQLite table names ignore case, so DNSCACHE names the dnsCache table. The DELETE runs once in
   * a write transaction, removes every row and reports no count.
   */
  override fun clearAll() {
    val _sql: String = "Delete FROM DNSCACHE"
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
   * Returns every cached host in the order SQLite yields them; an empty table gives an empty list,
   * not null.
   */
  override fun getAll(): List<DnsCache>? {
    val _sql: String = "SELECT * FROM DNSCACHE"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        val _result: MutableList<DnsCache> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_DnsCache(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Only the first result row is read, and null is returned when no row has this hostname.
   */
  override fun findByHostname(hostname: String): DnsCache? {
    val _sql: String = "SELECT * FROM DNSCACHE WHERE hostname = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, hostname)
        _argIndex++
        val _result: DnsCache?
        if (_stmt.step()) {
          _result = __entityStatementConverter_DnsCache(_stmt)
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
   * A column missing from the result (index -1) leaves that DnsCache field at its constructor
   * value; flag is read as a long and narrowed with toInt.
   */
  private fun __entityStatementConverter_DnsCache(_stmt: SQLiteStatement): DnsCache {
    val _item = DnsCache()
    val _cursorIndexOfHostname: Int = getColumnIndex(_stmt, "hostname")
    if (_cursorIndexOfHostname != -1) {
      _item.hostname = _stmt.getText(_cursorIndexOfHostname)
    }
    val _cursorIndexOfIpAddresses: Int = getColumnIndex(_stmt, "ipAddresses")
    if (_cursorIndexOfIpAddresses != -1) {
      _item.ipAddresses = _stmt.getText(_cursorIndexOfIpAddresses)
    }
    val _cursorIndexOfTimestamp: Int = getColumnIndex(_stmt, "timestamp")
    if (_cursorIndexOfTimestamp != -1) {
      _item.timestamp = _stmt.getLong(_cursorIndexOfTimestamp)
    }
    val _cursorIndexOfFlag: Int = getColumnIndex(_stmt, "flag")
    if (_cursorIndexOfFlag != -1) {
      _item.flag = _stmt.getLong(_cursorIndexOfFlag).toInt()
    }
    return _item
  }

  companion object {
    /**
     * No converters are needed: hostname and ipAddresses bind as text, and timestamp and flag bind
     * as longs.
     */
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}

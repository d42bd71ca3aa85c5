/*
 * Stores and reads per-user block entries in the commentBlack table on top of a RoomDatabase. Four
 * statement adapters, built once per instance, hold the SQL for ignore-insert, replace-insert,
 * delete and update. Each write method runs one of them in a read-write transaction through
 * performBlocking or performSuspending. The read methods prepare their own SELECT, bind the
 * arguments and turn each row into a CommentBlack with the shared row converter. observeBlacklist
 * wraps the same query in a Flow that runs again whenever the commentBlack table changes.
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
import com.brirevik.android.app.data.room.entity.CommentBlack
import kotlinx.coroutines.flow.Flow

/**
 * Data access for the commentBlack table, in the form Room generates.
 * AppDatabase_Impl.commentBlackDao() builds this class under this name.
 */
class CommentBlackDaoImpl(__db: RoomDatabase) : CommentBlackDao() {
  /**
   * Every adapter call and query runs against this database, and createFlow uses it to learn when
   * commentBlack changes.
   */
  private val __db: RoomDatabase = __db

  /**
   * Used by insert, insertAll and insertAllAsync. OR IGNORE skips a row that breaks a constraint
   * instead of throwing, and Room reports a skipped row's id as -1. nullif(?, 0) stores an _id of
   * 0 as NULL, which SQLite replaces with a new rowid when _id is an INTEGER PRIMARY KEY; any
   * other id is stored as given.
   */
  private val __insertAdapterOfCommentBlack: EntityInsertAdapter<CommentBlack> = object : EntityInsertAdapter<CommentBlack>() {
    override fun createQuery(): String = "INSERT OR IGNORE INTO `commentBlack` (`_id`,`userId`,`commentId`,`commentUserId`,`time`,`flag`) VALUES (nullif(?, 0),?,?,?,?,?)"

    // Binds in column-list order: 1 _id, 2 userId, 3 commentId, 4 commentUserId, 5 time, 6 flag.
    // commentId and commentUserId go in as SQL NULL when null, while userId is always bound as
    // text.
    override fun bind(statement: SQLiteStatement, entity: CommentBlack) {
      statement.bindLong(1, entity._id.toLong())
      statement.bindText(2, entity.userId)
      val _v3 = entity.commentId
      if (_v3 == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _v3)
      }
      val _v4 = entity.commentUserId
      if (_v4 == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _v4)
      }
      statement.bindLong(5, entity.time.toLong())
      statement.bindLong(6, entity.flag.toLong())
    }
  }

  /**
   * Same columns and binding as the ignore adapter, but OR REPLACE deletes a row that conflicts on
   * a unique key, such as the same _id, and then inserts the new one. Used by replace, replaceAll
   * and replaceVararg.
   */
  private val __insertAdapterOfCommentBlack_1: EntityInsertAdapter<CommentBlack> = object : EntityInsertAdapter<CommentBlack>() {
    override fun createQuery(): String = "INSERT OR REPLACE INTO `commentBlack` (`_id`,`userId`,`commentId`,`commentUserId`,`time`,`flag`) VALUES (nullif(?, 0),?,?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: CommentBlack) {
      statement.bindLong(1, entity._id.toLong())
      statement.bindText(2, entity.userId)
      val _v3 = entity.commentId
      if (_v3 == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _v3)
      }
      val _v4 = entity.commentUserId
      if (_v4 == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _v4)
      }
      statement.bindLong(5, entity.time.toLong())
      statement.bindLong(6, entity.flag.toLong())
    }
  }

  /**
   * Matches on _id alone, so only the entity's _id matters; an _id with no row deletes nothing and
   * does not throw.
   */
  private val __deleteAdapterOfCommentBlack: EntityDeleteOrUpdateAdapter<CommentBlack> = object : EntityDeleteOrUpdateAdapter<CommentBlack>() {
    override fun createQuery(): String = "DELETE FROM `commentBlack` WHERE `_id` = ?"

    override fun bind(statement: SQLiteStatement, entity: CommentBlack) {
      statement.bindLong(1, entity._id.toLong())
    }
  }

  /**
   * Overwrites every column of the row whose _id equals the entity's; OR ABORT makes a constraint
   * violation throw and undoes this statement.
   */
  private val __updateAdapterOfCommentBlack: EntityDeleteOrUpdateAdapter<CommentBlack> = object : EntityDeleteOrUpdateAdapter<CommentBlack>() {
    override fun createQuery(): String = "UPDATE OR ABORT `commentBlack` SET `_id` = ?,`userId` = ?,`commentId` = ?,`commentUserId` = ?,`time` = ?,`flag` = ? WHERE `_id` = ?"

    override fun bind(statement: SQLiteStatement, entity: CommentBlack) {
      statement.bindLong(1, entity._id.toLong())
      statement.bindText(2, entity.userId)
      val _v3 = entity.commentId
      if (_v3 == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _v3)
      }
      val _v4 = entity.commentUserId
      if (_v4 == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _v4)
      }
      statement.bindLong(5, entity.time.toLong())
      statement.bindLong(6, entity.flag.toLong())
      // Placeholder 7 is the WHERE key and repeats the _id bound at 1, so an update never moves a
      // row to another id.
      statement.bindLong(7, entity._id.toLong())
    }
  }

  /**
   * The arguments (false, true) mean a writable connection inside a transaction, and the calling
   * thread blocks until it ends. Returns the new rowid, or -1 when OR IGNORE skipped the row.
   */
  override fun insert(obj: CommentBlack): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCommentBlack.insertAndReturnId(_connection, obj)
  }

  /**
   * The whole list shares one transaction, so an exception partway rolls back the earlier rows.
   * Ids come back in list order, with -1 for each ignored entry.
   */
  override fun insertAll(objList: List<CommentBlack>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCommentBlack.insertAndReturnIdsList(_connection, objList)
  }

  override suspend fun insertAllAsync(objList: List<CommentBlack>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCommentBlack.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * Returns the number of changed rows: 1 when a row with the entity's _id exists, 0 when none
   * does.
   */
  override fun update(obj: CommentBlack): Int = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfCommentBlack.handle(_connection, obj)
  }

  /**
   * Each entity is updated by its own _id in one shared transaction; the summed count from
   * handleMultiple is dropped.
   */
  override fun updateAll(objList: List<CommentBlack>) = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfCommentBlack.handleMultiple(_connection, objList)
    Unit
  }

  override suspend fun updateAllAsync(objList: List<CommentBlack>) = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfCommentBlack.handleMultiple(_connection, objList)
    Unit
  }

  override fun delete(obj: CommentBlack) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfCommentBlack.handle(_connection, obj)
    Unit
  }

  /**
   * All deletions share one transaction, and entities whose _id matches no row are passed over.
   */
  override fun deleteAll(objList: List<CommentBlack>) = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfCommentBlack.handleMultiple(_connection, objList)
    Unit
  }

  override suspend fun deleteAsync(obj: CommentBlack) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfCommentBlack.handle(_connection, obj)
    Unit
  }

  override suspend fun deleteAllAsync(objList: List<CommentBlack>) = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfCommentBlack.handleMultiple(_connection, objList)
    Unit
  }

  /**
   * Replaces every argument in one transaction but, unlike replace and replaceAll, returns no ids.
   */
  override fun replaceVararg(vararg any: CommentBlack) = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCommentBlack_1.insert(_connection, any)
    Unit
  }

  override fun replace(obj: CommentBlack): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCommentBlack_1.insertAndReturnId(_connection, obj)
  }

  override fun replaceAll(objList: List<CommentBlack>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCommentBlack_1.insertAndReturnIdsList(_connection, objList)
  }

  /**
   * Runs read-only and outside a transaction (true, false). Returns each row whose userId equals
   * the argument; no match gives an empty list, never null.
   */
  override fun getBlacklist(userId: String): List<CommentBlack>? {
    val _sql: String = "SELECT * FROM commentBlack WHERE userId = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: MutableList<CommentBlack> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_CommentBlack(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * createFlow emits a fresh list after each invalidation of commentBlack, including writes for
   * other users, and reruns the query each time.
   */
  override fun observeBlacklist(userId: String): Flow<List<CommentBlack>> {
    val _sql: String = "SELECT * FROM commentBlack WHERE userId = ?"
    return createFlow(__db, false, arrayOf("commentBlack")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        val _result: MutableList<CommentBlack> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_CommentBlack(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * AND binds tighter than OR, so a row matches when userId and commentId both equal their
   * arguments, or when commentUserId equals the third. A null userId or commentId is bound as
   * NULL, and = NULL is never true, so then only the commentUserId test can match.
   */
  override fun findBlacklistedComments(userId: String?, commentId: String?, commentUserId: String): List<CommentBlack>? {
    val _sql: String = "SELECT * FROM commentBlack where userId = ? and commentId = ? or commentUserId = ?"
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
        if (commentId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, commentId)
        }
        _argIndex++
        _stmt.bindText(_argIndex, commentUserId)
        _argIndex++
        val _result: MutableList<CommentBlack> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_CommentBlack(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Starts from the no-arg constructor and copies each column the result has; a column missing
   * from it (index -1) leaves that field as the constructor set it. flag is read as a long and
   * narrowed with toInt, which keeps the low 32 bits.
   */
  private fun __entityStatementConverter_CommentBlack(_stmt: SQLiteStatement): CommentBlack {
    val _item = CommentBlack()
    val _cursorIndexOf_id: Int = getColumnIndex(_stmt, "_id")
    if (_cursorIndexOf_id != -1) {
      _item._id = _stmt.getLong(_cursorIndexOf_id)
    }
    val _cursorIndexOfUserId: Int = getColumnIndex(_stmt, "userId")
    if (_cursorIndexOfUserId != -1) {
      _item.userId = _stmt.getText(_cursorIndexOfUserId)
    }
    val _cursorIndexOfCommentId: Int = getColumnIndex(_stmt, "commentId")
    if (_cursorIndexOfCommentId != -1) {
      _item.commentId = if (_stmt.isNull(_cursorIndexOfCommentId)) null else _stmt.getText(_cursorIndexOfCommentId)
    }
    val _cursorIndexOfCommentUserId: Int = getColumnIndex(_stmt, "commentUserId")
    if (_cursorIndexOfCommentUserId != -1) {
      _item.commentUserId = if (_stmt.isNull(_cursorIndexOfCommentUserId)) null else _stmt.getText(_cursorIndexOfCommentUserId)
    }
    val _cursorIndexOfTime: Int = getColumnIndex(_stmt, "time")
    if (_cursorIndexOfTime != -1) {
      _item.time = _stmt.getLong(_cursorIndexOfTime)
    }
    val _cursorIndexOfFlag: Int = getColumnIndex(_stmt, "flag")
    if (_cursorIndexOfFlag != -1) {
      _item.flag = _stmt.getLong(_cursorIndexOfFlag).toInt()
    }
    return _item
  }

  companion object {
    /**
     * Returns an empty list because every column binds directly as text or a long, so no type
     * converters are needed.
     */
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}

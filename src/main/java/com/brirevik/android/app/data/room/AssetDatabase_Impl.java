/*
 * Room implementation of AssetDatabase at schema version 1, with two tables of the same shape:
 * BookDetail and BookChapterContent, each keyed by a TEXT Id with a nullable JsonInfo. The open
 * delegate supplies the callbacks Room runs on open: create, drop, invalidation setup and schema
 * validation, which fails with an Expected/Found message when either table differs. The
 * invalidation tracker watches both tables, no auto-migrations or specs are declared, and the
 * single BookDetailDao is created lazily.
 */
package com.brirevik.android.app.data.room;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.brirevik.android.app.data.room.dao.BookDetailDao;
import com.brirevik.android.app.data.room.dao.BookDetailDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AssetDatabase_Impl extends AssetDatabase {
  // Created lazily. volatile lets the double-checked lock in bookDetailDao publish a fully
  // built DAO.
  public volatile BookDetailDao bookDao;

  @Override
  @NonNull
  public RoomOpenDelegate createOpenDelegate() {
    // 1 is the schema version. The first hash must equal the identity_hash written in
    // createAllTables, because Room compares the stored value on open to detect a changed schema.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "28df62b6a324d7b51d460c76e40b6f95", "bc3a85b73f2e55ce328b8ea5917b7d38") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Id is TEXT NOT NULL and the primary key, so one row per Id. JsonInfo may be null.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `BookDetail` (`Id` TEXT NOT NULL, `JsonInfo` TEXT, PRIMARY KEY(`Id`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `BookChapterContent` (`Id` TEXT NOT NULL, `JsonInfo` TEXT, PRIMARY KEY(`Id`))");
        // room_master_table holds a single row with id 42 that stores the schema's identity hash.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '28df62b6a324d7b51d460c76e40b6f95')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Drops only the two data tables; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `BookDetail`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `BookChapterContent`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Starts invalidation tracking on this connection, so observers of either table are
        // notified of writes.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Expected shape: Id is not null and the first primary-key column (position 1). JsonInfo
        // is nullable and not part of the key (position 0). Neither has a default.
        final Map<String, TableInfo.Column> _columnsBookDetail = new HashMap<String, TableInfo.Column>(2);
        _columnsBookDetail.put("Id", new TableInfo.Column("Id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookDetail.put("JsonInfo", new TableInfo.Column("JsonInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysBookDetail = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesBookDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookDetail = new TableInfo("BookDetail", _columnsBookDetail, _foreignKeysBookDetail, _indicesBookDetail);
        final TableInfo _existingBookDetail = TableInfo.read(connection, "BookDetail");
        // Any missing or extra column, or a changed type or nullability, makes TableInfo unequal,
        // and Room then refuses to open the database with this message.
        if (!_infoBookDetail.equals(_existingBookDetail)) {
          return new RoomOpenDelegate.ValidationResult(false, "BookDetail(com.brirevik.android.app.data.room.entity.BookDetailEntry).\n"
                  + " Expected:\n" + _infoBookDetail + "\n"
                  + " Found:\n" + _existingBookDetail);
        }
        final Map<String, TableInfo.Column> _columnsBookChapterContent = new HashMap<String, TableInfo.Column>(2);
        _columnsBookChapterContent.put("Id", new TableInfo.Column("Id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookChapterContent.put("JsonInfo", new TableInfo.Column("JsonInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysBookChapterContent = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesBookChapterContent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookChapterContent = new TableInfo("BookChapterContent", _columnsBookChapterContent, _foreignKeysBookChapterContent, _indicesBookChapterContent);
        final TableInfo _existingBookChapterContent = TableInfo.read(connection, "BookChapterContent");
        if (!_infoBookChapterContent.equals(_existingBookChapterContent)) {
          return new RoomOpenDelegate.ValidationResult(false, "BookChapterContent(com.brirevik.android.app.data.room.entity.BookChapterEntry).\n"
                  + " Expected:\n" + _infoBookChapterContent + "\n"
                  + " Found:\n" + _existingBookChapterContent);
        }
        // Reached only when both tables match.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views, so only the two table names are tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BookDetail", "BookChapterContent");
  }

  @Override
  public void clearAllTables() {
    // false because neither table declares foreign keys, so no foreign-key checks need to be
    // deferred while clearing.
    super.performClear(false, "BookDetail", "BookChapterContent");
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The converters come from the DAO implementation, keyed by its interface.
    _typeConvertersMap.put(BookDetailDao.class, BookDetailDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs for this database.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations; the list is returned empty.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public BookDetailDao bookDetailDao() {
    // Double-checked locking: the volatile read skips the lock once the DAO exists, and the second
    // check inside the lock means every caller gets the same instance.
    if (bookDao != null) {
      return bookDao;
    } else {
      synchronized(this) {
        if(bookDao == null) {
          bookDao = new BookDetailDao_Impl(this);
        }
        return bookDao;
      }
    }
  }
}

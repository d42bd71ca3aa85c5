/*
 * Reads and writes rows of the offline_download_task table through Room's blocking connection API.
 * The constructor builds one insert adapter that binds a DownloadTaskEntity's ten fields, in
 * order, to an INSERT OR REPLACE statement, and insertTask reuses it. Every other method prepares
 * its own SQL, binds its parameters, steps once or loops over rows, and closes the statement in a
 * finally block. Writes go through DBUtil.performBlocking on a writable connection inside a
 * transaction; reads use a read-only connection with no transaction. Rows come back as
 * DownloadTaskEntity objects built with its ten-argument constructor, and the integer column
 * isRemaining is turned back into a boolean.
 */
package com.brirevik.android.app.data.room.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import download.DownloadTaskEntity;

/**
 * Holds only the database and the insert adapter, so calls share no mutable state; each call
 * borrows a connection for the length of its lambda.
 */
public final class OfflineDownloadTaskDaoImpl implements OfflineDownloadTaskDao {
    /**
     * Passed as the first argument of every performBlocking call, which takes a connection from it
     * and runs the lambda on the calling thread until the lambda finishes.
     */
    public final RoomDatabase database;

    /**
     * Built once and reused by every insertTask call; its bind positions must stay in step with
     * the column list returned by createQuery.
     */
    public final EntityInsertAdapter<DownloadTaskEntity> insertAdapter;


    public OfflineDownloadTaskDaoImpl(@NonNull final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertAdapter<DownloadTaskEntity>() {
            @Override
            public void bind(@NonNull final SQLiteStatement statement, @NonNull final DownloadTaskEntity entity) {
                // Positions 1 to 10 follow the column list in createQuery one for one, so
                // reordering either side would write values into the wrong columns. A null
                // bookSkuId is stored as SQL NULL instead of being passed to bindText.
                if (entity.getBookSkuId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getBookSkuId());
                }
                statement.bindLong(2, entity.getChapterType());
                // SQLite has no boolean type, so the flag is stored as 1 or 0; the readers below
                // turn any nonzero value back into true.
                final int _tmp = entity.isRemaining() ? 1 : 0;
                statement.bindLong(3, _tmp);
                statement.bindLong(4, entity.getStartChapter());
                statement.bindLong(5, entity.getEndChapter());
                statement.bindLong(6, entity.getTotalCount());
                statement.bindLong(7, entity.getDownloadedCount());
                statement.bindLong(8, entity.getState());
                // Both times are bound as full longs, so nothing is narrowed on the way in.
                statement.bindLong(9, entity.getCreateTime());
                statement.bindLong(10, entity.getUpdateTime());
            }

            @Override
            @NonNull
            public String createQuery() {
                // With OR REPLACE, an insert that collides with an existing row on a primary key
                // or unique constraint deletes that row and writes the new one, so inserting the
                // same task twice overwrites it instead of failing.
                return "INSERT OR REPLACE INTO `offline_download_task` (`bookSkuId`,`chapterType`,`isRemaining`,`startChapter`,`endChapter`,`totalCount`,`downloadedCount`,`state`,`createTime`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }
        };
    }

    // This DAO needs no type converters.
    @NonNull
    public static List<Class<?>> getEmptyClassList() {
        return Collections.emptyList();
    }

    // The name AppDatabase_Impl asks for.
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return getEmptyClassList();
    }

    @Override
    public void insertTask(final DownloadTaskEntity task) {
        // The flags are "not read-only" and "in a transaction". The lambda returns null only
        // because the method has no result.
        DBUtil.performBlocking(this.database, false, true, (_connection) -> {
            this.insertAdapter.insert(_connection, task);
            return null;
        });
    }

    @Override
    public void updateProgress(final String bookSkuId, final int downloadedCount, final long updateTime) {
        DBUtil.performBlocking(this.database, false, true, (_connection) -> {
            // Only downloadedCount and updateTime change, and every other column keeps its value.
            // If no row has the given bookSkuId, nothing is written and no error is raised.
            final String _sql = "UPDATE offline_download_task SET downloadedCount = ?, updateTime = ? WHERE bookSkuId = ?";
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // The int count is widened to long for bindLong, and the same _tmp then carries
                // updateTime for position 2.
                long _tmp = downloadedCount;
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                _tmp = updateTime;
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 3;
                // Binding NULL turns the WHERE test into bookSkuId = NULL, which SQL treats as
                // unknown, so a null argument updates no rows, not even rows whose bookSkuId is
                // NULL.
                if (bookSkuId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, bookSkuId);
                }
                // A single step runs the UPDATE, which returns no row to read.
                _stmt.step();
                return null;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public void updateState(final String bookSkuId, final int state, final long updateTime) {
        DBUtil.performBlocking(this.database, false, true, (_connection) -> {
            // This works the same way as updateProgress but writes state instead of
            // downloadedCount; a null bookSkuId again matches nothing.
            final String _sql = "UPDATE offline_download_task SET state = ?, updateTime = ? WHERE bookSkuId = ?";
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                long _tmp = state;
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                _tmp = updateTime;
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 3;
                if (bookSkuId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, bookSkuId);
                }
                _stmt.step();
                return null;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public DownloadTaskEntity getTaskBySku(final String bookSkuId) {
        // The flags are "read-only" and "no transaction", because this query only reads.
        return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
            final String _sql = "SELECT * FROM offline_download_task WHERE bookSkuId = ?";
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                if (bookSkuId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, bookSkuId);
                }
                // SELECT * returns columns in table order, so each index is looked up by name. A
                // missing column throws here, before any row is read.
                final int _cursorIndexOfBookSkuId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bookSkuId");
                final int _cursorIndexOfChapterType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapterType");
                final int _cursorIndexOfIsRemaining = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRemaining");
                final int _cursorIndexOfStartChapter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startChapter");
                final int _cursorIndexOfEndChapter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "endChapter");
                final int _cursorIndexOfTotalCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalCount");
                final int _cursorIndexOfDownloadedCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "downloadedCount");
                final int _cursorIndexOfState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "state");
                final int _cursorIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTime");
                final int _cursorIndexOfUpdateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateTime");
                DownloadTaskEntity _result;
                // Only the first matching row is read. If several rows share the bookSkuId the
                // rest are ignored, and if none match the method returns null.
                if (_stmt.step()) {
                    final String _tmpBookSkuId;
                    if (_stmt.isNull(_cursorIndexOfBookSkuId)) {
                        _tmpBookSkuId = null;
                    } else {
                        _tmpBookSkuId = _stmt.getText(_cursorIndexOfBookSkuId);
                    }
                    // The (int) casts keep only the low 32 bits, so a stored value outside int
                    // range would come back changed; createTime and updateTime are read as full
                    // longs.
                    final int _tmpChapterType = (int) (_stmt.getLong(_cursorIndexOfChapterType));
                    final boolean _tmpIsRemaining;
                    final int _tmp = (int) (_stmt.getLong(_cursorIndexOfIsRemaining));
                    // Any nonzero stored value reads as true: 1 gives true and 0 gives false.
                    _tmpIsRemaining = _tmp != 0;
                    final int _tmpStartChapter = (int) (_stmt.getLong(_cursorIndexOfStartChapter));
                    final int _tmpEndChapter = (int) (_stmt.getLong(_cursorIndexOfEndChapter));
                    final int _tmpTotalCount = (int) (_stmt.getLong(_cursorIndexOfTotalCount));
                    final int _tmpDownloadedCount = (int) (_stmt.getLong(_cursorIndexOfDownloadedCount));
                    final int _tmpState = (int) (_stmt.getLong(_cursorIndexOfState));
                    final long _tmpCreateTime = _stmt.getLong(_cursorIndexOfCreateTime);
                    final long _tmpUpdateTime = _stmt.getLong(_cursorIndexOfUpdateTime);
                    _result = new DownloadTaskEntity(_tmpBookSkuId,_tmpChapterType,_tmpIsRemaining,_tmpStartChapter,_tmpEndChapter,_tmpTotalCount,_tmpDownloadedCount,_tmpState,_tmpCreateTime,_tmpUpdateTime);
                } else {
                    _result = null;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public List<DownloadTaskEntity> getActiveTasks() {
        return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
            // Only rows whose state is 0, 1, 2 or 5 are returned, newest createTime first. The
            // explicit aliased column list fixes the result order, which is why the loop reads
            // columns by position 0 to 9 instead of looking up names.
            final String _sql = "SELECT `offline_download_task`.`bookSkuId` AS `bookSkuId`, `offline_download_task`.`chapterType` AS `chapterType`, `offline_download_task`.`isRemaining` AS `isRemaining`, `offline_download_task`.`startChapter` AS `startChapter`, `offline_download_task`.`endChapter` AS `endChapter`, `offline_download_task`.`totalCount` AS `totalCount`, `offline_download_task`.`downloadedCount` AS `downloadedCount`, `offline_download_task`.`state` AS `state`, `offline_download_task`.`createTime` AS `createTime`, `offline_download_task`.`updateTime` AS `updateTime` FROM offline_download_task WHERE state IN (0, 1, 2, 5) ORDER BY createTime DESC";
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // When nothing matches, an empty list is returned, never null.
                final List<DownloadTaskEntity> _result = new ArrayList<DownloadTaskEntity>();
                // Each step moves to the next row until it returns false, and one entity is built
                // per row, in the query's order.
                while (_stmt.step()) {
                    final String _tmpBookSkuId;
                    if (_stmt.isNull(0)) {
                        _tmpBookSkuId = null;
                    } else {
                        _tmpBookSkuId = _stmt.getText(0);
                    }
                    final int _tmpChapterType = (int) (_stmt.getLong(1));
                    final boolean _tmpIsRemaining;
                    final int _tmp = (int) (_stmt.getLong(2));
                    _tmpIsRemaining = _tmp != 0;
                    final int _tmpStartChapter = (int) (_stmt.getLong(3));
                    final int _tmpEndChapter = (int) (_stmt.getLong(4));
                    final int _tmpTotalCount = (int) (_stmt.getLong(5));
                    final int _tmpDownloadedCount = (int) (_stmt.getLong(6));
                    final int _tmpState = (int) (_stmt.getLong(7));
                    final long _tmpCreateTime = _stmt.getLong(8);
                    final long _tmpUpdateTime = _stmt.getLong(9);
                    _result.add(new DownloadTaskEntity(_tmpBookSkuId,_tmpChapterType,_tmpIsRemaining,_tmpStartChapter,_tmpEndChapter,_tmpTotalCount,_tmpDownloadedCount,_tmpState,_tmpCreateTime,_tmpUpdateTime));
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public List<DownloadTaskEntity> getAllTasks() {
        return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
            // This uses the same mapping as getActiveTasks without the state filter, so every row
            // comes back, newest createTime first; rows with equal createTime have no defined
            // order between them.
            final String _sql = "SELECT `offline_download_task`.`bookSkuId` AS `bookSkuId`, `offline_download_task`.`chapterType` AS `chapterType`, `offline_download_task`.`isRemaining` AS `isRemaining`, `offline_download_task`.`startChapter` AS `startChapter`, `offline_download_task`.`endChapter` AS `endChapter`, `offline_download_task`.`totalCount` AS `totalCount`, `offline_download_task`.`downloadedCount` AS `downloadedCount`, `offline_download_task`.`state` AS `state`, `offline_download_task`.`createTime` AS `createTime`, `offline_download_task`.`updateTime` AS `updateTime` FROM offline_download_task ORDER BY createTime DESC";
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                final List<DownloadTaskEntity> _result = new ArrayList<DownloadTaskEntity>();
                while (_stmt.step()) {
                    final String _tmpBookSkuId;
                    if (_stmt.isNull(0)) {
                        _tmpBookSkuId = null;
                    } else {
                        _tmpBookSkuId = _stmt.getText(0);
                    }
                    final int _tmpChapterType = (int) (_stmt.getLong(1));
                    final boolean _tmpIsRemaining;
                    final int _tmp = (int) (_stmt.getLong(2));
                    _tmpIsRemaining = _tmp != 0;
                    final int _tmpStartChapter = (int) (_stmt.getLong(3));
                    final int _tmpEndChapter = (int) (_stmt.getLong(4));
                    final int _tmpTotalCount = (int) (_stmt.getLong(5));
                    final int _tmpDownloadedCount = (int) (_stmt.getLong(6));
                    final int _tmpState = (int) (_stmt.getLong(7));
                    final long _tmpCreateTime = _stmt.getLong(8);
                    final long _tmpUpdateTime = _stmt.getLong(9);
                    _result.add(new DownloadTaskEntity(_tmpBookSkuId,_tmpChapterType,_tmpIsRemaining,_tmpStartChapter,_tmpEndChapter,_tmpTotalCount,_tmpDownloadedCount,_tmpState,_tmpCreateTime,_tmpUpdateTime));
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public void deleteFinishedTasks() {
        DBUtil.performBlocking(this.database, false, true, (_connection) -> {
            // One statement removes every row whose state is 3 or 4, with no parameters. Neither
            // value is in the 0, 1, 2, 5 set read by getActiveTasks.
            final String _sql = "DELETE FROM offline_download_task WHERE state IN (3, 4)";
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                _stmt.step();
                return null;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public void deleteTask(final String bookSkuId) {
        DBUtil.performBlocking(this.database, false, true, (_connection) -> {
            // This deletes every row with the given bookSkuId. A null argument deletes nothing,
            // for the same NULL-comparison reason as in updateProgress.
            final String _sql = "DELETE FROM offline_download_task WHERE bookSkuId = ?";
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                if (bookSkuId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, bookSkuId);
                }
                _stmt.step();
                return null;
            } finally {
                _stmt.close();
            }
        });
    }
}

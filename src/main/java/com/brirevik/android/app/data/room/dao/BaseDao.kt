/*
 * Gives any Room entity type blocking and suspending insert, update, delete and replace
 * operations, plus insert-or-update helpers built on top of them. Each helper inserts with IGNORE
 * first, reads the returned row ids, and sends only the rows that came back as -1 to an update.
 * Because the helpers are @Transaction, the insert and the update inside one call run together in
 * a single database transaction.
 */
package com.brirevik.android.app.data.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Transaction
import androidx.room.Update

@Dao
abstract class BaseDao<T> {

    /**
     *这个"插入或更新"异步方法是专门设计用来高效地处理缓存数据同步的。它的核心逻辑如下：

    先插入：它首先会把传入的列表 (objList) 通过 insertAllAsync 尝试插入数据库。
    检查冲突：当数据库中已存在相同主键的数据时，Insert(onConflict = IGNORE) 就会插入失败，但不会抛出异常，而是返回一个特殊值 -1。
    筛选更新项：如果插入返回 -1（对应对象已经存在），它就会将这个对象添加到一个新的列表 updateList 中。
    统一更新：在将所有新数据都尝试插入后，它再用 updateAllAsync 将所有需要更新的数据 (updateList) 统一更新掉。
     */
    @Transaction
    open suspend fun insertOrUpdateAsync(objList: List<T>) {
        // The returned ids follow the order of objList, so index i describes objList[i]; for [a,
        // b, c] returning [5, -1, 7], only b goes to the update.
        val result: List<Long> = insertAllAsync(objList)
        val updateList = ArrayList<T>()
        result.indices.forEach {
            if (result[it] == -1L) {
                updateList.add(objList[it])
            }
        }
        // When every row was new, the update call is skipped.
        if (updateList.isEmpty()) {
            return
        }
        return updateAllAsync(updateList)
    }

    /**
     * 如果当前对象已存在则更新，否则插入
     */
    @Transaction
    open fun insertOrUpdate(obj: T): Long {
        // A non -1 result is the new row id, and the entity is returned without an update.
        val insertReturnId = insert(obj)
        return if (insertReturnId != -1L) {
            insertReturnId
        } else {
            // On a primary key conflict, the result is the number of rows update changed, as a
            // Long, not a row id, so callers get an id or a count depending on the path taken.
            update(obj).toLong()
        }
    }

    /**
     * Blocking counterpart of insertOrUpdateAsync, using the same index pairing between ids and
     * objects.
     */
    @Transaction
    open fun insertOrUpdateAll(objList: List<T>) {
        val insertReturnIdList = insertAll(objList)
        // 找到需要更新的数据
        val updateObjList = ArrayList<T>()
        insertReturnIdList.indices.forEach {
            if (insertReturnIdList[it] == -1L) {
                updateObjList.add(objList[it])
            }
        }
        // 更新数据
        if (updateObjList.isNotEmpty()) {
            updateAll(updateObjList)
        }
    }

    /**
     * insert 方法的返回值是一个 Long，它代表了被成功插入数据的行 ID (rowId)。
     * 这个返回值有两种情况：
     *成功插入: 如果新数据被成功插入到数据库中，返回的 rowId 将是一个大于等于 0 的值。
     *插入失败: 当 insert 使用 onConflict = OnConflictStrategy.IGNORE 策略时，如果数据库中已经存在了一个主键相同的行，insert 操作不会抛出异常。相反，由于主键冲突，该插入会被忽略，实际上什么也不会发生。Room 库将在这种情况下返回一个特殊值 -1。
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(obj: T): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertAll(objList: List<T>): List<Long>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertAllAsync(objList: List<T>): List<Long>

    @Update
    abstract fun update(obj: T): Int

    @Update
    abstract fun updateAll(objList: List<T>)

    @Update
    abstract suspend fun updateAllAsync(objList: List<T>)

    @Delete
    abstract fun delete(obj: T)

    @Delete
    abstract fun deleteAll(objList: List<T>)

    @Delete
    abstract suspend fun deleteAsync(obj: T)

    @Delete
    abstract suspend fun deleteAllAsync(objList: List<T>)

    /**
     * REPLACE removes the conflicting row and inserts the new one, so the stored row is fully
     * replaced rather than updated in place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun replaceVararg(vararg any: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun replace(obj: T): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun replaceAll(objList: List<T>): List<Long>

}

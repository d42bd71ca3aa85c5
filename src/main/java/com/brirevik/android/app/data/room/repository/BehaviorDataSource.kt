/*
 * Thin wrapper over BehaviorDao: each method forwards straight to one DAO call and adds no caching
 * or threading. Every call therefore runs on the caller's thread and returns whatever the DAO
 * returns, null lists included.
 */
package com.brirevik.android.app.data.room.repository

import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.dao.BehaviorDao
import com.brirevik.android.app.data.room.entity.Behavior
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BehaviorDataSource @Inject constructor(private val dao: BehaviorDao) {

    companion object {
        val instance : BehaviorDataSource by lazy(LazyThreadSafetyMode.NONE) { createInstance() }
        // The name most callers use for the instance.
        @JvmName("obtainInstance")
        fun getInstance(): BehaviorDataSource = instance
        private fun createInstance(): BehaviorDataSource {
            return BehaviorDataSource(AppDatabase.getInstance().behaviorDao())
        }
    }

    fun clearBehaviors() {
        dao.clearBehaviors()
    }

    fun deleteBehavior(id: Long) {
        dao.deleteBehavior(id)
    }

    fun insertBehavior(behavior: Behavior) {
        dao.insert(behavior)
    }

    fun getAllBehaviors(): List<Behavior>? = dao.getAllBehaviors()

    /**
     * type goes unchanged to dao.getBehaviors, while getAllBehaviors applies no filter.
     */
    fun getBehaviorsByType(type: Int): List<Behavior>? = dao.getBehaviors(type)
}

/*
 * Keeps one auto-unlock record per user, filed under a fixed book key instead of a real book, and
 * lets callers read it once, observe it as a Flow, or flip its switch.
 */
package com.brirevik.android.app.data.room.repository

import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.dao.AutoUnlockDao
import com.brirevik.android.app.data.room.entity.AutoUnlock
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AutoUnlockSource @Inject constructor(
    private val dao: AutoUnlockDao
) : BaseDataSource() {

    // Flips the global switch; when no record exists yet, one is created switched off.
    fun toggleLockSwitch() {
        // On an existing record only the switch and timestamp change; the same insert call then
        // stores either the edited record or the new one.
        val unlock = getGlobalUnlock()
        val autoUnlock = if (unlock != null) {
            unlock.lockSwitch = !unlock.lockSwitch
            unlock.updateTime = currentTime()
            unlock
        } else {
            AutoUnlock().apply {
                lockSwitch = false
                userId = currentUserId()
                bookSkuId = globalBookSkuId
                updateTime = currentTime()
            }
        }
        dao.insert(autoUnlock)
    }

    fun getGlobalUnlock(): AutoUnlock? =
        dao.getAutoUnlock(currentUserId(), globalBookSkuId)

    fun observeGlobalUnlock(): Flow<AutoUnlock?> =
        dao.observeAutoUnlock(currentUserId(), globalBookSkuId)

    companion object {
        // Every query here pairs the current user id with this constant.
        const val globalBookSkuId = "global_book"

        private val instanceHolder = lazy(LazyThreadSafetyMode.NONE) {
            // Built on the first getInstance call from the shared database's DAO, outside
            // injection.
            AutoUnlockSource(AppDatabase.getInstance().autoUnlockDao())
        }

        fun getInstance(): AutoUnlockSource = instanceHolder.value
    }
}

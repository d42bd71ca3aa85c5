package com.brirevik.android.app.data.room.repository

/**
 * Base of the data sources that scope rows by the current user: the user id and the time come
 * from SystemInfoProvider.
 */
abstract class BaseDataSource : SystemInfoProvider() {

    fun currentUserId(): String = deviceId

    fun currentTime(): Long = timestamp
}

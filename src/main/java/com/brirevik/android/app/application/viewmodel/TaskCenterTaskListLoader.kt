/*
 * Loads the task center list and hands it to an optional callback instead of returning it.
 */
package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.data.model.TaskCenterTaskInfo
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute

/**
 * With a null callback the request still runs and its result is discarded.
 */
suspend fun loadTaskCenterTaskList(
    callback: ((List<TaskCenterTaskInfo>?) -> Unit)?,
) {
    val list = ApiFactory.getInstance()
        .execute {
            requestTaskCenterTaskList()
        }
        .getOrNull()

    // A failed request hands null to the callback.
    callback?.invoke(list)
}

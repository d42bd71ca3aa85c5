/*
 * Adds a request to ApiFactory that builds a RewardsService and fetches the task center list,
 * which loadTaskCenterTaskList calls inside execute.
 */
package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.data.model.TaskCenterTaskInfo
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.RewardsService

suspend fun ApiFactory.requestTaskCenterTaskList(): BaseResponse<List<TaskCenterTaskInfo>?>? =
    create(RewardsService::class.java).getTaskCenterTaskList()

/*
 * Requests the reach pop list and stores the outcome on Initializer.
 */
package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.data.model.ReachPopResponseBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.ConfigService
import com.brirevik.android.app.data.network.execute

suspend fun MyAppViewModel.loadReachPopList(onResult: (() -> Unit)? = null) {
    val result = ApiFactory.getInstance().execute { ReachPopListRequest().execute(it) }
    val bean: ReachPopResponseBean? = result.getOrNull()
    // Overwrites any earlier value even when the request yielded no bean, and onResult then runs
    // either way.
    Initializer.reachPopResponse = bean
    onResult?.invoke()
}

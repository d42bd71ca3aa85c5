/*
 * Begins a preload: posts the loading state, then invokes the optional start callback.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

/**
 * 启动预加载流程
 */
internal suspend fun ShortViewModel.startAppend(onAppendStart: (() -> Unit)?) {
    postLoading()
    onAppendStart?.invoke()
}

/*
 * Hides the loading screen unless params marks a refresh, which leaves loading to the refresh
 * path.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import app.reader.chapter.ShortLoadParams

/**
 * 如果不是刷新，隐藏加载页面
 *
 * @param params 章节参数
 */
internal fun ShortViewModel.dismissIfNotRefreshing(params: ShortLoadParams) {
    if (!params.isRefreshing) {
        dismissLoading()
    }
}

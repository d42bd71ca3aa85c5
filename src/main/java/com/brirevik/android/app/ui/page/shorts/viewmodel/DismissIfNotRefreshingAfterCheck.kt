/*
 * Same check as dismissIfNotRefreshing; checkChapterAvailable calls this one when the chapter is
 * still missing after download.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import app.reader.chapter.ShortLoadParams

/**
 * 检查缓存后，如果不是刷新，隐藏加载页面
 *
 * @param params 章节参数
 */
internal fun ShortViewModel.dismissIfNotRefreshingAfterCheck(params: ShortLoadParams) {
    if (!params.isRefreshing) {
        dismissLoading()
    }
}

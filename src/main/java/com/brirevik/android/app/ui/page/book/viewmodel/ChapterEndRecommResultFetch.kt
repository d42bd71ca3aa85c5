/*
 * Runs the end-of-chapter recommendation request through ApiFactory's execute, so the
 * BookViewModel receives a Result<SceneBookBean> instead of a raw BaseResponse.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute

import kotlin.Result

suspend fun BookViewModel.fetchChapterEndRecommResult(chapterNumber: Int): Result<SceneBookBean> {
    return ApiFactory.getInstance().execute {
        fetchChapterEndRecomm(this@fetchChapterEndRecommResult, chapterNumber)
    }
}

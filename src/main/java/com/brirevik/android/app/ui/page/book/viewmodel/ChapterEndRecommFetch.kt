/*
 * Builds the end-of-chapter recommendation request: getSceneBook is called with the scene
 * "endchapter", the reader's scene book id and source type, and two chapter arguments chosen by
 * the reader's mode.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.SceneBookService

suspend fun ApiFactory.fetchChapterEndRecomm(
    viewModel: BookViewModel,
    chapterNumber: Int,
): BaseResponse<SceneBookBean> {
    val service = create(SceneBookService::class.java)
    val sceneBookId = viewModel.readerManager.getSceneBookId()
    return service.getSceneBook(
        "endchapter",
        sceneBookId,
        if (viewModel.readerManager.isChapterIndexMode()) {
            chapterNumber
        } else {
            viewModel.readerManager.getChapterIndex(chapterNumber)
        },
        if (viewModel.readerManager.isChapterIndexMode()) {
            0
        } else {
            chapterNumber
        },
        viewModel.readerManager.getSourceType(),
    )
}

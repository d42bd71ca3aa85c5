/*
 * Loads the reader's popup configuration, optionally after a four-second wait. On success it
 * stores popups 8 and 9 and the popup list on the view model, then posts the response to
 * popupLiveData. The ad flags are read before and after the request.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import app.bookcopy.ReaderAdConfig
import app.user.UserSession
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute
import kotlinx.coroutines.delay

suspend fun BookViewModel.loadPopupShow(needDelay: Boolean) {
    if (needDelay) {
        delay(4000)
    }
    val flag = ReaderAdConfig.isBannerBeforeAdEnabled()
    val flag2 = ReaderAdConfig.isInsertBeforeAdEnabled()
    val result = ApiFactory.getInstance().execute {
        fetchPopupShowScene()
    }
    // On failure nothing is stored, but the flag check below still runs.
    if (result.isSuccess) {
        val value = result.getOrNull()
        popup = value?.findPopup(8)
        setSecondaryPopup(value?.findPopup(9))
        popups = value?.findPopups()
        popupLiveData.postValue(value)
    }
    // Ad settings may have changed while the request was running
    val flag3 = ReaderAdConfig.isBannerBeforeAdEnabled()
    val flag4 = ReaderAdConfig.isInsertBeforeAdEnabled()
    // Shows the error state if either ad flag changed during the request, or if a user is logged
    // in.
    if (flag != flag3 || flag2 != flag4 || UserSession.isLoggedIn()) {
        showErrorState()
    }
}

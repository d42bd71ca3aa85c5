package com.brirevik.android.app.ui.page.book.viewmodel

import app.bookcopy.AdConfig2
import app.user.UserSession
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute
import kotlinx.coroutines.delay

suspend fun BookViewModel.loadPopupShow(needDelay: Boolean) {
    if (needDelay) {
        // Waits four seconds before the request, only when the caller asks for it.
        delay(4000)
    }
    // Read before the request so they can be compared with the values read after it.
    val flag = AdConfig2.isBannerBeforeAdEnabled()
    val flag2 = AdConfig2.isInsertBeforeAdEnabled()
    val result = ApiFactory.getInstance().execute {
        fetchPopupShowScene()
    }
    // On failure the popup fields keep their previous values and nothing is posted.
    if (result.isSuccess) {
        val value = result.getOrNull()
        popup = value?.findPopup(8)
        setSecondaryPopup(value?.findPopup(9))
        popups = value?.findPopups()
        popupLiveData.postValue(value)
    }
    // Ad settings may have changed while the request was running
    val flag3 = AdConfig2.isBannerBeforeAdEnabled()
    val flag4 = AdConfig2.isInsertBeforeAdEnabled()
    if (flag != flag3 || flag2 != flag4 || UserSession.isLoggedIn()) {
        showErrorState()
    }
}

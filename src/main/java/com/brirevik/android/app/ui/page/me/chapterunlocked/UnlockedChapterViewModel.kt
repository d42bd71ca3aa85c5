/*
 * Fetches the chapters unlocked for one book and publishes the list to observers through a
 * LiveData. loadUnlockedChapters runs the request inside viewModelLaunch. It writes the result
 * only when a non-null list comes back, so a failed call leaves the previous value in place.
 */
package com.brirevik.android.app.ui.page.me.chapterunlocked

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.data.model.UnlockedChapterBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.UserService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.user.UserSession

@HiltViewModel
class UnlockedChapterViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    var unlockedChapters = MutableLiveData<List<UnlockedChapterBean>>()

    fun loadUnlockedChapters(bookSkuId: String?) {
        // Signed-out users trigger no request at all, and unlockedChapters keeps whatever it
        // already held.
        if (!UserSession.isLoggedIn()) return
        viewModelLaunch {
            val bean = ApiFactory.getInstance().execute(true) {
                // The same bookSkuId, possibly null, is used both as the request key and to look
                // up its type through Initializer.getBookSkuType.
                it.create(UserService::class.java).getUnlockedChapterList(bookSkuId, Initializer.getBookSkuType(bookSkuId))
            }.getOrNull()
            if (bean != null) {
                unlockedChapters.value = bean
            }
        }
    }
}

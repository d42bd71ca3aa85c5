/*
 * Loads the logged-in user's unlocked-book list and exposes it, with a failure flag, through
 * LiveData for the page to observe.
 */
package com.brirevik.android.app.ui.page.me.chapterunlocked

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.data.model.UnlockedBookBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.UserService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.user.UserSession

@HiltViewModel
class UnlockedBookViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    var unlockedBookList: MutableLiveData<List<UnlockedBookBean>> =
        MutableLiveData<List<UnlockedBookBean>>()

    /** Set after each load: true when the request failed (the page offers a retry). */
    val loadFailed = MutableLiveData<Boolean>()

    /**
     * Does nothing when no user is logged in, so neither LiveData changes. Otherwise it requests
     * the list for the current strategy id. On failure the list is set to null and loadFailed to
     * true. The list is always set before the flag, so an observer of loadFailed sees the list for
     * the same load.
     */
    fun loadUnlockedBooks() {
        if (UserSession.isLoggedIn()) {
            viewModelLaunch {
                val result = ApiFactory.getInstance().execute(true) {
                    create(UserService::class.java).getUnlockedBookList(Initializer.getStrategyId())
                }
                unlockedBookList.value = result.getOrNull()
                loadFailed.value = result.isFailure
            }
        }
    }
}

/*
 * Deletes bookshelf entries on the server for a logged-in user and reports success through
 * deleteResult. When no user is logged in, deleteBookshelf does nothing. Otherwise it runs
 * delBookshelf in a coroutine through ApiFactory's execute.
 */
package com.brirevik.android.app.ui.page.bookshelf.editlist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import app.user.UserSession

import com.brirevik.android.app.data.model.DeleteBookSelfRequestBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.BookshelfService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class EditBookshelfListViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * This class only ever sets the value to true. A failed or skipped delete leaves it unchanged.
     */
    var deleteResult = MutableLiveData<Boolean>()


    fun deleteBookshelf(deleteBookSelfRequestBean: DeleteBookSelfRequestBean) {
        if(UserSession.isLoggedIn()){
            viewModelLaunch {
                // getOrNull gives null on failure, so deleteResult is set only when the call
                // yields a non-null result.
                ApiFactory.getInstance().execute(true){
                    create(BookshelfService::class.java).delBookshelf(deleteBookSelfRequestBean)
                }.getOrNull()?.let {
                    deleteResult.value = true
                }
            }


        }

    }


}

/*
 * Fetches one page of genre tag search results and publishes it through searchResult. Each call
 * cancels any pending request, then runs the search service call with every filter argument passed
 * through unchanged. Only a successful result reaches observers, so a failure leaves the last page
 * in place.
 */
package com.brirevik.android.app.ui.page.genres.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.brirevik.android.app.data.model.GenreTagSearchBookBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.GenresService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel

import javax.inject.Inject

class GenreTagSearchViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    var searchResult: MutableLiveData<GenreTagSearchBookBean>? = MutableLiveData()

    fun getGenresTopTabList(channel: String?, groupId: String?, tagId: String?, secondTagId: String?, status: String?,
                            words: String?, order: String, pageSize: Int, pageIndex: Int, isShort: Boolean = false) {
        // A request still pending is cancelled, so its page never replaces the new filter's.
        cancelLaunch()
        viewModelLaunch {
            // Only the first page shows the loading state
            val result = ApiFactory.getInstance().execute(pageIndex == 1) {
                it.create(GenresService::class.java).getGenreSearchBooks(channel, groupId, tagId, secondTagId, status, words, order, pageSize, pageIndex, isShort)
            }
            // A failed request posts nothing, and if searchResult has been set to null the result
            // is dropped.
            result.getOrNull()?.let { searchResult?.value = it }
        }
    }
}

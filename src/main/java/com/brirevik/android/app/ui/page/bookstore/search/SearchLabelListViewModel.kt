/*
 * Fetches one page of books for a tag from the bookstore service and publishes it through tagBooks
 * for the screen to observe.
 */
package com.brirevik.android.app.ui.page.bookstore.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.data.model.TagBookBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.BookstoreService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SearchLabelListViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    var tagBooks = MutableLiveData<TagBookBean>()

    fun getTagBookList(tagId: String , pageSize: Int, pageIndex: Int) {
        viewModelLaunch {
            // The flag passed to execute is true only when pageIndex is 1, so the first page and
            // later pages are requested differently.
            ApiFactory.getInstance().execute<TagBookBean>(pageIndex == 1) {
                create(BookstoreService::class.java).getTagBookList(tagId, pageSize, pageIndex)
            }.getOrNull()?.let {
                tagBooks.value = it
            }
        }
    }
}

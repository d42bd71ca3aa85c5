/*
 * Fetches bookstore node lists and random node book lists from BookstoreService and publishes each
 * outcome to LiveData for observers. Each fetch runs inside viewModelLaunch, goes through
 * ApiFactory's execute wrapper, and writes the unwrapped result to its matching field.
 */
package com.brirevik.android.app.ui.page.bookstore.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.data.model.BookstoreNodeBean
import com.brirevik.android.app.data.model.NodeBookBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.BookstoreService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class TopTabViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
): BaseViewModel() {

    /**
     * Holds the latest node-list response, or null when a fetch fails.
     */
    var bookstoreNodes = MutableLiveData<BookstoreNodeBean>()
    var nodeBooks = MutableLiveData<NodeBookBean>()

    fun getBookstoreNodesList(r: Int, nodeId: String, pageSize: Int, pageIndex: Int, isRefresh: Boolean, position: Int, refresh: Int = 0,isShort: Boolean) {
        viewModelLaunch {
            // The flag is true only for a nonzero position, page 1 and no refresh; for example,
            // position 2 and page 1 give true, while position 0 always gives false.
            val result = ApiFactory.getInstance().execute(position != 0 && pageIndex == 1 && !isRefresh) { create(
                BookstoreService::class.java).getBookstoreNodesList(r, nodeId, pageSize, pageIndex, refresh,isShort) }
            // A failed call stores null, so observers must handle null.
            bookstoreNodes.value = result.getOrNull()
        }
    }

    fun getNodeBookList(r: Int, nodeId: String, pageSize: Int, pageIndex: Int,isShort: Boolean) {
        viewModelLaunch {
            // Uses execute's default flag, unlike the node-list fetch.
            val result = ApiFactory.getInstance().execute() { create(BookstoreService::class.java).getNodeBookListRandom(r, nodeId, pageSize, pageIndex,isShort) }
            nodeBooks.value = result.getOrNull()
        }
    }
}

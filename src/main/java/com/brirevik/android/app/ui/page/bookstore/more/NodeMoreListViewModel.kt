/*
 * Fetches one page of a node's book list from BookstoreService inside viewModelLaunch and
 * publishes it through nodeBooks for observers.
 */
package com.brirevik.android.app.ui.page.bookstore.more

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.data.model.NodeBookBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.BookstoreService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class NodeMoreListViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    var nodeBooks: MutableLiveData<NodeBookBean> = MutableLiveData()

    /**
     * All four arguments go unchanged to getNodeBookList, and pageIndex is also compared with 1 to
     * give the flag passed to execute.
     */
    fun loadNodeBookList(nodeId: String, pageSize: Int, pageIndex: Int, isShort: Boolean) {
        viewModelLaunch {

            ApiFactory.getInstance()
                .execute(pageIndex == 1) {
                    create(BookstoreService::class.java)
                        .getNodeBookList(nodeId, pageSize, pageIndex, isShort)
                }
                .getOrNull()
                ?.also {
                    // Each successful page replaces the held value rather than being appended to
                    // earlier pages.
                    nodeBooks.value = it
                }
        }

    }
}

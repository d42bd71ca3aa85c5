/*
 * Loads one page of books for a node and publishes the result through a LiveData that the screen
 * observes. loadNodeBooks runs the request inside viewModelLaunch and passes execute a flag that
 * is true only for page 1. It writes the result, or null on failure, to whichever LiveData is
 * current. setNodeBooks replaces that instance, so observers of the old one stop receiving
 * results.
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
class MoreNodeStyleFiveViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Reassignable through setNodeBooks, so getNodeBooks returns whichever instance was set last.
     */
    private var nodeBooks = MutableLiveData<NodeBookBean>()

    fun getNodeBooks(): MutableLiveData<NodeBookBean> {
        return nodeBooks
    }

    fun setNodeBooks(nodeBooks: MutableLiveData<NodeBookBean>) {
        this.nodeBooks = nodeBooks
    }

    fun loadNodeBooks(
        nodeId: String,
        pageSize: Int,
        pageIndex: Int,
        isShort: Boolean
    ) {
        viewModelLaunch {
            val response = ApiFactory.getInstance().execute<NodeBookBean>(
                pageIndex == 1
            ) {
                create(BookstoreService::class.java)
                    .getNodeBookList(nodeId, pageSize, pageIndex, isShort)
            }.getOrNull()
            // A null result is posted as well, so observers can end loading and show the error state.
            getNodeBooks().value = response
        }
    }
}

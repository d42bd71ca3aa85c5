/*
 * Requests one page of tags from BookstoreService through ApiFactory's execute and posts each
 * successful response to tags for observers.
 */
package com.brirevik.android.app.ui.page.bookstore.more

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.data.model.TagBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.BookstoreService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class NodeStyleSevenLabelViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    var tags: MutableLiveData<TagBean> = MutableLiveData()

    fun loadTagList(pageSize: Int, pageIndex: Int) {
        viewModelLaunch {
            // execute is told whether this is the first page, and a failed call gives null from
            // getOrNull, so tags is left unchanged.
            ApiFactory.getInstance().execute(pageIndex == 1) {
                create(BookstoreService::class.java).getTagList(pageSize, pageIndex)
            }.getOrNull()?.also {
                // The new page replaces the held TagBean instead of being merged with earlier
                // pages.
                tags.value = it
            }
        }
    }
}

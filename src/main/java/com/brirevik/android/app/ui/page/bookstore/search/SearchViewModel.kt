/*
 * Loads the search landing content and keyword search results from the bookstore service, each
 * into its own LiveData. The two loads are independent and can be called in any order.
 */
package com.brirevik.android.app.ui.page.bookstore.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.data.model.SearchAggregationResponseBean
import com.brirevik.android.app.data.model.SearchShowResponseBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.BookstoreService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SearchViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    var searchShow = MutableLiveData<SearchShowResponseBean>()
    var aggregations = MutableLiveData<SearchAggregationResponseBean>()

    // 加载搜索首推数据
    fun getSearchShow(){
        viewModelLaunch{
            // Unlike the keyword search, the result is assigned even when getOrNull gives null, so
            // a failed load pushes null to searchShow observers.
            searchShow.value = ApiFactory.getInstance().execute<SearchShowResponseBean>() {
                create(BookstoreService::class.java).getSearchShow()
            }.getOrNull()
        }
    }

    // 搜索聚合书库查询
    fun getSearchTextBooks(keyword: String,pageSize: Int, pageIndex: Int){
        viewModelLaunch {
            ApiFactory.getInstance().execute<SearchAggregationResponseBean>() {
                // The keyword is trimmed before sending, so "  cat " is queried as "cat".
                create(BookstoreService::class.java).getSearchTextBooks(keyword.trim(),pageSize,pageIndex)
            }.getOrNull()?.let {
                aggregations.value = it
            }
        }
    }

}

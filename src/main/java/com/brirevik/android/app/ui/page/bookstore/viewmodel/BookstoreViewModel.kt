/*
 * Loads the bookstore home page through BookstoreService inside viewModelLaunch and publishes the
 * response through two LiveData fields. On success it also caches the tab list in preferences
 * under a key built from GlobalConstant.language, and caches the first tab's node data under that
 * tab's id. Empty tabs, empty node data and failed calls are reported through MonitorUtils.
 */
package com.brirevik.android.app.ui.page.bookstore.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.cache.PrefsManager
import com.google.gson.Gson
import com.brirevik.android.app.data.model.HomePageBean
import com.brirevik.android.app.data.model.WordScrollResponseBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.BookstoreService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.data.network.getMessage
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import app.common.constant.GlobalConstant
import dagger.hilt.android.lifecycle.HiltViewModel
import app.constants2.MonitorUtils
import javax.inject.Inject

@HiltViewModel
class BookstoreViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Holds the last successfully loaded page; a failed request leaves the previous value in
     * place.
     */
    var homePage = MutableLiveData<HomePageBean>()

    var wordScroll = MutableLiveData<List<WordScrollResponseBean>>()

    fun getHomePage(id: Int) {
        viewModelLaunch {
            val rsp = ApiFactory.getInstance().execute(isCheckData = true) {
                create(BookstoreService::class.java).getHomePage(id, false)
            }
            rsp.onSuccess {
                // cache
                it?.let { bean ->
                    PrefsManager.putValue(
                        key = "bookstore_top_tap_cache_${GlobalConstant.language}",
                        value = Gson().toJson(bean.homeResult)
                    )
                    bean.homeResult?.let {
                        if (it.isNotEmpty()) {
                            // Only the first tab's node data is cached, keyed by its id. For
                            // example, with tabs whose ids are A and B, the node data is stored
                            // under A and nothing is stored for B.
                            val tapId = it[0].id
                            PrefsManager.putValue(
                                key = tapId,
                                value = Gson().toJson(bean.nodeResult.data)
                            )
                        } else {
                            MonitorUtils.reportBookstore(
                                msg = "[长篇] bookStore home page empty."
                            )
                        }
                    }

                    // Set even when the tab list or node data is empty, so observers still receive
                    // the response; only the reports differ.
                    homePage.value = bean
                    wordScroll.value = bean.wordScroll
                    bean.nodeResult?.let {
                        it.data?.let {
                            if (it.isEmpty()) {
                                MonitorUtils.reportBookstore(
                                    msg = "[长篇] bookStore home page node empty."
                                )
                            }
                        }
                    }
                }
            }.onFailure {
                // Nothing is posted here, so observers keep their old values; code and message are
                // read from rsp.
                MonitorUtils.reportBookstore(
                    msg = "[长篇] bookStore home page api error, code: ${rsp.getCode()}, msg: ${rsp.getMessage()}"
                )
            }
        }
    }

}

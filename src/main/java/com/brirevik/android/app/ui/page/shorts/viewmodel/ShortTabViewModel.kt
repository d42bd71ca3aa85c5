/*
 * Loads one page of the home page and publishes it through two LiveData fields. It caches tab and
 * node data in preferences and reports empty or failed responses to monitoring. getHomePage
 * launches a coroutine through viewModelLaunch and runs the request through ApiFactory's execute.
 * On success it writes the caches before setting homePage and wordScroll.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.cache.PrefsManager
import app.common.constant.GlobalConstant
import app.constants2.MonitorUtils
import com.google.gson.Gson
import com.brirevik.android.app.data.model.HomePageBean
import com.brirevik.android.app.data.model.WordScrollResponseBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.BookstoreService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.data.network.getMessage
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ShortTabViewModel @Inject constructor(savedStateHandle: SavedStateHandle) : BaseViewModel() {
    /**
     * Set only on a successful, non-null response, so a failure leaves the previous value in
     * place.
     */
    var homePage: MutableLiveData<HomePageBean> = MutableLiveData()
    var wordScroll: MutableLiveData<List<WordScrollResponseBean>> = MutableLiveData()

    fun getHomePage(page: Int) {
        viewModelLaunch {
            val bookResult = ApiFactory.getInstance().execute(showError = true) {
                create(BookstoreService::class.java).getHomePage(page, true)
            }
            if (bookResult.isSuccess) {
                // A success with a null body falls through silently: nothing is cached, published
                // or reported.
                bookResult.getOrNull()?.let {
                    // 缓存顶部标签及首个标签的节点数据
                    PrefsManager.putValue(
                        "short_top_tap_cache_${GlobalConstant.getLanguage()}",
                        Gson().toJson(it.homeResult)
                    )
                    val homeResult = it.homeResult
                    // A null tab list skips both the node cache and the empty report. An empty
                    // list is reported, but homePage is still published.
                    if (homeResult != null) {
                        if (homeResult.isNotEmpty()) {
                            // Node data is keyed by the first tab's id with no language suffix,
                            // unlike the tab cache above, so responses whose first tab has the
                            // same id share one entry.
                            PrefsManager.putValue(
                                homeResult[0].id,
                                Gson().toJson(it.nodeResult?.data)
                            )
                        } else {
                            MonitorUtils.reportBookstore("[短篇] bookStore home page empty.")
                        }
                    }
                    // setValue must run on the main thread, so this relies on viewModelLaunch
                    // running its block there.
                    homePage.setValue(it)
                    wordScroll.setValue(it.wordScroll)
                    // Because of == true, a null data list is not reported. Only a list that is
                    // present but empty is reported.
                    if (it.nodeResult?.data?.isEmpty() == true) {
                        MonitorUtils.reportBookstore("[短篇] bookStore home page node empty.")
                    }
                }
            } else {
                MonitorUtils.reportBookstore("[短篇] bookStore home page api error, msg: ${bookResult.exceptionOrNull()?.message}")
            }
        }
    }
}

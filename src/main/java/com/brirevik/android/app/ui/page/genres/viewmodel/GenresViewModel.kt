/*
 * Fetches genre filter rules and genre channel lists through the network layer inside coroutines
 * started by viewModelLaunch. Filter rules are saved as JSON in preferences, and the channel list
 * is published through LiveData. A failed request is dropped by getOrNull, so nothing changes.
 */
package com.brirevik.android.app.ui.page.genres.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.cache.PrefsManager
import app.common.constant.GlobalConstant
import com.google.gson.Gson
import com.brirevik.android.app.data.model.GenresBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.GenresService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import javax.inject.Inject

class GenresViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Holds the latest channel list; observers see each successful load.
     */
    var genres = MutableLiveData<List<GenresBean.ChannelBean>>()


    /* 获取 子频道 Filter */
    fun getGenresFilterRule(isShort: Boolean = false) {
        viewModelLaunch {
            val result = ApiFactory.getInstance().execute {
                create(GenresService::class.java).getGenresFilterRule(isShort)
            }
            result.getOrNull()?.let {
                // The key includes the current language, so each language keeps its own stored
                // rules.
                PrefsManager.putValue("genres_filter_rule_${GlobalConstant.language}", Gson().toJson(it))
            }
        }
    }


    /* 获取 子频道 数据 */
    fun getGenresList(isShort: Boolean = false) {
        viewModelLaunch {
            val result = ApiFactory.getInstance().execute {
                create(GenresService::class.java).getGenresList(isShort)
            }
            result.getOrNull()?.let {
                // Only the list field is published; other fields of the response are not kept.
                genres.value = it.list
            }
        }
    }
}

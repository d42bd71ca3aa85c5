/*
 * Loads rank data from RankService through ApiFactory and hands it to observers. loadRank and
 * loadRight run inside viewModelLaunch and emit their results, or null when a request yields none,
 * to shared flows. rightData is set directly through updateRightBean, while nodeData and headData
 * are not written here.
 */
package com.brirevik.android.app.ui.page.rank.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.data.model.RankBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.RankService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class RankViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Created with no replay, so a value emitted while no collector is subscribed is dropped;
     * rankFlow exposes it read-only.
     */
    private val mutableRankFlow: MutableSharedFlow<RankBean?> = MutableSharedFlow()
    public val rankFlow = mutableRankFlow as SharedFlow<RankBean?>

    private val mutableChildFlow: MutableSharedFlow<RankBean.RankNodeChildBean?> = MutableSharedFlow()
    public val childFlow = mutableChildFlow as SharedFlow<RankBean.RankNodeChildBean?>




    var nodeData = MutableLiveData<RankBean.RankNodeBean>()
    var rightData = MutableLiveData<RankRightBeanWrapper>()
    var headData = MutableLiveData<RankBean.RankNodeHeadBean>()

    fun loadRank(nodeId: String, isShort: Boolean = false) = viewModelLaunch {

        // Without a node id the rank home is loaded, otherwise the home of that node
        val deferred = if (TextUtils.isEmpty(nodeId)){
            ApiFactory.getInstance().execute {
                create(RankService::class.java).getRankHome(isShort)
            }
        }else{
            ApiFactory.getInstance().execute {
                create(RankService::class.java).getRankAlGoHome(nodeId, isShort)
            }
        }

        // Collectors receive null whenever the request produced no result and must handle it.
        mutableRankFlow.emit(deferred.getOrNull())
    }

    fun loadRight(itemId: String, refresh: Int, isShort: Boolean = false) = viewModelLaunch {
        val deferred = ApiFactory.getInstance().execute {
            create(RankService::class.java).getRankNodeChild(itemId, refresh, isShort)
        }
        // Only the item field is emitted; null covers both a missing response and a missing item.
        mutableChildFlow.emit(deferred.getOrNull()?.item)
    }


    /**
     * Uses setValue, so callers must be on the main thread.
     */
    fun updateRightBean(rankRightBeanWrapper: RankRightBeanWrapper) {
        rightData.value = rankRightBeanWrapper
    }



}

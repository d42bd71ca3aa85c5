/*
 * Loads pages of activity messages and sends read-state updates through InboxService, then posts
 * each result to LiveData for observers. Each call runs inside viewModelLaunch, and whatever
 * getOrNull returns, possibly null, is written to the LiveData.
 */
package com.brirevik.android.app.ui.page.me.inbox

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.data.model.ActivityMessagesResponseBean
import com.brirevik.android.app.data.model.UpdateReadRequestBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.InboxService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ActivityMessagesViewModel @Inject constructor(savedStateHandle: SavedStateHandle) : BaseViewModel() {

    var messagesLiveData = MutableLiveData<ActivityMessagesResponseBean>()
    var updateResultLiveData = MutableLiveData<String>()

    /**
     * The loading indicator is shown only for the first page (pageNum 1); later pages load without
     * it.
     */
    fun getActivityMessages(pageSize: Int, pageNum: Int) {
        viewModelLaunch {
            val data = ApiFactory.getInstance()
                .execute(showLoading = pageNum == 1) {
                    create(InboxService::class.java).getActivityMessages(pageSize, pageNum)
                }.getOrNull()
            messagesLiveData.value = data
        }
    }

    /**
     * The loading indicator is shown only for requests with isAll set.
     */
    fun updateReadState(request: UpdateReadRequestBean) {
        viewModelLaunch {
            val data = ApiFactory.getInstance()
                .execute(showLoading = request.isAll) {
                    create(InboxService::class.java).updateReadState(request)
                }.getOrNull()
            updateResultLiveData.value = data
        }
    }
}

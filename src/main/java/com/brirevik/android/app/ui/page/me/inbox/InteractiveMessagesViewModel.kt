/*
 * Fetches pages of interactive inbox messages and submits read-state updates through InboxService,
 * publishing each outcome to a LiveData field for observers. Both requests run inside
 * viewModelLaunch, and a call that yields no success value posts null, so observers must treat
 * null as a failed request.
 */
package com.brirevik.android.app.ui.page.me.inbox

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.data.model.InteractiveMessagesResponseBean
import com.brirevik.android.app.data.model.UpdateReadRequestBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.InboxService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class InteractiveMessagesViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Holds only the most recent page response; each load replaces the previous value instead of
     * appending to it.
     */
    var interactiveMessages: MutableLiveData<InteractiveMessagesResponseBean?> =
        MutableLiveData()
    var updateResult: MutableLiveData<String?> = MutableLiveData()

    fun loadInteractiveMessages(size: Int, page: Int) {
        viewModelLaunch {
            // The flag handed to execute is true only for page 1 and false for every later page.
            interactiveMessages.value = ApiFactory.getInstance().execute(page == 1) {
                create(InboxService::class.java).getInteractiveMessages(size, page)
            }.getOrNull()
        }
    }

    fun updateReadState(bean: UpdateReadRequestBean) {
        viewModelLaunch {
            // Execute's flag here comes from bean.isAll rather than from the page number.
            updateResult.value = ApiFactory.getInstance().execute(bean.isAll) {
                create(InboxService::class.java).updateReadState(bean)
            }.getOrNull()
        }
    }
}

/*
 * Loads one page of recharge records for a logged-in user and publishes the response and a failure
 * flag as LiveData.
 */
package com.brirevik.android.app.ui.page.me.rechargerecord

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.user.UserSession
import com.brirevik.android.app.data.model.RechargeRecordBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.WalletService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class RechargeRecordViewModel @Inject constructor(savedStateHandle: SavedStateHandle) : BaseViewModel() {
    var rechargeRecords = MutableLiveData<RechargeRecordBean>()

    /** Set after each load: true when the request failed (the page offers a retry). */
    val loadFailed = MutableLiveData<Boolean>()

    /**
     * pageIndex counts from 1, since the check below treats 1 as the first page.
     */
    fun getRechargeRecordList(pageSize:Int,pageIndex:Int) {
        // When no user is logged in, nothing is requested and neither LiveData changes.
        if (UserSession.isLoggedIn()) {
            viewModelLaunch {
                // Only the first page shows the loading dialog
                val result = ApiFactory.getInstance().execute(pageIndex == 1) {
                    create(WalletService::class.java).getRechargeRecordList(pageSize,pageIndex)
                }
                val rechargeRecordBean = result.getOrNull()
                // A failed request posts null, so observers see null records together with
                // loadFailed true.
                rechargeRecords.value = rechargeRecordBean
                loadFailed.value = result.isFailure
            }
        }
    }

}

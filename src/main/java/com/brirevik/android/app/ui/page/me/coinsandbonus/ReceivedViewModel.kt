/*
 * Loads one page of wallet records through WalletService and publishes the response on
 * walletRecords for observers. Each call to loadRecords starts its own coroutine through
 * viewModelLaunch. A failed request publishes null, so observers must handle null.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.data.model.WalletRecordBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.WalletService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ReceivedViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    var walletRecords = MutableLiveData<WalletRecordBean>()

    fun loadRecords(pageSize: Int, pageIndex: Int) {
        viewModelLaunch {
            // Only the first page passes true to execute; the last argument to getWalletRecordList
            // is always 1.
            val result = ApiFactory.getInstance().execute(pageIndex == 1) {
                create(WalletService::class.java).getWalletRecordList(pageSize, pageIndex, 1)
            }
            walletRecords.value = result.getOrNull()
        }
    }
}

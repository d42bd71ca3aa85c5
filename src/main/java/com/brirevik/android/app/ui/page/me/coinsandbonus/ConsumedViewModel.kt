/*
 * Loads one page of wallet records and publishes the whole response through walletRecord for the
 * screen to observe.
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
class ConsumedViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    var walletRecord = MutableLiveData<WalletRecordBean>()

    /**
     * pageIndex counts from 1, and only the first page passes true to execute; pageSize and the
     * fixed third argument are forwarded unchanged.
     */
    fun loadWalletRecords(pageSize: Int, pageIndex: Int) {
        viewModelLaunch {
            val bean = ApiFactory.getInstance().execute(pageIndex == 1) {
                it.create(WalletService::class.java).getWalletRecordList(pageSize, pageIndex, 2)
            }.getOrNull()
            // Unlike the unlocked-chapter loader, a failed request sets walletRecord to null, so
            // observers must handle a null value.
            walletRecord.value = bean
        }
    }
}

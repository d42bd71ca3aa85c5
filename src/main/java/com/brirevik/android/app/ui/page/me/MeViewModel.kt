/*
 * A view model for the Me page that makes two network calls through ApiFactory.execute inside
 * viewModelLaunch. Redeeming an exchange code needs a logged-in session, shows loading and error
 * toasts without retrying, and calls back only on confirmed success. A -1 failure code adds a
 * specific error toast. Marking inbox items read is a call with default execute options whose
 * result is ignored.
 */
package com.brirevik.android.app.ui.page.me

import androidx.lifecycle.SavedStateHandle
import app.toast.ToastUtils
import app.user.UserSession
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.model.ExchangeCodeRequestBean
import com.brirevik.android.app.data.model.UpdateReadRequestBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.data.network.api.InboxService
import com.brirevik.android.app.data.network.api.MeService
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MeViewModel @Inject constructor(savedStateHandle: SavedStateHandle) : BaseViewModel() {

    fun startExchangeCode(code: String, exchangeResult: () -> Unit) {
        // With no logged-in session nothing is sent, and exchangeResult is never called.
        if (UserSession.isLoggedIn()) {
            viewModelLaunch {
                val result = ApiFactory.getInstance().execute(showLoading = true, showErrorToast = true, retry = false) {
                    create(MeService::class.java).postExchangeCode(ExchangeCodeRequestBean().apply { this.code = code })
                }
                // The callback fires only when the call succeeds and the returned value is exactly
                // true; a success carrying false or null does nothing.
                if (result.isSuccess) {
                    if (result.getOrNull() == true) {
                        exchangeResult.invoke()
                    }
                } else if (result.getCode() == -1) {
                    // 接口返回 -1 时提示兑换码错误
                    ToastUtils.showAppToast(MyApp.instance.getString(R.string.exchange_code_error))
                }
            }
        }
    }

    fun updateReadState(bean: UpdateReadRequestBean) {
        viewModelLaunch {
            // Default execute options are used, and the result is discarded, so the caller gets no
            // success or failure signal.
            ApiFactory.getInstance().execute {
                create(InboxService::class.java).updateReadState(bean)
            }
        }
    }
}

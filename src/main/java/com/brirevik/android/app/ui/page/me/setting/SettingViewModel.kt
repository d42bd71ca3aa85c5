/*
 * Sends a logout request carrying the stored refresh token and publishes the Boolean reply through
 * logoutResult for the settings screen to observe.
 */
package com.brirevik.android.app.ui.page.me.setting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.data.model.LogoutRequestBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.UserService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.user.UserManager

@HiltViewModel
class SettingViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    var logoutResult = MutableLiveData<Boolean>()
    var loading = MutableLiveData<Boolean>()
    fun logout() {
        val logoutRequestBean = LogoutRequestBean().apply {
            // The refresh token is read when logout() is called, before the coroutine starts.
            refreshToken = UserManager.instance.refreshToken
        }
        viewModelLaunch {
            ApiFactory.getInstance().execute(true) {
                it.create(UserService::class.java).logout(logoutRequestBean)
            }.getOrNull()?.let {
                logoutResult.value = it
            }
        }
    }
}

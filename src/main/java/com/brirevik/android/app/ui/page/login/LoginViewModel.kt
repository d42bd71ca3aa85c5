/*
 * Sends Google or Facebook sign-in and account-restore requests from a view model and exposes
 * their outcomes through two LiveData fields for the UI to observe. thirdLogin turns an
 * AuthUserBean and a numeric type into a LoginRequestBean and runs the call inside
 * viewModelLaunch. On success it records the login type in PrefsManager before publishing the
 * user. Failures are only reported, so userData keeps its previous value. restoreAccount publishes
 * a plain Boolean.
 */
package com.brirevik.android.app.ui.page.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.appsflyer.AppsFlyerLib
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.model.AuthUserBean
import com.brirevik.android.app.data.model.LoginRequestBean
import com.brirevik.android.app.data.model.RestoreAccountBean
import com.brirevik.android.app.data.model.UserBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.UserService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.getMessage
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import app.constants2.LoginBehaviorReporter
import app.cache.PrefsManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class LoginViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    var userData = MutableLiveData<UserBean>()
    var restoreResult = MutableLiveData<Boolean>()

    /**
     * A type of 0 means Google and any other value means Facebook. A null user leaves every
     * user-derived field null, but the request is still sent.
     */
    fun thirdLogin(user: AuthUserBean?, type: Int, fcm: String?) {
        val bean = LoginRequestBean()
        bean.platform = if (type == 0) "google" else "facebook"
        bean.firebaseId = user?.getfId()
        bean.firebaseIdToken = user?.getfToken()
        bean.fcmToken = fcm
        bean.appsflyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(MyApp.getInstance())
        bean.nickName = user?.name
        bean.email = user?.email
        bean.avatar = user?.avatar
        bean.openUid = user?.id
        viewModelLaunch {
            val result = ApiFactory.getInstance().execute {
                create(UserService::class.java)
                    .thirdUserLogin(bean)
            }
            val userBean = result.getOrNull()
            // A success with a null body takes the failure branch, so it is reported rather than
            // published.
            if (result.isSuccess && userBean != null) {
                userBean.loginType = if (type == 0) "google" else "facebook"
                PrefsManager.putValue("login_type", userBean.loginType)
                // setValue notifies active observers at once, so they see login_type already
                // stored but last_login not yet written.
                userData.value = userBean
                PrefsManager.putValue("last_login", userBean.loginType)
            } else {
                val name = if (type == 0) "google" else "facebook"
                LoginBehaviorReporter.reportLogin(name, name, getMessage(result))
            }
        }
    }

    fun restoreAccount(userId: String) {
        viewModelLaunch {
            val result = ApiFactory.getInstance().execute(true) {
                create(UserService::class.java)
                    .restoreAccount(RestoreAccountBean().apply {
                        this.userId = userId
                    })
            }
            // A failed call and a null body both become false, so observers cannot tell the two
            // apart.
            restoreResult.value = result.getOrNull() ?: false
        }
    }
}

/*
 * Runs the account actions for a page and reports each outcome through one Boolean LiveData. A
 * tourist login sends the stored FCM token and the AppsFlyer device ID over an RxJava chain. On
 * success it saves the returned user and posts true; on error it posts false. Account deletion
 * runs in a coroutine and, only when the server answers true, goes straight into the tourist
 * login, so observers see the login outcome instead of a separate deletion signal.
 */
package com.brirevik.android.app.ui.page.account

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.cache.PrefsManager
import com.appsflyer.AppsFlyerLib
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.model.TouristRequestBean
import com.brirevik.android.app.data.model.UserBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseObserver
import com.brirevik.android.app.data.network.RxSchedulers
import com.brirevik.android.app.data.network.api.UserService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.login.TouristLoginManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.constants2.LoginBehaviorReporter

@HiltViewModel
class GenerateAccountViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    /**
     * Kept private so only this view model writes it, while the page observes the read-only result
     * below.
     */
    private val mutableResult = MutableLiveData<Boolean>()
    val result: LiveData<Boolean> = mutableResult

    fun loginAsTourist() {
        val bean = TouristRequestBean()
        bean.fcmToken = PrefsManager.getString2("fcm_id")
        bean.appsflyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(MyApp.context)
        ApiFactory.getInstance().create(UserService::class.java)
            .touristLogin(bean)
            .subscribeOn(Schedulers.io())
            .compose(RxSchedulers.compose())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UserBean>() {
                // A null user is skipped but still posts true, so observers get success without
                // any login being saved.
                override fun onSuccess(data: UserBean?) {
                    data?.let { TouristLoginManager.saveUserLogin(it, false) }
                    mutableResult.setValue(true)
                }

                override fun onError(throwable: Throwable?) {
                    // Base error handling runs first. The failure is then reported with the error
                    // message, which may be null, before observers see false.
                    super.onError(throwable)
                    LoginBehaviorReporter.reportLogin("匿名", "匿名", throwable?.message)
                    mutableResult.setValue(false)
                }

            })
    }

    fun deleteAccount() {
        viewModelLaunch {
            val result = ApiFactory.getInstance().execute(true) {
                create(UserService::class.java).deleteAccount()
            }
            // Both a successful call and a true payload are needed. A failed call, or a false or
            // null body, posts false and skips the tourist login.
            if (result.isSuccess && result.getOrNull() == true) {
                loginAsTourist()
            } else {
                mutableResult.value = false
            }
        }
    }

    fun generateAccount(username: String, password: String) {
        // Launches an empty coroutine; no request is sent.
        viewModelScope.launch {
        }
    }
}

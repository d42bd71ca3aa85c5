/*
 * Signs the device in as a guest and stores the returned session. loginAsTourist sends the stored
 * FCM token and the AppsFlyer ID through an RxJava chain that does the network work on the io
 * scheduler and delivers results on the main thread. A non-null result goes to saveUserLogin, and
 * an error is reported with its message. saveUserLogin tags the user as 匿名, saves it in
 * UserManager, then updates attribution, preferences, ad tracking and behavior trackers, and runs
 * Initializer.initForLogin last.
 */
package com.brirevik.android.app.ui.page.login

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.appsflyer.AppsFlyerLib
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AdTrackingUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.UserLoginBehavior
import com.brirevik.android.app.data.model.TouristRequestBean
import com.brirevik.android.app.data.model.UserBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseObserver
import com.brirevik.android.app.data.network.RxSchedulers
import com.brirevik.android.app.data.network.api.UserService
import app.cache.PrefsManager
import app.user.UserManager
import app.user.UserSession
import com.yj.attribution.AttributionManager
import app.constants2.LoginBehaviorReporter

object TouristLoginManager {

    @JvmStatic
    fun loginAsTourist() { //游客登录
        val bean = TouristRequestBean()
        bean.fcmToken = PrefsManager.getString2("fcm_id")
        bean.appsflyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(MyApp.getInstance())
        ApiFactory.getInstance().create(UserService::class.java)
                .touristLogin(bean)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.compose())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<UserBean>() {
                    // A null result is dropped: nothing is saved and nothing is reported.
                    override fun onSuccess(result: UserBean?) {
                        if (result != null) {
                            saveUserLogin(result)
                        }
                    }

                    override fun onError(throwable: Throwable?) {
                        // The base observer's handling runs first, then the report is sent with
                        // the throwable's message, which may be null.
                        super.onError(throwable)
                        LoginBehaviorReporter.reportLogin("匿名", "匿名", throwable?.message)
                    }
                })
    }

    @JvmStatic
    fun saveUserLogin(userBean: UserBean, check: Boolean = true) {
        if (check && UserManager.getInstance().isLoggedIn) {
            return
        }
        // This overwrites loginType on the caller's own bean before it is stored.
        userBean.loginType = "匿名"
        UserManager.getInstance().saveUser(userBean)
        AttributionManager.getInstance().setExternalCid(UserSession.getSession())
        PrefsManager.putValue("login_type", "匿名")
        AdTrackingUtils.reportBehaviorCollect(true)
        BehaviorLocalManager.singleton().loginResult("匿名", true)
        BDBehaviorUtils.userLogin(UserLoginBehavior(login_type = "匿名"))
        // The new user's A/B groups and ad units, as after any other login.
        Initializer.initForLogin()
    }
}

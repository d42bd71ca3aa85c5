/*
 * A lifecycle observer scoped to the activity that, on every resume, asks the app-wide MyApp view
 * model to refresh and then to run its checks, in that order.
 */
package com.brirevik.android.app.ui.page.main

import android.content.Context
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.ui.page.base.lifecycle.BaseLifecycleObserver
import javax.inject.Inject
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ActivityScoped

/**
 * 生命周期的管理托管类
 */
@ActivityScoped
class MainActivityDelegate @Inject constructor(
    @ApplicationContext context: Context
) : BaseLifecycleObserver() {
    /**
     * Holds the injected application context, not an activity context.
     */
    var context: Context = context

    override fun onResume() {
        super.onResume()
        val app = MyApp.instance

        app.myAppViewModel.refreshOnResume()
        app.myAppViewModel.checkOnResume()
    }
}

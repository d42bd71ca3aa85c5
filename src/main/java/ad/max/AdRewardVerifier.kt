package ad.max

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.brirevik.android.app.data.model.ConfigBean
import com.brirevik.android.app.ui.page.base.BaseActivity
import splitties.init.appCtx

/**
 * Follows a rewarded ad shown under a blanket reward rule: the ad network's own screen (an
 * activity that is not one of the app's pages) is watched, and when it is closed the waiting
 * page is told, so it can settle the reward as the rule says.
 */
class AdRewardVerifier private constructor() {

    private var pending: Watch? = null

    fun verify(rule: ConfigBean.AdvertiseBlanketRuleBean, onClosed: () -> Unit) {
        val application = appCtx as? Application ?: return
        pending?.let { application.unregisterActivityLifecycleCallbacks(it) }
        val watch = Watch(application, rule, onClosed)
        pending = watch
        application.registerActivityLifecycleCallbacks(watch)
    }

    private inner class Watch(
        private val application: Application,
        val rule: ConfigBean.AdvertiseBlanketRuleBean,
        private val onClosed: () -> Unit,
    ) : Application.ActivityLifecycleCallbacks {
        override fun onActivityDestroyed(activity: Activity) {
            if (activity is BaseActivity<*, *>) return
            application.unregisterActivityLifecycleCallbacks(this)
            if (pending === this) pending = null
            onClosed()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    companion object {
        @JvmStatic
        val instance: AdRewardVerifier by lazy { AdRewardVerifier() }
    }

    /**
     * Puts the reward countdown over the ad network's screen (the next activity that is not one
     * of the app's pages) when it comes up; its close button is passed on to [listener].
     */
    fun bindCloseListener(
        rule: ConfigBean.AdvertiseBlanketRuleBean,
        listener: max.ReaderRewardedAdManagerCloseListener,
    ) {
        val application = appCtx as? Application ?: return
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                if (activity is BaseActivity<*, *>) return
                application.unregisterActivityLifecycleCallbacks(this)
                val closeView = com.brirevik.android.app.ad.max.RewardedAdCloseView(activity)
                closeView.setup(adFloatingLayerListener = RewardedAdCloseListener { a, view -> listener.onClose(a, view) })
                (activity.window.decorView as? android.view.ViewGroup)?.addView(closeView)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}

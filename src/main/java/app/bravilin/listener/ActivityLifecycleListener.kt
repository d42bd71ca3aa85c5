package app.bravilin.listener

import android.app.Activity
import android.os.Bundle
import com.petterp.floatingx.assist.helper.FxBuilderDsl

/**
 * Description : Interface to monitor activity lifecycle
 */
@FxBuilderDsl
interface ActivityLifecycleListener {
    /**
     * 在 Activity 的 onCreate() 时触发
     * Triggered in the onCreate() of the Activity
     * @param activity 当前Activity Current Activity
     * @param savedInstanceState
     */
    fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    /**
     * 在 Activity 的 onStarted() 时触发
     * Triggered in the onStarted() of the Activity
     * @param activity 当前Activity Current Activity
     */
    fun onActivityStarted(activity: Activity) {}

    /**
     * 在 Activity 的 onResumed() 时触发
     * Triggered in onResumed() of the Activity
     * @param activity 当前Activity Current Activity
     */
    fun onActivityResumed(activity: Activity) {}

    /**
     * 在 Activity 的 onSaveInstanceState() 时触发
     * Triggered in the onSaveInstanceState() of the Activity
     * @param activity 当前Activity Current Activity
     */
    fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}

    /**
     * 在 Activity 的 onPaused() 时触发
     * Triggered in the onPaused() of the Activity
     * @param activity 当前Activity Current Activity
     */
    fun onActivityPaused(activity: Activity) {}

    /**
     * 在 Activity 的 onStopped() 时触发
     * Triggered in the onStopped() of the Activity
     * @param activity 当前Activity Current Activity
     */
    fun onActivityStopped(activity: Activity) {}

    /**
     * 在 Activity 的 onDestroyed() 时触发
     * Triggered in the onDestroyed() of the Activity
     * @param activity 当前Activity Current Activity
     */
    fun onActivityDestroyed(activity: Activity) {}
}

/*
 * Keeps one shared AppExecutors instance, created when this object is first used, and sends
 * runnables to its disk, network, cache or main-thread executor, with a delayed main-thread post
 * and a main-thread check.
 */
package com.brirevik.android.app.common.util

import android.os.Looper
import app.executor.AppExecutors

object AppExecutorUtil {
    /**
     * Every method here and getAppExecutors use this one instance, so Java and Kotlin callers
     * submit to the same executors.
     */
    private val appExecutors: AppExecutors = AppExecutors()

    @JvmStatic
    fun getAppExecutors(): AppExecutors {
        return appExecutors
    }

    fun executeOnDiskIo(runnable: Runnable) {
        // 执行磁盘IO操作
        appExecutors.diskIo.execute(runnable)
    }

    fun executeOnNetworkIo(runnable: Runnable) {
        // 执行关于网络IO操作
        appExecutors.networkIo.execute(runnable)
    }

    /**
     * Deferred work goes to the mCacheIo executor.
     */
    fun executeOnDeferredThread(runnable: Runnable) {
        // 执行可延迟操作
        appExecutors.mCacheIo.execute(runnable)
    }

    fun executeOnMainThread(runnable: Runnable) {
        // 执行主线程操作
        appExecutors.mainThread.execute(runnable)
    }
    /**
     * 执行主线程任务（延迟执行）
     * @param runnable 待执行的 Runnable
     * @param delayMillis 延迟时间（毫秒）
     */
    fun executeOnMainThreadDelayed(runnable: Runnable, delayMillis: Long) {
        // Requires mainThread to be an AppExecutors.MainThreadExecutor, or the cast throws
        // ClassCastException.
        val executor = appExecutors.mainThread
        (executor as AppExecutors.MainThreadExecutor).postDelayed(runnable, delayMillis)
    }

    /**
     * 判断当前线程是否为主线程
     * @return true 表示在主线程，false 表示在其他线程
     */
    fun isMainThread(): Boolean {
        // A thread with no prepared Looper has a null myLooper, so the check reports false.
        return Looper.getMainLooper() == Looper.myLooper()
    }
}

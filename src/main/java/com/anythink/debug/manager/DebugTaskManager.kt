/*
 * Runs work on a shared background pool or on the main thread through a Handler, and creates both
 * on first use.
 */
package com.anythink.debug.manager

import android.os.Handler
import android.os.Looper
import kotlin.math.max

object DebugTaskManager {
    private val threadPoolLazy by lazy {
        // Uses at least five core threads, e.g. 8 on an 8-processor device and 5 on a 4-processor
        // one.
        DebugThreadPool(max(Runtime.getRuntime().availableProcessors(), 5),
            Int.MAX_VALUE - 1, "DebugPool")
    }

    private val mainHandlerLazy by lazy {
        Handler(Looper.getMainLooper())
    }

    private fun getThreadPool():DebugThreadPool{
        return threadPoolLazy
    }

    private fun getMainHandler():Handler{
        return mainHandlerLazy
    }

    fun dispatchTask(runnable: Runnable, delayMs:Long = 0){
        // From the main thread the task goes to the pool; from any other thread it sleeps for the
        // delay and then runs inline, so the caller waits until the task finishes.
        if (Looper.myLooper() == Looper.getMainLooper()){
            getThreadPool().execute(runnable, delayMs)
        }else{
            if (delayMs > 0){
                try {
                    Thread.sleep(delayMs)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            runnable.run()
        }
    }

    fun postOnMainThread(r: Runnable, delayMillis:Long = 0L){
        if(delayMillis > 0L){
            getMainHandler().postDelayed(r, delayMillis)
        }else{
            getMainHandler().post(r)
        }
    }

    fun executeInPool(runnable: Runnable, delayMs:Long = 0){
        getThreadPool().execute(runnable, delayMs)
    }

    fun shutdownPool(){
        // The pool is never recreated, so later main-thread dispatches and executeInPool calls are
        // dropped without error.
        getThreadPool().shutdown()
    }
}

/*
 * Wraps a ThreadPoolExecutor fed by an unbounded queue, and execute wraps each task in a
 * DelayedRunnable together with its delay.
 */
package com.anythink.debug.manager

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class DebugThreadPool constructor(corePoolSize:Int, maxPoolSize:Int, threadNamePrefix:String = "Ad_Debugger") {

    private val executor:ExecutorService

    init {
        executor = ThreadPoolExecutor(
            corePoolSize.coerceAtLeast(1), maxPoolSize, 60L,
            TimeUnit.SECONDS, LinkedBlockingQueue(), DebugThreadFactory(threadNamePrefix)
        )
    }

    fun execute(runnable:Runnable, delayMs:Long = 0){
        // Once shutdown has been called, tasks are dropped without an exception.
        if (!executor.isShutdown && !executor.isTerminated) {
            executor.execute(DelayedRunnable(runnable, delayMs))
        }
    }

    fun submitCallable(callable:Callable<*>):Future<*>{
        return executor.submit(callable)
    }

    fun shutdown(){
        executor.shutdown()
    }
}

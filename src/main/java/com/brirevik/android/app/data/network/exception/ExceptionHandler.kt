/*
 * Installs itself as the default handler for uncaught exceptions, keeping whichever handler was
 * registered before. On a crash it prints the trace and reports an APP error through two behavior
 * recorders. When an earlier handler existed, it also appends the trace to the crash log and
 * forwards the crash to that handler. None of this runs until init is called.
 */
package com.brirevik.android.app.data.network.exception

import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import java.io.PrintWriter
import java.io.StringWriter
import logging.Logger

/**
 * 全局异常捕获
 */
class ExceptionHandler : Thread.UncaughtExceptionHandler {

    //系统默认的UncaughtException处理类
    private var defaultExceptionHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * 初始化 UncaughtExceptionHandler的实例
     */
    fun init() {
        //获取系统默认的UncaughtException处理器
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, e: Throwable) {
        //打印异常信息
        e.printStackTrace()
        Logger.warn("出异常了...")
        // The reason is the thread name, a full-width colon, then the whole stack trace.
        val behavior = AppErrorBehavior(errorReason = thread.name + "：" + e.stackTraceToString())
        behavior.errorType = "APP"
        BehaviorLocalManager.singleton().appError(behavior.errorReason, behavior.errorType)
        BDBehaviorUtils.appError(behavior)
        // With no earlier handler, nothing reaches crash.txt and the crash is not forwarded.
        if (defaultExceptionHandler != null) {
            //将异常堆栈写入本地崩溃日志
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            e.printStackTrace(pw)
            val errorMsg = sw.toString()
            ExceptionWriter.writeCrashLog(errorMsg)
            defaultExceptionHandler?.uncaughtException(thread, e)
        }
    }

}

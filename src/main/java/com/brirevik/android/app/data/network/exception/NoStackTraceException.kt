/*
 * An exception whose stack trace is never captured, so it carries only its message.
 */
package com.brirevik.android.app.data.network.exception

/**
 * 不需要追踪栈信息的异常
 */
open class NoStackTraceException(msg:String):Exception(msg) {

    override fun fillInStackTrace(): Throwable {
        return this
    }

}

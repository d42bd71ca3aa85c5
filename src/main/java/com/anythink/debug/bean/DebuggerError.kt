/*
 * Holds one request error's numeric code and message.
 */
package com.anythink.debug.bean

/** Errors of the debugger's requests. */
class DebuggerError {
    class Error(private val code: Int, private val msg: String) {
        fun code(): Int = code

        fun message(): String = msg

        /**
         * Error(3, "timeout") prints as "[3] timeout".
         */
        override fun toString(): String = "[$code] $msg"
    }
}

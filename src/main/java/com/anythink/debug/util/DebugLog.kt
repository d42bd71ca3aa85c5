/*
 * Static logging front end that forwards each call to a replaceable ATPoLogInterface held in the
 * companion, so the installed logger is shared by every caller in the process. The level methods
 * i, w, v, d and e append the current thread id to the format string, then pass it with the raw
 * format arguments to the matching interface method. printErrStackTrace forwards its tag,
 * throwable, format and arguments unchanged. Output depends on setImpl or setDebugLogImp having
 * installed a logger first, and replacing it redirects all later calls at once.
 */
package com.anythink.debug.util

import android.util.Log

class DebugLog {

    companion object {
        const val ONLINE_TAG: String = "brilano_online_test"

        private val defaultImpl = object : ATPoLogInterface {
            override fun warn(s: String?, s1: String, vararg objects: Any) {
                var msg = s1
                if (objects.isNotEmpty()) {
                    msg = String.format(msg, *objects)
                }
                val s2 = msg
                Log.w(s, s2 as String)
            }

            override fun verbose(s: String?, s1: String, vararg objects: Any) {
                var msg = s1
                if (objects.isNotEmpty()) {
                    msg = String.format(msg, *objects)
                }
                val s2 = msg
                Log.v(s, s2 as String)
            }

            override fun info(s: String?, s1: String, vararg objects: Any) {
                var msg = s1
                if (objects.isNotEmpty()) {
                    msg = String.format(msg, *objects)
                }
                Log.i(s, msg)
            }

            override fun debug(s: String?, s1: String, vararg objects: Any) {
                var msg = s1
                if (objects.isNotEmpty()) {
                    msg = String.format(msg, *objects)
                }
                Log.d(s, msg)
            }

            override fun error(s: String?, s1: String, vararg objects: Any) {
                var msg = s1
                if (objects.isNotEmpty()) {
                    msg = String.format(msg, *objects)
                }
                Log.e(s, msg)
            }

            override fun printErrStackTrace3(
                tag: String?,
                tr: Throwable?,
                format: String?,
                vararg args: Any
            ) {
                var format = format
                if (format == null || format.isEmpty()) {
                    val msg: String = tr?.message ?: ""
                    Log.e(tag, msg)
                } else {
                    if (args.size != 0) {
                        format = String.format(format, *args)
                    }

                    Log.e(tag, (format + "  ") + Log.getStackTraceString(tr))
                }

            }

        }

        // 初始为空，未设置实现时不输出日志
        private var impl: ATPoLogInterface? = null

        /**
         * Returns the last logger set, possibly null; each level method reads it once into a
         * local, so the null check and the call both see the same instance.
         */
        fun getImpl(): ATPoLogInterface? {
            return impl
        }

        fun setImpl(l: ATPoLogInterface?) {
            impl = l
        }

        /**
         * Appends to the format string itself, before any formatting: "loaded %d" on thread 2
         * becomes "loaded %d threadId = 2", so the original placeholders still line up with the
         * arguments.
         */
        private fun appendThreadId(msg: String): String {
            return "$msg threadId = ${Thread.currentThread().id}"
        }

        @JvmStatic
        fun i(s: String?, s1: String, vararg objects: Any) {
            val impl = getImpl()
            val m = appendThreadId(s1)
            impl?.info(s, m, *objects)
        }

        /**
         * Same as setImpl; passing null stops all output again.
         */
        fun setDebugLogImp(atpli: ATPoLogInterface?) {
            setImpl(atpli)
        }

        @JvmStatic
        fun w(s: String?, s1: String, vararg objects: Any) {
            val impl = getImpl()
            val m = appendThreadId(s1)
            impl?.warn(s, m, *objects)
        }

        @JvmStatic
        fun v(s: String?, s1: String, vararg objects: Any) {
            val impl = getImpl()
            val m = appendThreadId(s1)
            impl?.verbose(s, m, *objects)
        }

        @JvmStatic
        fun d(s: String?, s1: String, vararg objects: Any) {
            val impl = getImpl()
            val m = appendThreadId(s1)
            impl?.debug(s, m, *objects)
        }

        @JvmStatic
        fun e(s: String?, s1: String, vararg objects: Any) {
            val impl = getImpl()
            val m = appendThreadId(s1)
            impl?.error(s, m, *objects)
        }

        @JvmStatic
        fun printErrStackTrace(tag: String?, tr: Throwable?, format: String? = "", vararg args: Any) {
            val impl = getImpl()
            impl?.printErrStackTrace3(tag, tr, format, *args)
        }


        /**
         * Exposes the fixed tag "brilano_online_test" for callers that log under it.
         */
        fun getONLINE_TAG(): String {
            return ONLINE_TAG
        }

        /**
         * Contract for an installed logger: each level method gets a tag, a format string that
         * already carries the thread id, and the raw arguments, while printErrStackTrace3 gets the
         * tag, the throwable, an optional format and its arguments.
         */
        interface ATPoLogInterface {
            fun warn(s: String?, s1: String, vararg objects: Any)
            fun verbose(s: String?, s1: String, vararg objects: Any)
            fun info(s: String?, s1: String, vararg objects: Any)
            fun debug(s: String?, s1: String, vararg objects: Any)
            fun error(s: String?, s1: String, vararg objects: Any)
            fun printErrStackTrace3(s1: String?, e: Throwable?, s2: String?, vararg objects: Any)
        }

    }
}

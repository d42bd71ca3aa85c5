/*
 * Reads and writes single values in a named SharedPreferences file from getAppContext(),
 * "brilano_debugger_ui" by default. The typed accessor is picked from the runtime type of the
 * default or value passed in, and each call first logs its arguments at debug level.
 */
package com.anythink.debug.util

import android.content.Context

class DebugSpUtil {

    companion object {
        @JvmStatic
        fun <T> getValue(key: String, defValue: T, spName: String = "brilano_debugger_ui"): T {
            DebugLog.d(
                DebugSpUtil::class.java.simpleName,
                "getValue() >>> key: $key, defValue: $defValue, spName: $spName"
            )
            return try {
                val sp = getAppContext().getSharedPreferences(spName, Context.MODE_PRIVATE)
                // The branch follows defValue, not what is stored: getValue("n", 0) reads with
                // getInt, and if "n" was saved as a String the platform throws ClassCastException,
                // which the catch turns into returning 0. Any other type, including null, returns
                // defValue without reading.
                when (defValue) {
                    is String -> {
                        sp.getString(key, defValue as String) as T
                    }
                    is Boolean -> {
                        sp.getBoolean(key, defValue as Boolean) as T
                    }
                    is Int -> {
                        sp.getInt(key, defValue as Int) as T
                    }
                    is Long -> {
                        sp.getLong(key, defValue as Long) as T
                    }
                    is Float -> {
                        sp.getFloat(key, defValue as Float) as T
                    }
                    else -> {
                        defValue
                    }
                }
            } catch (e: Exception) {
                DebugLog.printErrStackTrace(DebugSpUtil::class.java.simpleName, e)
                defValue
            }
        }

        @JvmStatic
        fun <T> setValue(key: String, value: T, spName: String = "brilano_debugger_ui") {
            DebugLog.d(
                DebugSpUtil::class.java.simpleName,
                "setValue() >>> key: $key, value: $value, spName: $spName"
            )
            val sp = getAppContext().getSharedPreferences(spName, Context.MODE_PRIVATE)
            val edit = sp.edit()
            // A value of any other type, or null, matches no branch, so nothing is put and commit
            // writes no change.
            when (value) {
                is String -> {
                    edit.putString(key, value as String)
                }
                is Boolean -> {
                    edit.putBoolean(key, value as Boolean)
                }
                is Int -> {
                    edit.putInt(key, value as Int)
                }
                is Long -> {
                    edit.putLong(key, value as Long)
                }
                is Float -> {
                    edit.putFloat(key, value as Float)
                }
            }
            // commit writes on the calling thread and its Boolean result is ignored; unlike
            // getValue, any exception here reaches the caller.
            edit.commit()
        }
    }
}

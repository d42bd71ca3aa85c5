package com.brirevik.android.app.common.util

import logging.Logger

/**
 * Argument checks for data access: an empty id is reported in the log (the lookup then finds
 * nothing).
 */
object ValidationUtils {

    @JvmStatic
    fun check(value: String?): Boolean {
        if (value.isNullOrEmpty()) {
            Logger.w("ValidationUtils", "empty id", IllegalArgumentException("id must not be empty"))
            return false
        }
        return true
    }
}

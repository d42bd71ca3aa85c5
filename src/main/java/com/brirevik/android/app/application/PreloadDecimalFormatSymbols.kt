/*
 * Builds the default-locale DecimalFormatSymbols once, ahead of use, logging success at info level
 * and any Exception at error level without rethrowing.
 */
package com.brirevik.android.app.application

import android.util.Log
import java.text.DecimalFormatSymbols
import logging.Logger

/**
 * 预加载 DecimalFormatSymbols
 */
internal suspend fun preloadDecimalFormatSymbols() {
    try {
        DecimalFormatSymbols.getInstance()
        Logger.info("SDKInitializer", "DecimalFormatSymbols preloaded successfully")
    } catch (e: Exception) {
        Log.e("SDKInitializer", "Failed to preload DecimalFormatSymbols", e)
    }
}

/*
 * Receives the TopOn SDK initialisation result and records it in Initializer.topOnInitSuccess. It
 * reports the time since the startTime given at construction to BDBehaviorUtils as topOnSdkEnd,
 * with a success flag. The failure report also carries the error message.
 */
package com.brirevik.android.app.application

import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.LoadPerformanceBehavior
import com.anythink.core.api.ATSDKInitListener
import logging.Logger

class TopOnInitListener(private val startTime: Long) : ATSDKInitListener {

    override fun onSuccess() {
        Logger.log("SDKInitializer", "TopOn init success.")
        // Set before the timing is reported, so the flag holds even if the report below throws.
        Initializer.topOnInitSuccess = true
        try {
            // startTime must come from System.currentTimeMillis, the clock read here: a start of
            // 5000 and a callback at 5800 give 800 ms.
            val execTime = (System.currentTimeMillis() - startTime).toInt()
            Logger.log("SDKInitializer", "TopOn SDK initialized：$execTime" + "ms")
            BDBehaviorUtils.loadPerformance(
                LoadPerformanceBehavior(
                    "topOnSdkEnd", execTime, true
                )
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun onFail(errMsg: String?) {
        Logger.log("SDKInitializer", "TopOn init failed: $errMsg")
        // The error message may be null and is passed into the report as it is.
        Initializer.topOnInitSuccess = false
        try {
            val execTime = (System.currentTimeMillis() - startTime).toInt()
            Logger.log("SDKInitializer", "TopOn SDK initialized：$execTime" + "ms")
            BDBehaviorUtils.loadPerformance(
                LoadPerformanceBehavior(
                    "topOnSdkEnd", execTime, false,
                    errMsg
                )
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}

/*
 * Logs the outcome of an AppsFlyer launch request under the SDKInitializer tag; the success
 * message ends with the launchInfo text given at construction.
 */
package com.brirevik.android.app.application

import com.appsflyer.attribution.AppsFlyerRequestListener
import logging.Logger

class LaunchRequestListener(private val launchInfo: String) : AppsFlyerRequestListener {

    override fun onSuccess() {
        Logger.log(
            "SDKInitializer", "Launch sent successfully, got 200 response code from server  $launchInfo"
        )
    }

    override fun onError(errorCode: Int, errorMessage: String) {
        // Logs the error code and description; launchInfo is not part of this message.
        Logger.log(
            "SDKInitializer",("Launch failed to be sent: " + "Error code: " + errorCode + " " + "Error description: " + errorMessage + " ").trimIndent())
    }
}

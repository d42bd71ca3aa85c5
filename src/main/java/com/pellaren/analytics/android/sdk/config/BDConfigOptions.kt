package com.pellaren.analytics.android.sdk.config

import android.content.Context
import com.pellaren.analytics.android.sdk.impl.IBDPropertyPlugin
import java.io.File

/** Where and how the SDK sends its logs: the log service's project and store, and batching. */
class BDConfigOptions(
    var projectId: String?,
    var endpoint: String,
    var project: String,
    var logStore: String
) {
    var accessKey: String? = null
    var secretKey: String? = null
    var packageLogCount: Int = 1024
    var packageTimeout: Int = 3000
    /** 1 keeps unsent logs in files until they are sent. */
    var persistent: Int = 1
    var sendThreadCount: Int = 1
    var persistentMaxFileCount: Int = 10
    var persistentMaxFileSize: Int = 1024 * 1024
    var persistentMaxLogCount: Int = 65536
    var isEnableLog: Boolean = false
    var bdPropertyPlugin: IBDPropertyPlugin? = null

    /** The file unsent events are kept in. */
    fun getLogPath(context: Context): String = logFile(context, "event.dat")

    /** The file unsent user profiles are kept in. */
    fun getLogUserPath(context: Context): String = logFile(context, "user.dat")

    private fun logFile(context: Context, name: String): String {
        val dir = File(context.filesDir, "pellaren_log")
        if (!dir.exists()) dir.mkdirs()
        return File(dir, name).absolutePath
    }
}

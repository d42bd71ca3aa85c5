/*
 * Reads the OS release, default locale language and time zone anew on each langProperty call.
 */
package com.pellaren.analytics.android.sdk.property

import android.os.Build
import java.util.Locale

/** Properties the SDK adds to every event. */
object BDPropertyUtils {
    const val LIB = "Android"

    /**
     * A LinkedHashMap keeps the keys in insertion order.
     */
    @JvmStatic
    fun langProperty(): Map<String, Any?> = linkedMapOf(
        "lib" to LIB,
        "os" to "Android",
        "os_version" to Build.VERSION.RELEASE,
        "lang" to Locale.getDefault().language,
        "time_zone" to java.util.TimeZone.getDefault().id
    )
}

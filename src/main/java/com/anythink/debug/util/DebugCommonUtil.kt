/*
 * Holds one process-wide Context in a static slot; getAppContext and every helper built on it
 * throw until setSdkContext has stored a non-null one.
 */
package com.anythink.debug.util

import android.content.Context

class DebugCommonUtil {
    companion object {

        private var sdkContext: Context? = null
        fun getSdkContext(): Context? {
            return sdkContext
        }

        fun setSdkContext(context: Context?) {
            sdkContext= context
        }
    }
}

/*
 * Runs when Android creates this provider during app startup, storing the context in
 * DebugCommonUtil and then reading and applying the debugger mode. Its query, insert, update,
 * delete and getType methods return empty results, so the provider's only effect is this startup
 * initialization.
 */
package com.anythink.debug.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.anythink.core.api.ATDebuggerConfig
import com.anythink.debug.manager.DebugModeManager
import com.anythink.debug.util.DebugCommonUtil
import com.anythink.debug.util.DebugLog

internal class DebuggerContentProvider: ContentProvider() {

    override fun getType(uri: Uri): String? = ""

    override fun onCreate(): Boolean {
        // The context must be stored first, because other debug code, such as the UMP preferences
        // reader, obtains it from DebugCommonUtil.
        DebugCommonUtil.setSdkContext(context)
        initDebuggerMode2()
        return false
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String?>?): Int = 0

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun query(uri: Uri, projection: Array<out String?>?, selection: String?, selectionArgs: Array<out String?>?, sortOrder: String?): Cursor? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String?>?): Int = 0

    private fun initDebuggerMode2() {
        val isDebuggerMode = DebugModeManager.isDebuggerMode()
        // Writes back the value just read, so DebugModeManager keeps it as the current setting;
        // full initialization with a default ATDebuggerConfig follows only when it is true.
        DebugModeManager.setDebuggerMode(isDebuggerMode)
        DebugLog.v(DebuggerContentProvider::class.java.simpleName,
            "initDebuggerMode() >>> debuggerMode: $isDebuggerMode")

        if (isDebuggerMode) {
            context?.let {
                DebugModeManager.initialize(it, ATDebuggerConfig())
            }
        }
    }
}

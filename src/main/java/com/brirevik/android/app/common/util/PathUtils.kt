package com.brirevik.android.app.common.util

import java.io.File

/**
 * Builds a folder path from a root and sub folders (each may hold separators itself), makes the
 * folder when it is missing and returns its absolute path.
 */
object PathUtils {

    @JvmStatic
    fun createFilePath(root: File?, vararg subDirs: String): String {
        var dir = root ?: File("")
        for (sub in subDirs) {
            if (sub.isNotEmpty()) dir = File(dir, sub.trim(File.separatorChar))
        }
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }

    @JvmStatic
    fun createFilePath(root: String?, vararg subDirs: String): String =
        createFilePath(root?.let { File(it) }, *subDirs)
}

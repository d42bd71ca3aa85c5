package com.brirevik.android.app.common.util

import java.io.File

/**
 * File helpers: make sure a file exists (with its folders), delete a file or folder.
 */
object FileUtil {

    /** Creates [file] and its parent folders when missing; true when it exists afterwards. */
    @JvmStatic
    fun ensureFile(file: File?): Boolean {
        file ?: return false
        if (file.exists()) return true
        file.parentFile?.let { DirUtils.ensureDirectory(it) }
        return try {
            file.createNewFile() || file.exists()
        } catch (e: Exception) {
            false
        }
    }

    /** Deletes [file] (a folder with its contents). */
    @JvmStatic
    fun deleteFile(file: File?): Boolean = file != null && (!file.exists() || file.deleteRecursively())
}

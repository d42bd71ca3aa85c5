package com.brirevik.android.app.common.util

import java.io.File

/**
 * Directory helpers for the book, cache and download folders.
 */
object DirUtils {

    /** Makes [dir] (a path or a File) and its parents; true when it exists afterwards. */
    @JvmStatic
    fun createDirs(dir: String?): Boolean = dir != null && ensureDirectory(File(dir))

    @JvmStatic
    fun ensureDirectory(dir: File?): Boolean {
        dir ?: return false
        return dir.isDirectory || dir.mkdirs()
    }

    /** Makes the parent folder of [file] so that it can be written. */
    @JvmStatic
    fun prepare(file: File?) {
        file?.parentFile?.let { ensureDirectory(it) }
    }

    /** Deletes everything inside [dir], keeping [dir] itself. */
    @JvmStatic
    fun clearDir(dir: File?) {
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    /** Moves the contents of [from] into [to] (merging), then removes [from]. */
    @JvmStatic
    fun moveDir(from: String?, to: String?): Boolean {
        if (from == null || to == null) return false
        val src = File(from)
        if (!src.exists()) return false
        val dst = File(to)
        ensureDirectory(dst.parentFile)
        if (!dst.exists() && src.renameTo(dst)) return true
        val copied = src.copyRecursively(dst, overwrite = true)
        if (copied) src.deleteRecursively()
        return copied
    }
}

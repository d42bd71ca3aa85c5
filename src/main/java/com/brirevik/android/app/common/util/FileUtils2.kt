package com.brirevik.android.app.common.util

import java.io.File

/**
 * Path helpers: the folder of a file path and a file's suffix.
 */
object FileUtils2 {

    /** The folder part of [path] ("" for a bare name). */
    @JvmStatic
    fun getDirectory(path: String?): String = path?.let { File(it).parent } ?: ""

    /** The suffix after the last dot of the file name, lower case ("" when there is none). */
    @JvmStatic
    fun getPathSuffix(path: String?): String {
        val name = File(path ?: return "").name
        val dot = name.lastIndexOf('.')
        return if (dot < 0 || dot == name.length - 1) "" else name.substring(dot + 1).lowercase()
    }
}

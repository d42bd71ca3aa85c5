/*
 * Opens a Uri as an InputStream and checks whether URL strings use the content or file scheme.
 */
package com.brirevik.android.app.common.util

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import com.brirevik.android.app.data.network.exception.NoStackTraceException
import java.io.File
import java.io.InputStream

/**
 * For content URIs, DocumentFile.fromSingleUri only guards against null, and the stream comes from
 * the content resolver. Other schemes are resolved to a path and must exist as a file. All
 * failures, including a null stream hitting !!, come back as a failed Result, and the caller must
 * close the stream.
 */
fun Uri.openUriStream(context: Context): Result<InputStream> = runCatching {
    if (isContentUri()) {
        DocumentFile.fromSingleUri(context, this)
            ?: throw NoStackTraceException("未获取到文件")
        context.contentResolver.openInputStream(this)!!
    } else {
        val resUri = UriPathUtils.getPathFromUri(context, this)
            ?: throw NoStackTraceException("未获取到文件")
        val file = File(resUri)
        if (!file.exists()) {
            throw NoStackTraceException("文件不存在")
        }
        file.inputStream()
    }
}

fun Uri.isContentUri() = scheme == "content"

fun isContentUrl(url: String?) = url?.startsWith("content://") == true

fun isFileOrContentUrl(url: String?): Boolean {
    if (url == null) {
        return false
    }
    return url.startsWith("file://", ignoreCase = true) || isContentUrl(url)
}

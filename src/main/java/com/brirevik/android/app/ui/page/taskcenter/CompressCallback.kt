/*
 * Passes Luban compression results on to the task center fragment: a non-null compressed file goes
 * to its success handler, and any error goes to its failure handler.
 */
package com.brirevik.android.app.ui.page.taskcenter

import android.util.Log
import java.io.File
import top.zibin.luban.OnCompressListener

internal class CompressCallback(
    private val fragment: TaskCenterFragment,
) : OnCompressListener {
    override fun onStart() {}

    override fun onSuccess(file: File?) {
        Log.e("Luban_onSuccess", "${file?.absolutePath}___${file?.name}")
        // A null file is logged and then dropped, so neither fragment handler runs.
        file?.let { fragment.onFileCompressed("success", it) }
    }

    override fun onError(e: Throwable) {
        fragment.onCompressFailed("error")
    }
}

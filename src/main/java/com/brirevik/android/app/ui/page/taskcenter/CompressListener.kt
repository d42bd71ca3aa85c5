/*
 * Receives Luban compression callbacks and reports the outcome to the fragment, either as a
 * "success" result with the compressed file or as an "error" result.
 */
package com.brirevik.android.app.ui.page.taskcenter

import android.util.Log
import top.zibin.luban.OnCompressListener
import java.io.File

class CompressListener(
  private val fragment: VipCenterFragment,
) : OnCompressListener {
  override fun onStart() {
  }

  override fun onSuccess(file: File?) {
    Log.e("Luban_onSuccess", "${file?.absolutePath}___${file?.name}")
    // A null file returns here, so the fragment gets neither a success nor an error result.
    val absolutePath = file ?: return
    fragment.sendFileResult("success", absolutePath)
  }

  override fun onError(e: Throwable) {
    fragment.sendFileResult("error")
  }
}

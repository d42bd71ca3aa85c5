/*
 * Lets a subclass's H5 page pick one image through the system content picker, compress it with
 * Luban into app-private storage, and receive the outcome through uploadResult. A subclass
 * launches pickMedia with a MIME type. The callback resolves the returned URI to a file path and
 * runs the compression. It then calls uploadResult with success and the compressed file, with
 * error, or with cancel when nothing was picked. Subclasses override uploadResult to deliver the
 * result, since the base version does nothing.
 */
package com.brirevik.android.app.ui.page.base

import android.text.TextUtils
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewbinding.ViewBinding
import com.brirevik.android.app.common.util.UriPathUtils
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import java.io.File
import java.util.Locale
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

abstract class BaseH5Activity<VB : ViewBinding, VM : BaseViewModel> : BaseActivity<VB, VM>() {

    val statusSuccess = "success"
    val statusError = "error"
    val statusCancel = "cancel"
    var path = ""

    /**
     * Registered in a property initializer, so the launcher exists before the activity starts,
     * which the activity result API requires.
     */
    val pickMedia: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) {
                Log.d("PhotoPicker", "Selected URI: $uri")
            } else {
                Log.d("PhotoPicker", "No media selected")
            }
            if (uri != null) {
                //压缩选择的照片
                try {
                    // Exceptions thrown here synchronously, while resolving the path or setting up
                    // Luban, are reported as error; failures during compression arrive through
                    // onError instead.
                    val imagePath = UriPathUtils.getPathFromUri(this, uri)
                    Luban.with(this)
                        .load(imagePath)
                        .ignoreBy(100)
                        .setTargetDir(ensureCompressDir())
                        .filter { isNotGif(it) }
                        .setCompressListener(object : OnCompressListener {
                            override fun onStart() {}
                            // A null file produces no uploadResult call at all, so the caller gets
                            // neither success nor error in that case.
                            override fun onSuccess(file: File?) {
                                Log.e("Luban_onSuccess", "" + file?.absolutePath + "___" + file?.name)
                                file?.let {
                                    uploadResult(statusSuccess, file)
                                }
                            }

                            override fun onError(e: Throwable) {
                                uploadResult(statusError)
                            }
                        }).launch()
                } catch (e: Exception) {
                    e.printStackTrace()
                    uploadResult(statusError)
                }
            } else {
                uploadResult(statusCancel)
            }
        }

    open fun uploadResult(result: String, file: File? = null) {}

    private fun isNotGif(path: String): Boolean {
        // Returning false makes Luban skip compressing that path, so GIFs and empty paths are not
        // compressed.
        return !TextUtils.isEmpty(path) && !path.lowercase(Locale.getDefault()).endsWith(".gif")
    }

    // 确保压缩图像的路径存在于filesDir中
    fun ensureCompressDir(): String {
        // Points under filesDir and ends with a slash; mkdirs does nothing when the directory
        // already exists.
        val filePath = "$filesDir/Luban/image/"
        val file = File(filePath)
        file.mkdirs() // 如果目录不存在，则创建它
        return filePath
    }
}

/*
 * Appends timestamped error text to files in the error-log directory, with one file for crashes
 * and one for network errors. Writing stays off until init(true) is called, and both public
 * writers go through writeErrorLog.
 */
package com.brirevik.android.app.data.network.exception

import androidx.annotation.Keep
import com.brirevik.android.app.common.util.DateUtils3
import com.brirevik.android.app.common.util.FilePath
import com.brirevik.android.app.common.util.FileUtil
import java.io.File
import java.io.FileOutputStream

//记录错误日志到本地
object ExceptionWriter {

    private const val CRASH_LOG = "crash.txt"
    private const val NETWORK_LOG = "network.txt"

    private var isEnable: Boolean = false

    @Keep
    @JvmStatic
    fun init(isEnable: Boolean) {
        this.isEnable = isEnable
    }

    private fun writeErrorLog(fileName: String, errorMsg: String): Boolean {
        // While disabled it reports success without touching the disk.
        if (!isEnable) {
       return true
   }
        // Each entry is a newline, the formatted current time, another newline, then the message.
        val prefix = StringBuilder("\n")
        val log = prefix.append(DateUtils3.formatDateTime(System.currentTimeMillis())).append("\n$errorMsg")
        try {
            val file = File(FilePath.getErrorLogDir(), fileName)
            FileUtil.ensureFile(file)
            // Append mode keeps earlier entries, and use closes the stream after the write.
            val fos = FileOutputStream(file, true)
            val bytes = log.toString().toByteArray(Charsets.UTF_8)// 中文
            fos.use { it.write(bytes) }
            return true;
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any failure while preparing or writing the file is printed and reported as false.
        return false;
    }

    @Keep
    @JvmStatic
    fun writeNetWorkLog(error: String): Boolean {
        return writeErrorLog(NETWORK_LOG, error);
    }


    fun writeCrashLog(error: String): Boolean {
        return writeErrorLog(CRASH_LOG, error)
    }

}

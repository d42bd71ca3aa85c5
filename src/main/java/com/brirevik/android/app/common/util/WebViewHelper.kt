/*
 * Groups WebView housekeeping: process-aware data directory setup, pre-creation environment
 * checks, deletion of WebView storage directories, and ordered teardown of a WebView instance.
 * Process identity comes from getProcessName, which setup and its failure path compare with the
 * package name to tell the main process from secondary ones. The environment check combines a
 * multi-process risk test, which applies only below API 28 and counts processes prefixed by the
 * package name, with the system low-memory flag. Teardown is routed to the main thread before
 * releaseWebView runs, and the helpers catch and log their own exceptions.
 */
package com.brirevik.android.app.common.util

import androidx.annotation.MainThread
import androidx.annotation.Keep
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import logging.Logger
/**
 * WebView帮助工具类
 * 提供WebView相关的通用工具方法，包括多进程处理、环境检测、安全销毁等
 */
object WebViewHelper {

    const val TAG = "WebViewHelper"

    /**
     * 检查WebView多进程兼容性风险
     * @return true表示检测到多个应用进程或检查出错，存在兼容性风险
     */
    @Keep
    @JvmStatic
    fun isWebViewMultiProcessRisk(): Boolean {
        return try {
            // From API 28 on the && short-circuits to false without counting; below it, more than
            // one process sharing the package prefix counts as a risk, and a failed count of 0
            // counts as none.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.P && getWebViewProcessCount() > 1
        } catch (e: Exception) {
            Logger.w(TAG, "检查多进程风险时发生异常", e)
            true
        }
    }

    /**
     * 清理WebView缓存目录
     */
    @MainThread
    @Keep
    @JvmStatic
    fun clearWebViewCache() {
        // Passes no context, so clearWebViewData falls back to Utils.getContext().
        clearWebViewData()
    }

    /**
     * 强制清理WebView存储数据
     */
    @MainThread
    @Keep
    @JvmStatic
    fun clearWebViewData(context: Context? = null) {
        try {
            val safeContext = context ?: Utils.getContext()
            // 清理WebView缓存目录
            val webviewDir = safeContext.getDir("webview", Context.MODE_PRIVATE)
            if (webviewDir.exists()) {
                webviewDir.deleteRecursively()
                Logger.d(TAG, "已清理WebView缓存目录")
            }

            // 清理WebView相关的其他目录
            val webviewRelatedDirs = listOf("app_webview", "databases", "shared_prefs")
            webviewRelatedDirs.forEach { dirName ->
                try {
                    val dir = safeContext.getDir(dirName, Context.MODE_PRIVATE)
                    // The filter tests the resolved directory name, so of the three entries only
                    // the one containing webview is deleted; the databases and shared_prefs
                    // directories are created by getDir but left in place.
                    if (dir.exists() && dir.name.contains("webview")) {
                        dir.deleteRecursively()
                        Logger.d(TAG, "已清理WebView相关目录: $dirName")
                    }
                } catch (e: Exception) {
                    Logger.w(TAG, "清理目录失败: $dirName", e)
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "强制清理WebView数据失败", e)
        }
    }

    /**
     * 配置WebView多进程支持（Android 9.0+）
     * @param application Application实例
     */
    @Keep
    @JvmStatic
    fun configureMultiProcessWebView(application: Application) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // A secondary process has a name different from the package name; the main process
                // skips the suffix and keeps the default directory.
                val processName = getProcessName(application)
                val packageName = application.packageName

                // 如果是多进程环境，为WebView设置不同的data directory
                if (processName != packageName) {
                    val webViewDataDirectory = application.getDir("webview", Context.MODE_PRIVATE).absolutePath + "_" + processName.replace(":", "_")
                    // setDataDirectorySuffix throws if a WebView was already created in this
                    // process, which lands in the catch below; the colon is replaced, so process
                    // pkg:web gets suffix pkg_web.
                    WebView.setDataDirectorySuffix(processName.replace(":", "_"))
                    Logger.i(TAG, "WebView多进程设置：进程=${processName}, 数据目录=${webViewDataDirectory}")
                }
            } else {
                // Android 9.0以下版本提供兼容性建议
                val processName = getProcessName(application)
                val packageName = application.packageName

                // The suffix API does not exist below API 28, so a secondary process only gets a
                // warning.
                if (processName != packageName) {
                    Logger.w(TAG, "检测到多进程环境，Android 9.0以下版本可能存在WebView数据目录冲突")
                }
            }
        } catch (e: Exception) {
            // A failure during setup in the main process deletes the "webview" dir through
            // clearWebViewStorage; other processes leave the shared dir in place.
            Logger.e(TAG, "WebView多进程设置失败", e)
            // 降级处理：清理WebView存储数据
            if (getProcessName(application) == application.packageName) {
                clearWebViewStorage(application)
            }
        }
    }

    /**
     * WebView环境安全检查
     * 在创建WebView前进行预检查，确保环境安全
     * @return true表示环境安全，可以安全创建WebView
     */
    @Keep
    @JvmStatic
    @MainThread
    fun isWebViewEnvironmentSafe(): Boolean {
        // Relies on the default parameter, so the context comes from Utils.getContext().
        return checkWebViewEnvironment()
    }

    /**
     * Returns true only when the multi-process risk is absent, the system lowMemory flag is unset
     * and no exception occurs; each failing check logs and returns false early.
     */
    @Keep
    @JvmStatic
    @MainThread
    fun checkWebViewEnvironment(context: Context? = null): Boolean {
        return try {
            // 检查1: 多进程风险
            if (isWebViewMultiProcessRisk()) {
                Logger.w(TAG, "检测到WebView多进程风险")
                return false
            }

            // 检查2: 系统内存状态
            val memoryInfo = ActivityManager.MemoryInfo()
            val safeContext = context ?: Utils.getContext()
            val activityManager = safeContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // getMemoryInfo fills the passed object in place, so lowMemory is read afterwards.
            activityManager.getMemoryInfo(memoryInfo)

            if (memoryInfo.lowMemory) {
                Logger.w(TAG, "系统内存不足，可能影响WebView性能")
                return false
            }

            Logger.d(TAG, "WebView环境检查通过")
            true
        } catch (e: Exception) {
            Logger.e(TAG, "WebView环境预检失败", e)
            false
        }
    }

    /**
     * 安全销毁WebView实例
     * @param webView 要销毁的WebView实例
     */
    @Keep
    @JvmStatic
    fun destroyWebView(webView: WebView?) {
        if (webView == null) return

        try {
            // 确保在主线程执行销毁操作
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // WebView methods must run on the main thread, so callers on other threads hand
                // releaseWebView to Utils.runOnUiThread.
                Utils.runOnUiThread { releaseWebView(webView) }
            } else {
                releaseWebView(webView)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "销毁WebView时发生异常", e)
        }
    }

    /**
     * 获取当前应用中以包名开头的进程数量
     */
    private fun getWebViewProcessCount(): Int {
        return try {
            val context = Utils.getContext()
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val packageName = context.packageName

            // runningAppProcesses can be null, which counts as 0; names such as pkg and pkg:web
            // both match the prefix.
            activityManager.runningAppProcesses?.count { processInfo ->
                processInfo.processName.startsWith(packageName)
            } ?: 0
        } catch (e: Exception) {
            Logger.e(TAG, "统计进程数量失败", e)
            0
        }
    }

    /**
     * 获取当前进程名称
     */
    fun getProcessName(context: Context): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // API 28 provides the process name directly; older versions scan running processes for
            // the current pid.
            Application.getProcessName()
        } else {
            try {
                // 使用ActivityManager确定当前进程名
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // A null process list, no matching pid, or an exception all fall back to the
                // package name, which makes callers treat the process as the main one.
                activityManager.runningAppProcesses?.let { processes ->
                    processes.find { it.pid == android.os.Process.myPid() }?.processName
                } ?: context.packageName
            } catch (e: Exception) {
                // 最终降级处理
                context.packageName
            }
        }
    }

    /**
     * Runs teardown in a fixed order: stop loading, load an empty page, pause, clear history,
     * cache and form data, drop the jsBridge_openPage interface, detach from the parent, then
     * destroy. Each preparatory step has its own try so one failure does not skip the rest;
     * destroy comes last because the WebView cannot be used afterwards.
     */
    private fun releaseWebView(webView: WebView) {
        try {
            // 1. 停止加载
            webView.stopLoading()

            // 2. 加载空白页面
            try {
                webView.loadDataWithBaseURL(
                    null,
                    "",
                    "text/html",
                    "utf-8",
                    null
                )
            } catch (e: Exception) {
                Logger.w(TAG, "加载空白页面时发生异常", e)
            }

            // 3. 暂停WebView相关操作
            try {
                webView.onPause()
            } catch (e: Exception) {
                Logger.w(TAG, "暂停WebView时发生异常", e)
            }

            // 4. 清理历史记录
            try {
                webView.clearHistory()
            } catch (e: Exception) {
                Logger.w(TAG, "清理历史记录时发生异常", e)
            }

            // 5. 清理缓存
            try {
                // Passing true also deletes disk cache files, and the WebView cache is per
                // application, so this clears it for every WebView in the app.
                webView.clearCache(true)
            } catch (e: Exception) {
                Logger.w(TAG, "清理缓存时发生异常", e)
            }

            // 6. 清理表单数据
            try {
                webView.clearFormData()
            } catch (e: Exception) {
                Logger.w(TAG, "清理表单数据时发生异常", e)
            }

            // 7. 移除JavaScript接口
            try {
                webView.removeJavascriptInterface("jsBridge_openPage")
            } catch (e: Exception) {
                Logger.w(TAG, "移除JavaScript接口时发生异常", e)
            }

            // 8. 从父布局移除
            try {
                (webView.parent as? ViewGroup)?.removeView(webView)
            } catch (e: Exception) {
                Logger.w(TAG, "从父布局移除时发生异常", e)
            }

            // 9. 最后销毁WebView
            webView.destroy()

            Logger.d(TAG, "WebView已安全销毁")
        } catch (e: Exception) {
            // Only stopLoading, destroy and logging run unguarded; if one throws, the view is
            // still detached from its parent here.
            Logger.e(TAG, "执行WebView销毁时发生异常", e)
            // 即使发生异常，也要尝试基本的清理工作
            try {
                (webView.parent as? ViewGroup)?.removeView(webView)
            } catch (parentException: Exception) {
                Logger.e(TAG, "异常恢复：从父布局移除失败", parentException)
            }
        }
    }

    /**
     * 清理WebView存储数据
     */
    private fun clearWebViewStorage(context: Context) {
        try {
            // 清理WebView缓存目录
            val webviewDir = context.getDir("webview", Context.MODE_PRIVATE)
            // Only the webview directory is removed here, unlike clearWebViewData, which also
            // walks other directory names.
            if (webviewDir.exists()) {
                webviewDir.deleteRecursively()
                Logger.i(TAG, "已清理WebView缓存数据")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "清理WebView数据失败", e)
        }
    }
}

/*
 * Looks up an app-update entry in the reach-pop response held by Initializer and, if one exists,
 * shows an AppUpdateDialog over the top activity from ActivityStack. The dialog's update button
 * switches on updateStyle and opens either the Play Store page for this package or the entry's own
 * URL. Closing the dialog asks the app view model to fetch the reach-pop list again. The lookup
 * and the dialog display catch and log their exceptions, so a failure there ends in a log entry
 * instead of a crash.
 */
package com.brirevik.android.app.common.util

import android.content.Intent
import android.util.Log
import android.webkit.URLUtil
import androidx.core.net.toUri
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.model.ReachPopResponseBean
import com.brirevik.android.app.ui.page.widget.AppUpdateDialog
import activity.stack.ActivityStack

/**
 * 应用更新辅助类
 * 处理app更新相关的业务逻辑
 */
object AppUpdateHelper {
    private const val TAG = "AppUpdateHelper"
    
    // 应用更新资源类型
    private const val RESOURCE_TYPE_APP_UPDATE = 4
    
    // 更新样式常量
    private const val UPDATE_STYLE_GOOGLE_PLAY = 1
    private const val UPDATE_STYLE_URL = 2
    /**
     * Styles 2 and 3 take the same branch in performUpdateAction, and any other value makes the
     * update button do nothing.
     */
    private const val UPDATE_STYLE_URL_FALLBACK = 3

    /**
     * 检查并显示app更新弹窗（如果有）
     * 
     * @return 如果有更新信息返回 true，否则返回 false
     */
    @JvmStatic
    fun checkAndShowAppUpdate(): Boolean {
        return try {
            val reachPopResponse = Initializer.reachPopResponse
            // Only the first entry with resourceType 4 is used. A null response or a null list
            // gives null here, so the method returns false.
            val appUpdateInfo = reachPopResponse?.reachs?.firstOrNull {
                it.resourceType == RESOURCE_TYPE_APP_UPDATE
            }
            
            if (appUpdateInfo != null) {
                // The method returns true once a dialog was attempted, even when
                // showAppUpdateDialog caught and logged a failure, because that method handles its
                // own exceptions.
                showAppUpdateDialog(appUpdateInfo)
                true
            } else {
                false
            }
        } catch (error: Exception) {
            Log.e(TAG, "checkAndShowAppUpdate: 检查更新失败", error)
            false
        }
    }

    /**
     * 显示应用更新对话框
     * 
     * @param appUpdateInfo 应用更新信息
     */
    private fun showAppUpdateDialog(appUpdateInfo: ReachPopResponseBean.ReachInfo) {
        // 获取更新内容（如果为空则使用空字符串）
        val updateContent = appUpdateInfo.updateNote?.takeIf { it.isNotEmpty() } ?: ""
        
        // 显示更新弹窗
        try {
            // The top activity is read once and captured by the update callback, so the store or
            // URL opens from the activity that was on top when the dialog appeared.
            val currentActivity = ActivityStack.getInstance().top
            // A forced update makes the dialog non-cancelable, and dismissing it starts a new
            // reach-pop fetch through the app view model.
            val dialog = AppUpdateDialog.newInstance(
                subtitle = updateContent,
                cancelable = !appUpdateInfo.isForcedUpdate, // 强制更新时不可取消
                updateCallback = { performUpdateAction(appUpdateInfo, currentActivity) },
                dismissCallback = {
                    Log.i(TAG, "showAppUpdateDialog: 更新弹窗已关闭")
                    val myAppViewModel = MyApp.getInstance().getMyAppViewModel()
                    myAppViewModel.getReachPopList()
                }
            )
            dialog.showInActivity(currentActivity)
            
            Log.i(TAG, "showAppUpdateDialog: 显示更新弹窗成功，强制更新=${appUpdateInfo.isForcedUpdate}")
        } catch (error: Exception) {
            Log.e(TAG, "showAppUpdateDialog: 显示更新弹窗失败", error)
        }
    }
    
    /**
     * 执行更新操作
     * 根据更新样式执行对应的操作：
     * - UPDATE_STYLE_GOOGLE_PLAY (1): 跳转到 Google Play
     * - UPDATE_STYLE_URL (2): 跳转到 app 的 url 链接
     * - UPDATE_STYLE_URL_FALLBACK (3): 跳转到 app 的 url 链接（与 style=2 操作相同）
     * 
     * @param info 应用更新信息
     * @param activity 当前 Activity
     */
    private fun performUpdateAction(
        info: ReachPopResponseBean.ReachInfo,
        activity: android.app.Activity
    ) {
        when (info.updateStyle) {
            // Style 1 ignores info.url and always targets the store page for this app's own
            // package.
            UPDATE_STYLE_GOOGLE_PLAY -> {
                openGooglePlay(activity)
            }
            UPDATE_STYLE_URL, UPDATE_STYLE_URL_FALLBACK -> {
                openExternalUrl(info.url, activity)
            }
            else -> { }
        }
    }

    /**
     * 打开 Google Play
     * 
     * @param activity 当前 Activity
     */
    private fun openGooglePlay(activity: android.app.Activity?) {
        if (activity == null) return
        
        // Returns early if the platform getter gives null, because no store URI can be built
        // without a package name.
        val packageName = activity.packageName ?: return
        
        try {
            // 构建 Google Play 的 URI
            val uri = "market://details?id=$packageName".toUri()
            
            // 创建 Intent
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as a separate task.
                addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                )
            }
            
            // 启动 Google Play
            activity.startActivity(intent)
            Log.i(TAG, "openGooglePlay: 打开 Google Play 成功")
        } catch (error: android.content.ActivityNotFoundException) {
            // 如果 Google Play 不可用，尝试使用浏览器打开
            Log.w(TAG, "openGooglePlay: 未找到 Google Play，尝试打开浏览器")
            // Runs only when no app handles market URIs. It opens the same package on the Play web
            // page, with no extra flags.
            try {
                val uri = "https://play.google.com/store/apps/details?id=$packageName".toUri()
                val intent = Intent(Intent.ACTION_VIEW, uri)
                activity.startActivity(intent)
            } catch (e: Exception) {
                Log.e(TAG, "openGooglePlay: 打开浏览器失败", e)
            }
        }
    }

    /**
     * 打开外部链接
     * 
     * @param url 链接地址
     * @param activity 当前 Activity
     */
    private fun openExternalUrl(url: String?, activity: android.app.Activity?) {
        // Rejects a null or empty value and anything URLUtil does not accept as a URL, such as a
        // bare word with no scheme, before any intent is built.
        if (url.isNullOrEmpty() || !URLUtil.isValidUrl(url)) {
            Log.w(TAG, "openExternalUrl: URL 无效或为空，url=$url")
            return
        }
        
        try {
            // 解析 URL
            val uri = url.toUri()
            
            // 创建 Intent
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                // NEW_TASK lets the browser start in its own task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            
            // 启动浏览器
            activity?.startActivity(intent)
            Log.i(TAG, "openExternalUrl: 打开外部链接成功，url=$url")
        } catch (error: Exception) {
            Log.e(TAG, "openExternalUrl: 打开外部链接失败，url=$url", error)
        }
    }
}

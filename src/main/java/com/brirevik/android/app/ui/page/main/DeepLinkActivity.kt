package com.brirevik.android.app.ui.page.main

import activity.stack.ActivityStack
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.common.util.DeepLinkUtil
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.common.util.SfPushRouter
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AttrLogBehavior
import com.brirevik.android.app.component.behavior.model.PageBehavior

class DeepLinkActivity : AppCompatActivity() {
    
    companion object {
        const val TAG = "DeepLinkActivity"
        
        /** 3.2、拦截非标准深链格式 */
        const val NON_STANDARD_SCHEME_STEP = "3.2、拦截非标准深链格式"
    }

    /**
     * 判断 scheme 是否符合 Brirevik 标准深链：brirevik:/// 后紧跟非空路径（三条斜杠）
     */

    fun isBrirevikDeepLink(url: String): Boolean {
        // Cheap prefix test first, so the regex only runs on candidate URLs.
        if (!url.startsWith("brirevik:///")) return false
        return Regex("^brirevik:///[^/?]+").containsMatchIn(url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page-view report carries a single parameter_name entry, the same value that is set
        // on the exposure behavior below.
        val map: MutableMap<String, Any> = HashMap()
        map.put("parameter_name", "DeepLinkActivity")
        EventReporter.reportPageView(map)
        var pageBehavior = PageBehavior()
        pageBehavior.parameterName = "DeepLinkActivity"
        BDBehaviorUtils.pageExposure(pageBehavior)
        try {
            // 处理 Intent
            if (intent != null) {
                // 检查是否有深链接
                if (null != intent.data) {
                    // The null check above guarantees a non-null value for the non-null assertion.
                    val uri: Uri = intent.data!!
                    val url = uri.toString()
                    if (isBrirevikDeepLink(url)) {
                        Initializer.reportDeepLinkDefault(url, "scheme", "scheme")
                    } else {
                        // 非标准深度链格式，仅上报归因日志（3.2），不触发默认深度链
                        val logTime = System.currentTimeMillis()
                        // Elapsed milliseconds since Initializer.startTime. The same difference is
                        // computed again below as an Int for the behavior record.
                        val durationMs = logTime - Initializer.startTime
                        EventReporter.reportAttributionLog(
                            NON_STANDARD_SCHEME_STEP, "scheme", url, durationMs, 0, logTime, Initializer.actionTypeLabel
                        )
                        val behavior = AttrLogBehavior("attribution_log")
                        behavior.attributionStep = NON_STANDARD_SCHEME_STEP
                        behavior.clientSourceType = "scheme"
                        behavior.url = url
                        behavior.clientAttributionTime = (logTime - Initializer.startTime).toInt()
                        // The behavior record keeps the log time as a UTC-formatted string, while
                        // the event report above gets the raw millisecond value.
                        behavior.logTime = DateUtils2.formatMillisUtc(logTime)
                        behavior.actionType = Initializer.actionTypeLabel
                        BDBehaviorUtils.attributionLog(behavior)
                        Log.d(TAG, "Intercepted non-standard deep link format: $url")
                    }
                }
                // This check is independent of the data-URI branch, so one intent can trigger both
                // the deep-link reports and the push handling.
                if (!TextUtils.isEmpty(intent.getStringExtra("push_url"))) {
                    // Each optional string extra falls back to "" when it is missing or empty.
                    // push_url is the only extra required to enter this block.
                    val push_id: String? = if (!TextUtils.isEmpty(intent.getStringExtra("push_id"))) intent.getStringExtra("push_id") else ""
                    val title: String? = if (!TextUtils.isEmpty(intent.getStringExtra("push_title"))) intent.getStringExtra("push_title") else ""
                    val desc: String? = if (!TextUtils.isEmpty(intent.getStringExtra("push_detail"))) intent.getStringExtra("push_detail") else ""
                    val url: String? = intent.getStringExtra("push_url")
                    val userStratificationId = if (!TextUtils.isEmpty(intent.getStringExtra("userStratificationId")))
                        intent.getStringExtra("userStratificationId")
                    else
                        ""
                    val userStratificationName = if (!TextUtils.isEmpty(intent.getStringExtra("userStratificationName")))
                        intent.getStringExtra("userStratificationName")
                    else
                        ""
                    
                    val contentId = if (!TextUtils.isEmpty(intent.getStringExtra("contentId")))
                        intent.getStringExtra("contentId")
                    else
                        ""
                    
                    val category1 = if (!TextUtils.isEmpty(intent.getStringExtra("category1")))
                        intent.getStringExtra("category1")
                    else
                        ""
                    
                    val category2 = if (!TextUtils.isEmpty(intent.getStringExtra("category2")))
                        intent.getStringExtra("category2")
                    else
                        ""
                    // A missing is_success extra counts as success.
                    val isSuccess = intent.getBooleanExtra("is_success", true)
                    val errorReason = if (!TextUtils.isEmpty(intent.getStringExtra("error_reason")))
                        intent.getStringExtra("error_reason")
                    else
                        ""
                    val planId = if (!TextUtils.isEmpty(intent.getStringExtra("planId")))
                        intent.getStringExtra("planId")
                    else
                        ""
                    val planName = if (!TextUtils.isEmpty(intent.getStringExtra("planName")))
                        intent.getStringExtra("planName")
                    else
                        ""
                    val templateId = if (!TextUtils.isEmpty(intent.getStringExtra("templateId")))
                        intent.getStringExtra("templateId")
                    else
                        ""
                    val templateName = if (!TextUtils.isEmpty(intent.getStringExtra("templateName")))
                        intent.getStringExtra("templateName")
                    else
                        ""
                    // The push id is recorded in BehaviorBookSource before the push report and the
                    // routing call; a null value becomes "".
                    BehaviorBookSource.pushId = push_id ?: ""
                    SfPushRouter.reportPushBehavior(
                        push_id,
                        title,
                        desc,
                        url,
                        userStratificationId,
                        userStratificationName,
                        contentId,
                        category1,
                        category2,
                        isSuccess,
                        errorReason,
                        planId,
                        planName,
                        templateId,
                        templateName
                    )
                    Log.e("Click_Push", "DeepLinkActivity")
                    // url is non-empty here because of the push_url check, and isPush marks this
                    // route as coming from a push.
                    DeepLinkUtil.handleDeepLink(this, url, true, isPush = true)
                }
            }
        } catch (e: Exception) {
            // The exception is only printed, so control still reaches the delayed launch below.
            e.printStackTrace()
        }
        // The 500 ms delay is posted on the decor view. It runs whichever branches matched,
        // including when none did.
        window.decorView.postDelayed({ launchMainAndFinish() }, 500L)
    }
}

/**
 * MainActivity is started only if ActivityStack holds no instance of it, so an existing main
 * screen is not stacked twice. finish() runs in both cases.
 */
private fun DeepLinkActivity.launchMainAndFinish() {
    // 跳转到主页面
    if (!ActivityStack.getInstance().containsClass(MainActivity::class.java)) {
        MainActivity.start(this@launchMainAndFinish)
    }
    // 关闭当前页面
    finish()
}

/*
 * Reports H5 page load timing. Both public entry points pass their arguments unchanged to
 * reportIfTargetPage. That method skips if the page was already reported or reporting is not
 * allowed, then compares the loaded and target URL paths. On a match it sends a
 * LoadPerformanceBehavior through BDBehaviorUtils and calls onReported. No state is kept here:
 * whether a report already happened lives with the caller, who passes it back in as reported.
 */
package com.brirevik.android.app.common.util

import androidx.annotation.Keep
import android.text.TextUtils
import androidx.core.net.toUri
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.LoadPerformanceBehavior
import logging.Logger

/**
 * H5页面加载性能埋点上报帮助类
 */
object PerformanceReporter {
    
    private const val TAG = "H5LoadPerformanceHelper"
    
    /**
     * 上报H5页面加载性能埋点
     * 
     * @param loadedUrl 当前页面URL（用于与目标 url 比较）
     * @param targetUrl 目标H5页面URL
     * @param typeName 页面类型名称，用于区分不同页面
     * @param startTime 页面开始加载时间（毫秒）
     * @param reported 是否已上报过埋点，避免重复上报
     * @param isSuccess 页面是否加载成功（true=成功，false=失败）
     * @param isCache 页面是否为缓存加载（默认false）
     * @param shouldReport 是否应该上报埋点
     * @param onReported 上报成功后的回调
     */
    @Keep
    @JvmStatic
    fun reportLoadPerformance(
        loadedUrl: String,
        targetUrl: String?,
        typeName: String,
        startTime: Long,
        reported: Boolean,
        isSuccess: Boolean,
        isCache: Boolean = false,
        shouldReport: Boolean = true,
        onReported: () -> Unit
    ) {
        // @JvmStatic exposes this as a static method to Java. There is no @JvmOverloads, so Java
        // callers must still pass isCache and shouldReport explicitly.
        reportIfTargetPage(
            loadedUrl = loadedUrl,
            targetUrl = targetUrl,
            typeName = typeName,
            startTime = startTime,
            reported = reported,
            isSuccess = isSuccess,
            isCache = isCache,
            shouldReport = shouldReport,
            onReported = onReported
        )
    }
    
    /**
     * 上报H5页面加载性能埋点，参数与 [reportLoadPerformance] 相同
     */
    @Keep
    @JvmStatic
    fun reportH5LoadPerformance(
        loadedUrl: String,
        targetUrl: String?,
        typeName: String,
        startTime: Long,
        reported: Boolean,
        isSuccess: Boolean,
        isCache: Boolean = false,
        shouldReport: Boolean = true,
        onReported: () -> Unit
    ) {
        // Same delegation as reportLoadPerformance, so the two entry points behave identically.
        reportIfTargetPage(
            loadedUrl = loadedUrl,
            targetUrl = targetUrl,
            typeName = typeName,
            startTime = startTime,
            reported = reported,
            isSuccess = isSuccess,
            isCache = isCache,
            shouldReport = shouldReport,
            onReported = onReported
        )
    }
    
    /**
     * 提取URL的路径部分（不包含查询参数和fragment）
     * 用于比较URL路径是否相同，忽略查询参数差异
     */
    private fun getUrlPath(url: String?): String {
        // Null or empty input maps to an empty path. An empty path never matches, because the
        // target path must be non-empty.
        if (url.isNullOrEmpty()) return ""
        return try {
            val uri = url.toUri()
            // 只取path，忽略query和fragment
            uri.path ?: ""
        } catch (e: Exception) {
            ""
        }
    }
    
    /**
     * 判断当前URL是否是目标页面，如果是则上报埋点
     * @param loadedUrl 当前页面URL（用于与目标 url 比较）
     * @param targetUrl 目标H5页面URL
     * @param typeName 页面类型名称，用于区分不同页面
     * @param startTime 页面开始加载时间（毫秒）
     * @param reported 是否已经上报过
     * @param isSuccess 页面是否加载成功
     * @param isCache 页面是否为缓存加载
     * @param shouldReport 是否应该上报埋点
     * @param onReported 上报成功后的回调
     */
    private fun reportIfTargetPage(
        loadedUrl: String,
        targetUrl: String?,
        typeName: String,
        startTime: Long,
        reported: Boolean,
        isSuccess: Boolean,
        isCache: Boolean = false,
        shouldReport: Boolean = true,
        onReported: () -> Unit
    ) {
        // 如果已经上报过，直接返回
        if (reported) {
            // The reported check comes first, so a repeated call is dropped before any URL work or
            // timing.
            Logger.log(TAG, "页面加载性能埋点已上报，跳过重复上报: typeName=$typeName")
            return
        }
        
        if (!shouldReport) {
            Logger.log(TAG, "不满足上报条件，跳过埋点: typeName=$typeName, shouldReport=$shouldReport")
            return
        }
        
        // 比较 URL 路径，而不是完整 URL
        val currentUrlPath = getUrlPath(loadedUrl)
        val targetUrlPath = getUrlPath(targetUrl)
        
        // 如果路径相同（忽略查询参数），则认为是目标页面
        if (!TextUtils.isEmpty(targetUrlPath) && currentUrlPath == targetUrlPath) {
            // Elapsed time since startTime, narrowed to Int: with a startTime of 1000 and a clock
            // reading of 1350, this reports 350 ms. startTime must come from the same time base as
            // AppUtils2.currentTimeMillis for the value to mean anything.
            val loadTime = (AppUtils2.currentTimeMillis() - startTime).toInt()
            BDBehaviorUtils.loadPerformance(
                LoadPerformanceBehavior(
                    typeName,
                    loadTime,
                    isSuccess,
                    targetUrl ?: "",
                    "",
                    0,
                    0,
                    isCache
                )
            )
            // Runs only on a path match, after the event is handed to BDBehaviorUtils. Nothing
            // here records that a report was made, so this callback is the caller's only signal to
            // set its own reported flag.
            onReported()
            Logger.log(TAG, "H5页面加载性能埋点: typeName=$typeName, 耗时=${loadTime}ms, isCache=$isCache, isSuccess=$isSuccess, url=$targetUrl")
        } else {
            // An empty target path or any path mismatch lands here, and both paths are logged.
            Logger.log(TAG, "不是目标页面，跳过埋点: typeName=$typeName, " +
                "loadedPath=${currentUrlPath}, targetPath=${targetUrlPath}")
        }
    }
}

/*
 * Tracks WebView renderer crashes and decides when a WebView should fall back to software
 * rendering. onRenderProcessGone counts each crash, stamps its time and, from the second crash on,
 * sets the sticky softwareRenderingForced flag. shouldUseSoftwareRendering combines that flag with
 * device checks, and applySoftwareLayerIfNeeded applies the result to a WebView. Denying camera
 * and microphone permission requests is handled separately. All state is held in atomics shared
 * across the process.
 */
package com.brirevik.android.app.common.util

import android.os.Build
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import logging.Logger

/**
 * WebView 崩溃保护器
 * 用于防止WebView相关的OpenGL崩溃问题
 */
object WebViewCrashGuard {
    private const val TAG = "WebViewCrashGuard"

    /** 崩溃计数器 */
    private val crashCount = AtomicInteger(0)

    /** 崩溃次数上限（达到该值强制软件渲染并返回 false） */
    private const val maxCrashes = 3

    /** 最近一次崩溃的时间戳（毫秒），用于冷却判断 */
    private val lastCrashTimeMillis = AtomicLong(0L)

    /** 崩溃冷却窗口（毫秒） */
    private const val crashWindowMs = 2000L

    /** 是否已强制启用软件渲染（降级后不再回退到硬件） */
    private val softwareRenderingForced = AtomicBoolean(false)

    /**
     * 渲染进程崩溃处理
     */
    @JvmStatic
    fun onRenderProcessGone(detail: RenderProcessGoneDetail? = null): Boolean {
        val now = System.currentTimeMillis()
        val count = crashCount.incrementAndGet()
        lastCrashTimeMillis.set(now)
        // didCrash exists from API 26 and rendererPriorityAtExit from API 27. On older versions,
        // or with a null detail, they default to false and 0, which only affects the log line.
        val didCrash = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) detail?.didCrash() ?: false else false
        val priority = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) detail?.rendererPriorityAtExit() ?: 0 else 0
        Logger.e(TAG, "渲染进程崩溃检测: crashed=$didCrash, priority=$priority, count=$count")

        // By count: the first crash returns true and changes nothing. The second forces software
        // rendering and returns true. The third, and any later one, forces it and returns false.
        return if (count >= maxCrashes) {
            // 强制使用软件渲染
            softwareRenderingForced.set(true)
            Logger.w(TAG, "崩溃次数过多($count)，强制降级为软件渲染")
            false
        } else {
            if (count >= 2) {
                // 降级到软件渲染
                softwareRenderingForced.set(true)
                Logger.w(TAG, "崩溃次数达到阈值($count)，降级为软件渲染")
            }
            true
        }
    }

    /**
     * 是否应该使用软件渲染
     */
    fun shouldUseSoftwareRendering(): Boolean {
        // 如果已被上层强制使用软件渲染，直接返回
        if (softwareRenderingForced.get()) return true

        // The flag is never cleared, not even by resetCrashCount, so once it is forced every later
        // call returns true.
        val manufacturer = (Build.MANUFACTURER ?: "").lowercase()
        val hardware = (Build.HARDWARE ?: "").lowercase()
        val board = (Build.BOARD ?: "").lowercase()

        // 特别针对联发科处理
        if (manufacturer.contains("mediatek") || hardware.startsWith("mt") || board.startsWith("mt")) {
            // This is the same MediaTek test as in OpenGLCrashGuard, but it uses Kotlin's
            // locale-independent lowercase. Because it runs first, an mt-prefixed hardware or
            // board never reaches hasKnownEglIssue here.
            return true
        }

        // 已知有 EGL 问题的芯片
        if (hasKnownEglIssue()) {
            Logger.w(TAG, "检测到 Mali GPU，启用软件渲染以避免 EGL 崩溃")
            return true
        }

        return false
    }

    /**
     * 应用渲染层配置：当 [shouldUseSoftwareRendering] 为 true 时设置为软件渲染层。
     * @param webView 目标 WebView
     */
    @JvmStatic
    fun applySoftwareLayerIfNeeded(webView: WebView) {
        // Any exception from the check or from setLayerType is swallowed. When software rendering
        // is not needed, the layer type is left as it was.
        runCatching {
            if (shouldUseSoftwareRendering()) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
        }
    }

    /**
     * 检查崩溃冷却期或窗口内的再次崩溃
     * @return true 表示窗口外或无崩溃，可继续尝试；false 表示仍处于崩溃冷却窗口
     */
    @JvmStatic
    fun isCooldownElapsed(): Boolean {
        val last = lastCrashTimeMillis.get()
        // Zero means no crash since process start or since the last resetCrashCount. Otherwise a
        // crash 1500 ms ago gives false and one 2000 ms ago gives true.
        if (last == 0L) return true
        val now = System.currentTimeMillis()
        val delta = now - last
        if (delta >= crashWindowMs) return true
        Logger.w(TAG, "距离上次崩溃时间过短(${delta} ms)，延迟恢复")
        return false
    }

    /**
     * 获取已记录的崩溃次数（用于外部决策）
     */
    @JvmStatic
    fun getCrashCount(): Int = crashCount.get()

    /**
     * 拒绝相机/音频权限请求，防止AImageReader崩溃
     * @param request WebView权限请求对象
     * @return true表示已处理（拒绝了请求），false表示未处理
     */
    @JvmStatic
    fun denyCaptureRequest(request: PermissionRequest?): Boolean {
        if (request == null) return false

        return try {
            val resources = request.resources
            // If any requested resource is video or audio capture, the whole request is denied,
            // including any other resources in it. Otherwise the method returns false and leaves
            // the request to the caller.
            val hasCameraOrAudio = resources.any { resource ->
                resource == PermissionRequest.RESOURCE_VIDEO_CAPTURE ||
                        resource == PermissionRequest.RESOURCE_AUDIO_CAPTURE
            }

            if (hasCameraOrAudio) {
                Logger.w(TAG, "拒绝相机/视频权限请求，防止AImageReader崩溃: ${resources.joinToString()}")
                request.deny()
                return true
            }

            false
        } catch (e: Exception) {
            Logger.e(TAG, "处理权限请求时发生异常", e)
            // On failure the request is still denied where possible and reported as handled.
            try {
                request.deny()
            } catch (denyException: Exception) {
                Logger.e(TAG, "拒绝权限请求失败", denyException)
            }
            true
        }
    }

    /**
     * 手动重置崩溃计数及最近一次崩溃时间
     */
    @JvmStatic
    fun resetCrashCount() {
        crashCount.set(0)
        lastCrashTimeMillis.set(0L)
        Logger.i(TAG, "崩溃计数已重置")
    }

    /**
     * 检查设备是否有已知的EGL问题
     */
    fun hasKnownEglIssue(): Boolean {
        val hardware = Build.HARDWARE?.lowercase() ?: ""
        val board = Build.BOARD?.lowercase() ?: ""
        val model = Build.MODEL?.lowercase() ?: ""

        // 已知问题 EGL 芯片列表
        val knownProblematicChipset = listOf(
            "mt6765", "mt6762", "mt6761", "mt6763",
            "exynos7884", "exynos7885", "exynos850",
            "rk3326", "rk3399",
            "hi6250", "hi6210",
        )

        // 检查已知问题芯片
        for (problematicChip in knownProblematicChipset) {
            // Matching is by substring in hardware, board or model, so a model name that contains
            // exynos850 also counts.
            if (hardware.contains(problematicChip)
                || board.contains(problematicChip)
                || model.contains(problematicChip)
            ) {
                Logger.w(TAG, "检测到已知有 EGL 问题的芯片: hardware=$hardware, board=$board, model=$model")
                return true
            }
        }
        return false
    }
}

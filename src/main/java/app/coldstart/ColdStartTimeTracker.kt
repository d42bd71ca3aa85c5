/*
 * Keeps one cold-start session's phase timestamps, taken by default from
 * SystemClock.elapsedRealtime, in a concurrent map keyed by the key_ constants. It also holds a
 * session ID and two launch flags that ColdStartReporter reads when building its records.
 * startSession should come first: it sets the ID, clears earlier state and records the
 * attach-start mark that elapsedSinceAttach and the summary measure from. markTimestamp adds marks
 * until finish, after which marks are ignored and the summary is logged once; reset clears
 * everything, including the ID.
 */
package app.coldstart

import android.os.SystemClock
import android.util.Log
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * 冷启动时间追踪器
 * 用于记录冷启动各阶段的时间戳。
 */
object ColdStartTimeTracker {
    private const val TAG = "ColdStartTimeTracker"
    
    /**
     * Keys are free-form strings, and a second mark under the same key overwrites the first.
     */
    private val timestamps = ConcurrentHashMap<String, Long>()
    @Volatile
    private var isFinished = false
    @Volatile
    private var sessionId: String = ""  // 冷启动会话ID
    @Volatile
    private var isFirstLaunch = false  // 是否首次启动
    @Volatile
    private var isOpenScreenRecommended = false  // 是否开屏推荐
    
    const val key_attachBaseStart = "T1_attach_start"
    const val key_attachBaseEnd = "T1_attach_end"
    const val key_appCreateStart = "T2_app_create_start"
    const val key_appCreateEnd = "T2_app_create_end"
    const val key_appInitStart = "T3_app_init_start"
    const val key_appInitEnd = "T3_app_init_end"
    const val key_activityCreateStart = "T4_activity_create_start"
    const val key_activityCreateEnd = "T4_activity_create_end"
    const val key_activityStart = "T5_activity_start"
    const val key_activityResume = "T6_activity_resume"
    const val key_firstFrame = "T7_first_frame"
    
    /**
     * 开始新的冷启动追踪
     */
    @JvmStatic
    fun startSession() {
        // Uses the first 16 hex characters of a random UUID with its dashes removed.
        sessionId = UUID.randomUUID().toString().replace("-", "").substring(0, 16)
        timestamps.clear()
        isFinished = false
        isFirstLaunch = false  // 重置首次启动标识
        isOpenScreenRecommended = false  // 重置开屏推荐标识

        // Becomes the base point for elapsedSinceAttach and for the summary timeline.
        val attachStart = SystemClock.elapsedRealtime()
        timestamps[key_attachBaseStart] = attachStart
        Log.i(TAG, "🚀 冷启动追踪初始化，会话ID: $sessionId, attach开始: ${attachStart}ms")
    }
    
    /**
     * 获取当前会话ID
     */
    @JvmStatic
    fun getSessionId(): String {
        return sessionId
    }
    
    /**
     * 是否是首次启动
     */
    @JvmStatic
    fun isFirstLaunch(): Boolean {
        return isFirstLaunch
    }
    
    /**
     * 是否开屏推荐
     */
    @JvmStatic
    fun isOpenScreenRecommended(): Boolean {
        return isOpenScreenRecommended
    }
    
    /**
     * 标记冷启动结束
     */
    @JvmStatic
    fun finish() {
        // The guard logs the summary once per session, until startSession or reset clears the
        // flag.
        if (isFinished) return
        isFinished = true
        Log.i(TAG, "✅ 冷启动追踪完成，会话ID: $sessionId")
        printSummary()
    }
    
    /**
     * 记录时间戳
     */
    @JvmStatic
    fun markTimestamp(key: String, timestamp: Long = SystemClock.elapsedRealtime()) {
        // Marks arriving after finish are dropped, so elapsedBetween returns 0 for phases that end
        // afterwards.
        if (isFinished) {
            Log.w(TAG, "冷启动已完成，忽略时间节点: $key")
            return
        }
        timestamps[key] = timestamp
        Log.d(TAG, "⏱️ 记录时间节点: $key = ${timestamp}ms")
    }
    
    /**
     * 获取所有时间戳
     */
    @JvmStatic
    fun getTimestamps(): Map<String, Long> {
        // Returns a copy, so later marks do not change a map already handed out.
        return timestamps.toMap()
    }
    
    /**
     * 计算两个时间节点的耗时
     */
    @JvmStatic
    fun elapsedBetween(startKey: String, endKey: String): Int {
        val start = timestamps[startKey]
        val end = timestamps[endKey]
        // If either mark is missing the result is 0, the same as a real zero-length phase. For
        // example, start 1200 and end 1850 give 650. The Long difference is truncated to Int.
        return if (start != null && end != null) {
            val elapsed = (end - start).toInt()
            Log.d(TAG, "📊 计算耗时: $startKey -> $endKey = ${elapsed}ms")
            elapsed
        } else {
            Log.w(TAG, "无法计算耗时: $startKey -> $endKey (start=$start, end=$end)")
            0
        }
    }
    
    /**
     * 获取从 attachBaseContext 到指定节点的绝对耗时
     */
    @JvmStatic
    fun elapsedSinceAttach(endKey: String): Int {
        return elapsedBetween(key_attachBaseStart, endKey)
    }
    
    /**
     * 重置追踪器
     */
    @JvmStatic
    fun reset() {
        timestamps.clear()
        isFinished = false
        sessionId = ""  // 清除会话ID
        isFirstLaunch = false  // 清除首次启动标识
        isOpenScreenRecommended = false  // 清除开屏推荐标识
        Log.w(TAG, "追踪器已重置")
    }
    
    /**
     * 设置首次启动标识
     */
    @JvmStatic
    fun setFirstLaunch(isFirst: Boolean) {
        isFirstLaunch = isFirst
        Log.d(TAG, "设置首次启动标识: $isFirst")
    }
    
    /**
     * 设置开屏推荐标识
     */
    @JvmStatic
    fun setOpenScreenRecommended(isRecommended: Boolean) {
        isOpenScreenRecommended = isRecommended
        Log.d(TAG, "设置开屏推荐标识: $isRecommended")
    }
    
    /**
     * 是否已完成追踪
     */
    @JvmStatic
    fun isFinished(): Boolean {
        return isFinished
    }
    
    /**
     * 获取指定时间戳
     */
    @JvmStatic
    fun getTimestamp(key: String): Long {
        // 0 is also returned for a missing key.
        return timestamps[key] ?: 0L
    }
    
    /**
     * 打印摘要日志
     */
    fun printSummary() {
        val sb = StringBuilder()
        sb.appendLine("========== 冷启动追踪摘要 ==========")
        sb.appendLine("会话ID: $sessionId")
        sb.appendLine("首次启动: $isFirstLaunch")
        sb.appendLine("开屏推荐: $isOpenScreenRecommended")
        sb.appendLine("----------------------------------------")
        
        // 绝对时间线
        val base = timestamps[key_attachBaseStart] ?: 0L
        sb.appendLine("【时间节点】(相对于 attachBaseContext)")
        // Only these keys are printed, in this order, and missing ones are skipped; marks stored
        // under other keys do not appear.
        listOf(
            key_attachBaseStart, key_appCreateStart, key_appInitStart, key_appInitEnd,
            key_appCreateEnd, key_activityCreateStart, key_activityCreateEnd,
            key_activityStart, key_activityResume, key_firstFrame
        ).forEach { key ->
            timestamps[key]?.let { ts ->
                val rel = ts - base
                sb.appendLine("  $key: ${rel}ms")
            }
        }
        
        sb.appendLine("----------------------------------------")
        sb.appendLine("【阶段耗时】")
        // The local helper appends to sb, and prints nothing for a phase where either mark is
        // missing.
        fun appendElapsed(name: String, start: String, end: String) {
            val a = timestamps[start]
            val b = timestamps[end]
            if (a != null && b != null) sb.appendLine("  $name: ${b - a}ms")
        }
        appendElapsed("Application.onCreate", key_appCreateStart, key_appCreateEnd)
        appendElapsed("  └─ 应用初始化", key_appInitStart, key_appInitEnd)
        appendElapsed("Activity.onCreate", key_activityCreateStart, key_activityCreateEnd)
        // This is measured from the start of the Activity's onCreate, not from its end.
        appendElapsed("首帧绘制 (相对Activity)", key_activityCreateStart, key_firstFrame)
        
        sb.appendLine("----------------------------------------")
        sb.appendLine("【总耗时】")
        appendElapsed("attachBaseContext → 首帧渲染", key_attachBaseStart, key_firstFrame)
        sb.appendLine("========================================")
        
        Log.i(TAG, sb.toString())
    }
}

/*
 * Decides whether a cold-start timing should be reported, builds a LoadPerformanceBehavior from it
 * with the session ID and launch flags read from ColdStartTimeTracker, and hands it to
 * BDBehaviorUtils.loadPerformance. Until onSdkInitialized(true) runs, accepted records are held in
 * a concurrent queue and are flushed in arrival order by that call, while onSdkInitialized(false)
 * discards them. The initialized flag and the queue are shared state. The flag check plus enqueue
 * in reportDuration and the flag set plus drain in onSdkInitialized run under the object's lock.
 * Accepted cold_start_total durations are also written to preferences.
 */
package app.coldstart

import android.os.SystemClock
import logging.Logger
import app.user.UserSession
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.LoadPerformanceBehavior
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.random.Random

/**
 * 冷启动性能监控上报工具
 *
 * 策略：采样上报 + 异常时全量上报 + 无效数据过滤
 */
object ColdStartReporter {

    private const val TAG = "ColdStartReporter"

    // 采样率配置
    private const val LOW_SAMPLE_RATE = 0.1f    // 未开屏采样率 10%
    /**
     * LOW_SAMPLE_RATE is applied as 10 out of 100 session-hash buckets, while HALF_SAMPLE_RATE is
     * compared against a fresh random float on each call.
     */
    private const val HALF_SAMPLE_RATE = 0.5f   // 已开屏采样率 50%

    // 新用户判断：安装状态判断天数
    private const val NEW_USER_DAYS = 7

    // 无效数据过滤阈值
    private const val SLOW_THRESHOLD_MS = 4000  // 非总时长阶段超过此值视为性能异常
    /**
     * Only the cold_start_total type is checked against this limit; any other type above
     * SLOW_THRESHOLD_MS is reported rather than dropped.
     */
    private const val TOTAL_TIMEOUT_MS = 30000 // 总冷启动超过30秒视为无效数据

    // 北斗SDK初始化状态
    @Volatile
    private var BEIDOU_SDK_INITIALIZED = false

    // 待上报的埋点队列（SDK初始化前的埋点）
    private val PENDING_BEHAVIORS = ConcurrentLinkedQueue<LoadPerformanceBehavior>()

    /**
     * 北斗SDK初始化结束后调用
     * 成功时将缓存的埋点上报，失败时清空缓存
     */
    @JvmStatic
    @JvmOverloads
    fun onSdkInitialized(success: Boolean = true) {
        // reportDuration takes the same lock around its flag check, so a record cannot be enqueued
        // between the flag being set and the queue being drained.
        synchronized(this) {
            // 避免重复处理
            if (BEIDOU_SDK_INITIALIZED) {
                // Only a successful earlier call sets the flag, so after a failed call this method
                // can run again.
                Logger.w(TAG, "北斗SDK已标记为初始化，重复调用")
                return
            }
            BEIDOU_SDK_INITIALIZED = success

            if (success && PENDING_BEHAVIORS.isNotEmpty()) {
                Logger.i(TAG, "北斗SDK初始化完成，开始上报缓存的埋点，数量: ${PENDING_BEHAVIORS.size}")

                // Records are sent one at a time, and a failing record is logged and dropped
                // rather than put back, so one failure does not stop the rest of the flush.
                while (PENDING_BEHAVIORS.isNotEmpty()) {
                    val behavior = PENDING_BEHAVIORS.poll()
                    behavior?.let {
                        try {
                            BDBehaviorUtils.loadPerformance(it)
                            val cnName = TypeNameMapper.getDisplayName(it.typeName)
                            Logger.d(TAG, "延迟上报埋点: ${cnName ?: it.typeName}, 耗时: ${it.viewDuration}ms")
                        } catch (e: Exception) {
                            Logger.e(TAG, "延迟上报埋点失败: ${it.typeName}", e)
                        }
                    }
                }

                Logger.i(TAG, "所有缓存的埋点已上报完成")
            } else if (!success) {
                Logger.w(TAG, "北斗SDK初始化失败，清空缓存队列，数量: ${PENDING_BEHAVIORS.size}")
                PENDING_BEHAVIORS.clear()
            } else {
                Logger.d(TAG, "北斗SDK初始化完成，但延迟队列为空，无需上报")
            }
        }
    }

    /**
     * 根据开始时间上报冷启动耗时（便捷方法）
     *
     * @param moduleType 冷启动类型
     * @param startTimeMs 开始时间（SystemClock.elapsedRealtime()）
     * @param success 埋点中的成功标识（默认 true）
     */
    @JvmStatic
    @JvmOverloads
    fun reportFromStart(
        moduleType: String,
        startTimeMs: Long,
        success: Boolean = true
    ) {
        // startTimeMs must come from elapsedRealtime too; for example, start 1000 and now 3500
        // give 2500 ms. The Long difference is truncated to Int.
        val duration = (SystemClock.elapsedRealtime() - startTimeMs).toInt()
        reportDuration(moduleType, duration, success)
    }

    /**
     * 上报冷启动耗时
     * 一次上报所有环境上下文信息
     *
     * 策略：会话级别采样控制见 shouldSample
     *
     * @param typeName 冷启动类型（核心参数，必传）
     * @param durationMs 耗时（毫秒）
     * @param success 埋点中的成功标识（默认 true）
     */
    @JvmStatic
    @JvmOverloads
    fun reportDuration(
        typeName: String,
        durationMs: Int,
        success: Boolean = true
    ) {
        // 采样判断
        if (!shouldSample(typeName, durationMs)) {
            // Records rejected here are neither queued nor saved, so a cold_start_total dropped
            // for exceeding the timeout leaves the stored last time unchanged.
            Logger.d(TAG, "采样过滤: $typeName, 耗时: ${durationMs}ms")
            return
        }

        try {
            val behavior = LoadPerformanceBehavior(
                typeName,
                durationMs,
                success,
                ColdStartTimeTracker.getSessionId(),
                isFirst = if (ColdStartTimeTracker.isFirstLaunch()) 1 else 0,
                openAppPage = if (ColdStartTimeTracker.isOpenScreenRecommended()) 1 else 0,
                isSplash = false
            )

            // offer on this unbounded queue returns true, so queued is true exactly when the flag
            // was still false under the lock.
            val queued = synchronized(this) {
                if (!BEIDOU_SDK_INITIALIZED) PENDING_BEHAVIORS.offer(behavior) else false
            }
            if (queued) {
                val cnName = TypeNameMapper.getDisplayName(typeName)
                Logger.d(TAG, "北斗未初始化，埋点加入延迟队列: ${cnName ?: typeName}, 耗时: ${durationMs}ms, 队列大小: ${PENDING_BEHAVIORS.size}")
            } else {
                // The direct send runs outside the lock. An exception here, or from building the
                // behavior, is caught below and also skips saving the total.
                BDBehaviorUtils.loadPerformance(behavior)
                val cnName = TypeNameMapper.getDisplayName(typeName)
                Logger.i(TAG, "📊 冷启动埋点: ${cnName ?: typeName}, 耗时: ${durationMs}ms, 性能: ${getPerformanceLevel(durationMs)}, 首次: ${ColdStartTimeTracker.isFirstLaunch()}, 开屏: ${ColdStartTimeTracker.isOpenScreenRecommended()}, 会话: ${behavior.url}")
            }

            // 记录冷启动总耗时
            if (typeName == "cold_start_total") {
                // Saved whether the record was queued or sent directly.
                saveColdStartTime(durationMs)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "上报冷启动埋点失败: $typeName", e)
        }
    }

    /**
     * 获取性能等级描述
     */
    private fun getPerformanceLevel(durationMs: Int): String {
        return when {
            // Upper bounds are exclusive: 2000 gives good, and exactly 4000 gives poor.
            durationMs < 1500 -> "excellent"   // 极速
            durationMs < 2500 -> "good"        // 良好
            durationMs < 4000 -> "normal"      // 正常
            else -> "poor"                      // 较差
        }
    }

    /**
     * 记录冷启动耗时
     */
    private fun saveColdStartTime(durationMs: Int) {
        try {
            app.cache.PrefsManager.putValue("last_cold_start_time", durationMs)
            app.cache.PrefsManager.putValue("last_cold_start_timestamp", System.currentTimeMillis())
            Logger.d(TAG, "记录冷启动时长: ${durationMs}ms")
        } catch (e: Exception) {
            Logger.e(TAG, "记录冷启动时长失败", e)
        }
    }

    /**
     * 采样判断逻辑
     *
     * - 无效数据：直接过滤（不上报）
     * - 总冷启动时长：全量上报
     * - 性能异常：全量上报
     * - 新用户：前 N 天全量上报
     * - 已开屏用户：50% 随机采样
     * - 未开屏用户：10% 采样（基于会话ID哈希，同会话要么全采要么全不采）
     *
     * @return true 需要上报，false 跳过
     */
    private fun shouldSample(typeName: String, durationMs: Int): Boolean {
        // Checks run in order and the first match decides. For example, a 5000 ms stage is always
        // kept, while a 3000 ms stage for an old user without open screen depends on the session
        // hash. Any exception yields false.
        return try {
            // 第一步：过滤无效数据
            if (typeName == "cold_start_total" && durationMs > TOTAL_TIMEOUT_MS) {
                Logger.w(TAG, "过滤无效总时长数据: ${durationMs}ms (超过 ${TOTAL_TIMEOUT_MS}ms)")
                return false
            }

            // 第二步：总冷启动时长全量上报（核心指标）
            if (typeName == "cold_start_total") {
                return true
            }

            // 第三步：性能异常时全量上报
            if (durationMs > SLOW_THRESHOLD_MS) {
                Logger.w(TAG, "检测到性能异常: $typeName = ${durationMs}ms，全量上报")
                return true
            }

            // 第四步：新用户全量上报（前7天）
            if (isNewUser(NEW_USER_DAYS)) {
                return true
            }

            // 第五步：根据开屏状态采样
            if (UserSession.isOpenScreen()) {
                // 已开屏：50% 随机采样
                return Random.nextFloat() < HALF_SAMPLE_RATE
            } else {
                // 未开屏：10% 采样
                val sessionId = UserSession.getSessionId()
                if (sessionId.isNotEmpty()) {
                    // Masking the sign bit keeps the hash non-negative, giving a bucket from 0 to
                    // 99. Buckets 0 to 9 pass, so every record with the same session ID gets the
                    // same decision.
                    val normalizedHash = sessionId.hashCode().and(Int.MAX_VALUE) % 100
                    return normalizedHash < (LOW_SAMPLE_RATE * 100).toInt()
                }
                // 会话ID为空，不上报
                return false
            }
        } catch (e: Exception) {
            Logger.e(TAG, "采样判断失败", e)
            false
        }
    }

    /**
     * 判断是否为新用户（基于安装时间）
     * 复用 PrefsManager 的安装时间记录
     *
     * @param days 安装后多少天内视为新用户
     * @return true 新用户，false 老用户
     */
    private fun isNewUser(days: Int): Boolean {
        return try {
            val installTime = app.cache.PrefsManager.getLongWithDefault("install_time", 0L)
            // A missing install time counts as an old user.
            if (installTime == 0L) return false

            // Whole days come from integer division: 7 days 23 hours gives 7, which still counts
            // as new because the comparison is <=.
            val installDays = (System.currentTimeMillis() - installTime) / (24 * 60 * 60 * 1000)
            installDays <= days
        } catch (e: Exception) {
            Logger.e(TAG, "判断新用户失败", e)
            false
        }
    }
}

/*
 * Wraps an ad instance with runtime bookkeeping. That bookkeeping is a lifecycle state with the
 * time it last changed, a weight, a preload flag, a retry counter capped by maxRetryCount, and a
 * context map. isValid combines the instance's own validity with the wrapper state, and both
 * canRetry and canShow depend on it. So moving the state to EXPIRED or DESTROYED through
 * updateState turns both off. New wrappers come from the companion factories or from withPosition,
 * and each one gets a fresh wrapperId from a process-wide counter.
 */
package app.advert

import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertInstance
import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertPosition
import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertState
import java.util.concurrent.atomic.AtomicInteger

/**
 * 广告实例包装类
 * 包装AdvertInstance，添加运行时状态管理
 *
 * 职责：
 * 1. 包装原始广告实例
 * 2. 管理广告的生命周期状态
 * 3. 支持广告的重试机制
 * 4. 管理广告上下文信息
 */
data class AdvertEntityWrapper(
    val advertInstance: AdvertInstance, // 广告实例（包含广告类型和位置信息）
    val wrapperId: String = createWrapperId(), // 广告包装器ID
    var currentState: AdvertState = AdvertState.READY, // 当前状态（初始状态）
    var weight: Int = 0, // 广告权重
    var isPreloaded: Boolean = false, // 是否已预加载
    var contextInfo: Map<String, Any> = emptyMap(), // 上下文信息
    val createTime: Long = System.currentTimeMillis(), // 创建时间（毫秒时间戳）
    var stateChangeTime: Long = System.currentTimeMillis(), // 状态变更时间（毫秒时间戳）
    var retryCount: Int = 0, // 重试次数
    val maxRetryCount: Int = 3 // 最大重试次数
) {

    /**
     * 获取队列等待时间（毫秒）
     * 返回从创建到现在的等待时间
     */
    fun getQueueWaitTime(): Long {
        // Counts from createTime, which withPosition copies unchanged, so a repositioned wrapper
        // keeps the original's age.
        return System.currentTimeMillis() - createTime
    }

    /**
     * 获取状态等待时间（毫秒）
     * 返回从最后一次状态变更到现在的等待时间
     */
    fun getStateWaitTime(): Long {
        // updateState ignores same-state calls, so this is the time spent in the current state.
        return System.currentTimeMillis() - stateChangeTime
    }

    /**
     * 是否还能重试加载（未达到最大重试次数）
     */
    fun canRetry(): Boolean {
        // With the default maxRetryCount of 3, counts 0, 1 and 2 allow a retry; after the third
        // incrementRetryCount the count is 3 and this returns false. An invalid wrapper cannot
        // retry at any count.
        return retryCount < maxRetryCount && isValid()
    }

    /**
     * 增加重试次数
     */
    fun incrementRetryCount() {
        retryCount++
    }

    /**
     * 重置重试次数
     */
    fun resetRetryCount() {
        retryCount = 0
    }

    /**
     * 是否可以展示（有效、状态为就绪或已加载，且广告实例可展示）
     * 用于判断该广告是否可以立即展示给用户
     */
    fun canShow(): Boolean {
        // Only READY and LOADED qualify, and the wrapped instance's own canShow must also return
        // true.
        return isValid() && currentState in listOf(AdvertState.READY, AdvertState.LOADED) && advertInstance.canShow()
    }

    /**
     * 是否有效（广告实例有效且未过期/未销毁）
     * 用于判断该广告实例是否仍可操作
     */
    fun isValid(): Boolean {
        return advertInstance.isValid() && currentState != AdvertState.EXPIRED && currentState != AdvertState.DESTROYED
    }

    /**
     * 更新广告状态（自动记录状态变更时间）
     * @param newState 新的广告状态
     */
    fun updateState(newState: AdvertState) {
        // Setting the state it already has does nothing, so the change timestamp is not reset.
        if (currentState != newState) {
            currentState = newState
            stateChangeTime = System.currentTimeMillis()
        }
    }

    /**
     * 添加上下文信息
     * @param key 信息键
     * @param value 信息值
     */
    fun putContext(key: String, value: Any) {
        // Builds a new map with the entry added and swaps it in, so a map passed to create or
        // shared with a withPosition copy is left unmodified; a repeated key overwrites the old
        // value.
        contextInfo = contextInfo.toMutableMap().apply {
            put(key, value)
        }
    }

    /**
     * 获取上下文信息
     * @param key 信息键
     * @return 对应的信息值，不存在返回null
     */
    fun getContext(key: String): Any? {
        return contextInfo[key]
    }

    /**
     * 获取广告实例ID
     */
    fun getInstanceId(): String {
        return advertInstance.instanceId
    }

    /**
     * 获取广告位置信息
     */
    fun getPosition(): AdvertPosition {
        return advertInstance.position
    }

    /**
     * 创建带有修改的广告实例位置的包装器
     * @param newPosition 新的位置
     * @return 新的包装器实例
     */
    fun withPosition(newPosition: AdvertPosition): AdvertEntityWrapper {
        // The data-class copy carries over every other field, including state, retries, timestamps
        // and context.
        val newInstance = advertInstance.copy(position = newPosition)
        return copy(
            advertInstance = newInstance,
            wrapperId = createWrapperId()
        )
    }

    /**
     * 重写toString方法，提供有用的调试信息
     */
    override fun toString(): String {
        // Replaces the generated data-class text and adds derived values; building it calls
        // isValid and canShow, which call into the wrapped instance.
        return "AdvertEntityWrapper(wrapperId='$wrapperId', instanceId='${getInstanceId()}', " +
                "position=${getPosition().positionName}, currentState=${currentState.stateName}, " +
                "weight=$weight, isPreloaded=$isPreloaded, retryCount=$retryCount, " +
                "queueWaitTime=${getQueueWaitTime()}ms, isValid=${isValid()}, canShow=${canShow()})"
    }

    companion object {
        // 包装器计数器，用于生成唯一ID
        private val idCounter = AtomicInteger(0)

        // 生成唯一包装器ID
        private fun createWrapperId(): String {
            // Gives ids like "wrapper_<millis>_7"; the atomically incremented counter keeps ids
            // distinct even within one millisecond across threads.
            return "wrapper_${System.currentTimeMillis()}_${idCounter.incrementAndGet()}"
        }

        /**
         * 创建广告实例包装器
         * @param advertInstance 广告实例
         * @param weight 广告权重（默认0）
         * @param contextInfo 上下文信息（默认空映射）
         * @return 广告实例包装器
         */
        fun create(
            advertInstance: AdvertInstance,
            weight: Int = 0,
            contextInfo: Map<String, Any> = emptyMap()
        ): AdvertEntityWrapper {
            // Other fields take their defaults: READY, not preloaded, zero retries out of three,
            // and timestamps set to now.
            return AdvertEntityWrapper(
                advertInstance = advertInstance,
                weight = weight,
                contextInfo = contextInfo
            )
        }

        /**
         * 从广告实例创建包装器（简化版本）
         * @param advertInstance 广告实例
         * @return 广告实例包装器
         */
        fun createFromInstance(advertInstance: AdvertInstance): AdvertEntityWrapper {
            return AdvertEntityWrapper(advertInstance = advertInstance)
        }
    }

    val instance: AdvertInstance
        get() = advertInstance
}

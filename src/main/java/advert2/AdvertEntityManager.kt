/*
 * Keeps an in-memory FIFO queue of AdvertEntityWrapper objects for each ad position key, held in
 * one process-wide instance from getInstance(). Producers append with addAdvertEntity, which
 * builds the wrapper, or with addAdvertWrapper. Consumers take from the head with
 * getNextAdvertEntity, which drops entries that fail isValid() or canShow() until one passes. One
 * read-write lock guards both the ArrayMap and every queue: methods that change the map, a queue
 * or a wrapper take the write lock, while size, listing and statistics queries share the read
 * lock. Every lock-guarded method catches exceptions, logs them and returns a neutral default.
 */
package advert2

import androidx.collection.ArrayMap

import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertInstance
import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertPosition
import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertState

import logging.Logger

import com.brirevik.android.app.ad.NativeAdManager

import app.advert.AdvertEntityWrapper

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.locks.ReentrantReadWriteLock

import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * 广告实例管理器
 * 负责管理广告实例队列的增删改，支持并发安全操作
 * 每个广告位对应一个广告实例队列，按添加顺序排列
 */
class AdvertEntityManager {
    
    /**
     * Log tag shared by every message from this class.
     */
    private val tag = "AdvertEntityManager"
    // 广告实例队列：广告位ID -> 广告实例队列
    private val queues = ArrayMap<String, ConcurrentLinkedQueue<AdvertEntityWrapper>>()
    // 读写锁，支持高并发读取和安全写入
    private val lock = ReentrantReadWriteLock()
    
    companion object {
        @Volatile
        private var instance: AdvertEntityManager? = null
        
        // Uses double-checked locking. The first read skips the lock, and the recheck inside
        // synchronized on the companion means two threads racing on first use create only one
        // manager. @Volatile on instance makes the finished object visible to threads that take
        // the unlocked path.
        fun getInstance(): AdvertEntityManager {
            return instance ?: synchronized(this) {
                instance ?: AdvertEntityManager().also { instance = it }
            }
        }
    }
    
    init {
        Logger.i(tag, "AdvertEntityManager 初始化完成")
    }

    
    /**
     * 将广告位转换为字符串
     */
    fun toPositionString(position: AdvertPosition): String {
        // Turns the position's value into the string form used as a map key. The other methods
        // take that string directly, so callers must use the same conversion to reach the same
        // queue.
        return position.value.toString()
    }
    
    /**
     * 获取或创建广告实例队列
     */
    private fun getOrCreateQueue(positionId: String): ConcurrentLinkedQueue<AdvertEntityWrapper> {
        // Called only while the write lock is held, from addAdvertEntity and addAdvertWrapper.
        // ArrayMap is not synchronized, and without the lock this check-then-put could let two
        // threads create separate queues for one key. Queues are created lazily, so a position id
        // first appears in getAllPositionIds after its first add.
        var posQueue = queues[positionId]
        
        if (posQueue == null) {
            Logger.i(tag, "getOrCreateQueue: 创建新的广告队列，positionId=$positionId")
            posQueue = ConcurrentLinkedQueue<AdvertEntityWrapper>()
            queues[positionId] = posQueue
        }
        
        return posQueue
    }
    
    /**
     * 销毁广告实体中的网络广告对象
     */
    private fun destroyAdObject(wrapper: AdvertEntityWrapper) {
        // Checks the provider predicates in order and destroys only the first match. An AppLovin
        // ad is released through the shared native loader and is skipped if either the loader or
        // maxAd is null. Exceptions are logged as a warning and swallowed, so one bad ad does not
        // stop the caller's loop.
        try {
            wrapper.advertInstance.apply {
                when {
                    isAppLovinAd() -> maxAd?.let { ad -> NativeAdManager.getInstance().getNativeAdLoader()?.destroy(ad) }
                    isAdMobAd() -> nativeAd?.destroy()
                    isTopOnAd() -> topOnNativeAd?.destory()
                }
            }
        } catch (e: Exception) {
            Logger.w(tag, "销毁过期广告实例失败: ${wrapper.getInstanceId()}", e)
        }
    }
    
    /**
     * 添加广告实例到队列
     * @param positionId 广告位ID
     * @param advertInstance 广告实例
     * @param weight 权重（队列实际按添加顺序）
     * @param contextInfo 上下文信息
     * @return 是否添加成功
     */
    fun addAdvertEntity(
        positionId: String,
        advertInstance: AdvertInstance,
        weight: Int = 0,
        contextInfo: Map<String, Any> = emptyMap()
    ): Boolean {
        // Builds the wrapper with AdvertEntityWrapper.create and appends it at the tail. Weight is
        // only passed into the wrapper and never changes queue position. The write lock also
        // covers queue creation. Any exception, including one from create, is logged and reported
        // as false.
        return lock.write {
            try {
                val wrapper = AdvertEntityWrapper.create(advertInstance, weight, contextInfo)
                val posQueue = getOrCreateQueue(positionId)
                
                // 按添加顺序入队
                val success = posQueue.offer(wrapper)
                
                if (success) {
                    Logger.i(tag, "addAdvertEntity: 成功添加广告实体到队列，positionId=$positionId, instanceId=${advertInstance.instanceId}, 当前队列大小=${posQueue.size}")
                } else {
                    Logger.w(tag, "addAdvertEntity: 添加广告实体到队列失败，positionId=$positionId, instanceId=${advertInstance.instanceId}")
                }
                
                success
            } catch (e: Exception) {
                Logger.e(tag, "addAdvertEntity: 添加广告实体异常", e)
                false
            }
        }
    }
    
    /**
     * 从队列中获取下一个可用广告实体（按队列顺序）
     * @param positionId 广告位ID
     * @return 可用的广告实体包装器，如果没有可用广告则返回null
     */
    fun getNextAdvertEntity(positionId: String): AdvertEntityWrapper? {
        // Takes the write lock even though this is a lookup, because poll() removes entries. The
        // returned wrapper is no longer in the queue, so the caller owns it and later calls will
        // not return it again. An unknown position returns null without creating a queue. The
        // inline write block releases the lock on this early return.
        return lock.write {
            try {
                val posQueue = queues[positionId] ?: return null
                
                // 从队列头部开始查找可用广告
                while (true) {
                    // Example: for a queue of [A expired, B valid and showable, C], A is polled
                    // and dropped, B is returned, and the queue is left as [C]. If every entry
                    // fails, the loop drains the whole queue and falls through to null.
                    val wrapper = posQueue.poll() ?: break
                    
                    if (wrapper.isValid() && wrapper.canShow()) {
                        Logger.i(tag, "getNextAdvertEntity: 找到可用广告，positionId=$positionId, wrapperId=${wrapper.wrapperId}, instanceId=${wrapper.getInstanceId()}")
                        return wrapper
                    } else {
                        // 过期或不可展示的广告直接移除，不放回队列
                        Logger.i(tag, "getNextAdvertEntity: 移除过期/无效广告，positionId=$positionId, wrapperId=${wrapper.wrapperId}, isValid=${wrapper.isValid()}, canShow=${wrapper.canShow()}")
                    }
                }
                
                Logger.i(tag, "getNextAdvertEntity: 队列为空或没有可用广告，positionId=$positionId")
                null
            } catch (e: Exception) {
                Logger.e(tag, "getNextAdvertEntity: 获取广告实体异常", e)
                null
            }
        }
    }
    
    /**
     * 获取指定广告位的所有广告实体（FIFO）
     * @param positionId 广告位ID
     * @return 广告实例列表
     */
    fun getAllAdvertEntities(positionId: String): List<AdvertEntityWrapper> {
        // Returns a copy made with toList() in head-to-tail order, so later queue changes do not
        // alter the list. The wrappers inside are still the same objects the queue holds. A
        // missing position and an exception both give an empty list.
        return lock.read {
            try {
                val posQueue = queues[positionId] ?: return@read emptyList()
                val advertInstance = posQueue.toList()
                
                Logger.i(tag, "getAllAdvertEntities: 获取所有广告实体，positionId=$positionId, 数量=${advertInstance.size}")
                advertInstance
            } catch (e: Exception) {
                Logger.e(tag, "getAllAdvertEntities: 获取所有广告实体异常", e)
                emptyList()
            }
        }
    }
    
    /**
     * 更新广告实例状态
     * @param positionId 广告位ID
     * @param wrapperId 广告实体包装器ID
     * @param newState 新状态
     * @return 是否更新成功
     */
    fun updateAdvertState(
        positionId: String,
        wrapperId: String,
        newState: AdvertState
    ): Boolean {
        // Changes the state of the first wrapper whose wrapperId matches, in place, without moving
        // it in the queue. Later duplicates with the same id are left untouched. The write lock
        // keeps this from interleaving with polling or removal. Returns false if either the
        // position or the id is not found.
        return lock.write {
            try {
                val posQueue = queues[positionId] ?: return false
                
                // 查找要更新的广告实体
                val wrapper = posQueue.find { it.wrapperId == wrapperId }
                
                if (wrapper != null) {
                    wrapper.updateState(newState)
                    Logger.i(tag, "updateAdvertState: 更新广告状态，positionId=$positionId, wrapperId=$wrapperId, newState=${newState.stateName}")
                    true
                } else {
                    Logger.w(tag, "updateAdvertState: 未找到要更新的广告实体，positionId=$positionId, wrapperId=$wrapperId")
                    false
                }
            } catch (e: Exception) {
                Logger.e(tag, "updateAdvertState: 更新广告状态异常", e)
                false
            }
        }
    }
    
    /**
     * 移除广告实例
     * @param positionId 广告位ID
     * @param wrapper 要移除的广告实体包装器
     * @return 是否移除成功
     */
    fun removeAdvertEntity(positionId: String, wrapper: AdvertEntityWrapper): Boolean {
        return lock.write {
            try {
                val posQueue = queues[positionId] ?: return false
                // remove() drops one element equal to the given wrapper by equals(). The native ad
                // is not destroyed here, so the caller keeps responsibility for it.
                val removed = posQueue.remove(wrapper)
                
                if (removed) {
                    Logger.i(tag, "removeAdvertEntity: 成功移除广告实体，positionId=$positionId, wrapperId=${wrapper.wrapperId}, 剩余队列大小=${posQueue.size}")
                } else {
                    Logger.w(tag, "removeAdvertEntity: 移除广告实体失败，positionId=$positionId, wrapperId=${wrapper.wrapperId}")
                }
                
                removed
            } catch (e: Exception) {
                Logger.e(tag, "removeAdvertEntity: 移除广告实体异常", e)
                false
            }
        }
    }
    
    /**
     * 根据广告实体包装器ID移除广告实体
     * @param positionId 广告位ID
     * @param wrapperId 广告实体包装器ID
     * @return 是否移除成功
     */
    fun removeAdvertEntityById(positionId: String, wrapperId: String): Boolean {
        // Works like the lookup in updateAdvertState but removes the match. The iterator deletes
        // only the first wrapper with this id, and return@write leaves the locked block at once
        // with true. No native ad is destroyed.
        return lock.write {
            try {
                val posQueue = queues[positionId]
                if (posQueue == null) {
                    return@write false
                }
                
                // 查找并移除第一个匹配的广告实体
                val iterator = posQueue.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().wrapperId == wrapperId) {
                        iterator.remove()
                        Logger.i(tag, "removeAdvertEntityById: 成功移除广告实体，positionId=$positionId, wrapperId=$wrapperId, 剩余队列大小=${posQueue.size}")
                        return@write true
                    }
                }
                
                Logger.w(tag, "removeAdvertEntityById: 未找到要移除的广告实体，positionId=$positionId, wrapperId=$wrapperId")
                false
            } catch (e: Exception) {
                Logger.e(tag, "removeAdvertEntityById: 移除广告实体异常", e)
                false
            }
        }
    }
    
    /**
     * 清理过期的广告实例
     * @param positionId 广告位ID，如果为null则清理所有广告位
     */
    fun cleanupExpiredAdverts(positionId: String? = null) {
        lock.write {
            try {
                // When positionId is null, a snapshot of all keys is taken with toList(), so the
                // loop never walks the live key set. A given id with no queue is skipped by
                // continue.
                val positionsToClean = if (positionId != null) {
                    listOf(positionId)
                } else {
                    queues.keys.toList()
                }
                
                var cleanedCount = 0
                
                for (pos in positionsToClean) {
                    val posQueue = queues[pos] ?: continue
                    
                    val iterator = posQueue.iterator()
                    var positionCleanedCount = 0
                    
                    while (iterator.hasNext()) {
                        val wrapper = iterator.next()
                        // Only isValid() decides removal here. An entry that is valid but cannot
                        // show stays queued until getNextAdvertEntity reaches it. The entry is
                        // removed before destroyAdObject runs, so even a failed destroy leaves it
                        // out of the queue. Example: [X expired, Y valid] gives
                        // positionCleanedCount 1 and a remaining size of 1.
                        if (!wrapper.isValid()) {
                            iterator.remove()
                            destroyAdObject(wrapper)
                            positionCleanedCount++
                        }
                    }
                    
                    cleanedCount += positionCleanedCount
                    
                    if (positionCleanedCount > 0) {
                        Logger.i(tag, "cleanupExpiredAdverts: 清理过期广告，positionId=$pos, 清理数量=$positionCleanedCount, 剩余数量=${posQueue.size}")
                    }
                }
                
                Logger.i(tag, "cleanupExpiredAdverts: 清理过期广告完成，总清理数量=$cleanedCount")
            } catch (e: Exception) {
                Logger.e(tag, "cleanupExpiredAdverts: 清理过期广告异常", e)
            }
        }
    }
    
    /**
     * 获取所有广告位ID
     * @return 广告位ID列表
     */
    fun getAllPositionIds(): List<String> {
        // Lists every position that has ever had a queue created, including ones now empty,
        // because no method here deletes map keys.
        return lock.read {
            try {
                val positionList = queues.keys.toList()
                Logger.i(tag, "getAllPositionIds: 获取所有广告位ID，数量=${positionList.size}")
                positionList
            } catch (e: Exception) {
                Logger.e(tag, "getAllPositionIds: 获取所有广告位ID异常", e)
                emptyList()
            }
        }
    }
    
    /**
     * 获取广告队列大小
     * @param positionId 广告位ID
     */
    fun getQueueSize(positionId: String): Int {
        // size on ConcurrentLinkedQueue walks the whole queue, so this costs time linear in its
        // length. An unknown position reports 0 and does not create a queue.
        return lock.read {
            try {
                val posQueue = queues[positionId]
                val size = posQueue?.size ?: 0
                
                Logger.i(tag, "getQueueSize: 获取队列大小，positionId=$positionId, size=$size")
                size
            } catch (e: Exception) {
                Logger.e(tag, "getQueueSize: 获取队列大小异常", e)
                0
            }
        }
    }
    
    /**
     * 清空指定广告位的队列
     * @param positionId 广告位ID
     */
    fun clearAdvertQueue(positionId: String) {
        lock.write {
            try {
                val posQueue = queues[positionId]
                if (posQueue != null) {
                    val originalSize = posQueue.size
                    Logger.i(tag, "clearAdvertQueue: 开始清空广告队列，positionId=$positionId, 队列大小=$originalSize")
                    
                    // 销毁队列中的所有广告实例
                    var destroyedCount = 0
                    // Drains the queue with poll() until it is empty, destroying each ad inside
                    // its own try so one failing destroy does not stop the rest. The emptied queue
                    // stays in the map, so its position id is still listed afterwards.
                    while (!posQueue.isEmpty()) {
                        val wrapper = posQueue.poll()
                        if (wrapper != null) {
                            try {
                                wrapper.advertInstance.apply {
                                    // destroyedCount counts only ads whose native object existed
                                    // and, for AppLovin, only when a loader was also available.
                                    // Example: with an original size of 3 and one wrapper lacking
                                    // its native ad, the final log reports 3 and 2.
                                    when {
                                        isAppLovinAd() -> {
                                            maxAd?.let { ad ->
                                                NativeAdManager.getInstance().getNativeAdLoader()?.let { loader ->
                                                    loader.destroy(ad)
                                                    destroyedCount++
                                                    Logger.i(tag, "销毁队列中的广告实例: ${ad.adUnitId}")
                                                }
                                            }
                                        }
                                        isAdMobAd() -> {
                                            nativeAd?.let { ad ->
                                                ad.destroy()
                                                destroyedCount++
                                                Logger.i(tag, "销毁队列中的AdMob广告实例: ${wrapper.getInstanceId()}")
                                            }
                                        }
                                        isTopOnAd() -> {
                                            topOnNativeAd?.let { ad ->
                                                ad.destory()
                                                destroyedCount++
                                                Logger.i(tag, "销毁队列中的TopOn广告实例: ${wrapper.getInstanceId()}")
                                            }
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                Logger.w(tag, "销毁队列中的广告实例失败: ${wrapper.getInstanceId()}", e)
                            }
                        }
                    }
                    
                    Logger.i(tag, "clearAdvertQueue: 清空广告队列完成，positionId=$positionId, 原队列大小=$originalSize, 成功销毁=$destroyedCount")
                } else {
                    Logger.i(tag, "clearAdvertQueue: 广告队列不存在，positionId=$positionId")
                }
            } catch (e: Exception) {
                Logger.e(tag, "clearAdvertQueue: 清空广告队列异常", e)
            }
        }
    }
    
    /**
     * 清空所有广告队列
     */
    fun clearAllAdvertQueues() {
        lock.write {
            try {
                var clearedCount = 0
                
                // Counts each queue's size and then clears it with clear(). Unlike
                // clearAdvertQueue and cleanupExpiredAdverts, no native ad is destroyed here, and
                // every key stays in the map with an empty queue.
                queues.entries.forEach { entry: MutableMap.MutableEntry<String, ConcurrentLinkedQueue<AdvertEntityWrapper>> ->
                    val pos: String = entry.key
                    val posQueue = entry.value
                    val originalSize = posQueue.size
                    posQueue.clear()
                    clearedCount += originalSize
                    Logger.i(tag, "clearAllAdvertQueues: 清空广告队列，positionId=$pos, 清空数量=$originalSize")
                }
                
                Logger.i(tag, "clearAllAdvertQueues: 清空所有广告队列完成，总清空数量=$clearedCount")
            } catch (e: Exception) {
                Logger.e(tag, "clearAllAdvertQueues: 清空所有广告队列异常", e)
            }
        }
    }
    
    /**
     * 获取统计信息
     */
    fun getStatistics(): String {
        return lock.read {
            try {
                // Builds a text report under the read lock: the map size as the position count,
                // one line per position with its queue size, then the sum of those sizes. Example:
                // positions "1" with 2 ads and "2" with 0 give a count of 2 and a total of 2.
                val stats = StringBuilder()
                stats.append("AdvertEntityManager 统计信息:\n")
                stats.append("广告位总数: ${queues.size}\n")
                
                var totalAdvertInstance = 0
                queues.entries.forEach { entry: MutableMap.MutableEntry<String, ConcurrentLinkedQueue<AdvertEntityWrapper>> ->
                    val pos: String = entry.key
                    val posQueue = entry.value
                    val size = posQueue.size
                    totalAdvertInstance += size
                    stats.append("广告位 $pos: $size 个广告\n")
                }
                
                stats.append("广告总数: $totalAdvertInstance")
                stats.toString()
            } catch (e: Exception) {
                Logger.e(tag, "getStatistics: 获取统计信息异常", e)
                "统计信息获取失败"
            }
        }
    }
    
    /**
     * 检查广告位队列是否为空
     * @param positionId 广告位ID
     */
    fun isQueueEmpty(positionId: String): Boolean {
        return lock.read {
            try {
                val posQueue = queues[positionId]
                // An absent queue counts as empty, and an exception also returns true, so callers
                // treat a failure the same as having nothing to show.
                val isEmpty = posQueue?.isEmpty() ?: true
                
                Logger.i(tag, "isQueueEmpty: 检查队列是否为空，positionId=$positionId, isEmpty=$isEmpty")
                isEmpty
            } catch (e: Exception) {
                Logger.e(tag, "isQueueEmpty: 检查队列是否为空异常", e)
                true
            }
        }
    }
    
    /**
     * 添加广告实体包装器到队列
     * @param positionId 广告位ID
     * @param wrapper 广告实体包装器
     * @return 是否添加成功
     */
    fun addAdvertWrapper(positionId: String, wrapper: AdvertEntityWrapper): Boolean {
        // Appends an already built wrapper as is, keeping its own id and state. If the same
        // wrapper object is added twice, it sits in the queue twice, and getNextAdvertEntity can
        // hand it out twice.
        return lock.write {
            try {
                val posQueue = getOrCreateQueue(positionId)
                
                // 直接添加包装器到队列
                val success = posQueue.offer(wrapper)
                
                if (success) {
                    Logger.i(tag, "addAdvertWrapper: 成功添加广告包装器到队列，positionId=$positionId, wrapperId=${wrapper.wrapperId}, 当前队列大小=${posQueue.size}")
                } else {
                    Logger.w(tag, "addAdvertWrapper: 添加广告包装器到队列失败，positionId=$positionId, wrapperId=${wrapper.wrapperId}")
                }
                
                success
            } catch (e: Exception) {
                Logger.e(tag, "addAdvertWrapper: 添加广告包装器异常", e)
                false
            }
        }
    }
}

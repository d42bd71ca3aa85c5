package advert

import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertInstance
import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertPosition
import java.util.concurrent.ConcurrentHashMap

/**
 * Loaded ads waiting to be shown, one queue per ad position, oldest first. Each queue holds at most
 * the capacity given when an ad is added; a full queue refuses the ad.
 */
class AdvertQueueManager private constructor() {

    private class Entry(val instance: AdvertInstance, val extras: Map<String, Any?>)

    private val queues = ConcurrentHashMap<String, ArrayDeque<Entry>>()

    fun queueName(position: AdvertPosition): String = "advert_queue_${position.name.lowercase()}"

    fun enqueue(queueName: String, instance: AdvertInstance, capacity: Int, extras: Map<String, Any?> = emptyMap()): Boolean {
        val queue = queues.getOrPut(queueName) { ArrayDeque() }
        synchronized(queue) {
            if (queue.size >= capacity) return false
            queue.addLast(Entry(instance, extras))
            return true
        }
    }

    fun dequeue(queueName: String): AdvertInstance? {
        val queue = queues[queueName] ?: return null
        synchronized(queue) { return queue.removeFirstOrNull()?.instance }
    }

    fun size(queueName: String): Int {
        val queue = queues[queueName] ?: return 0
        synchronized(queue) { return queue.size }
    }

    fun clear(queueName: String) {
        queues.remove(queueName)
    }

    companion object {
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdvertQueueManager() }

        @JvmStatic
        fun getInstance(): AdvertQueueManager = INSTANCE
    }
}

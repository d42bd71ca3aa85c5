/*
 * Flattens an ordered list of book groups, each holding a book's paragraph items, into one
 * vertically scrolling RecyclerView list, and maps chapter and offset requests to scroll
 * positions. Adapter positions are not stored; they are derived by adding up the `count` of each
 * group in order, as `getItemCount`, `getWrapModel` and `getBookStartPosition` do. The methods
 * that add, replace or remove books lock `bookGroups` while they change the data and then post the
 * matching `notify*` call to the main-thread handler, so the list reads the new data on a later
 * frame. When a notification throws `IllegalStateException`, it is retried after a short delay.
 * `positionToParagraphs` is a side index keyed by a caller-supplied index or start key, not by
 * adapter position.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.book.model.ShortParagraphBuf
import app.reader.chapter.BookChapterData
import app.reader.chapter.ShortParagraphWrapBuf
import app.reader.chapter.ShortScrollParams
import com.brirevik.android.app.databinding.ItemEmptyBinding
import com.brirevik.android.app.databinding.ItemPrefaceBinding
import com.brirevik.android.app.databinding.ItemShortBookEndMaskBinding
import com.brirevik.android.app.databinding.ItemShortBookFinishedBinding
import com.brirevik.android.app.databinding.ItemShortChapterNameBinding
import com.brirevik.android.app.databinding.ItemShortErrorFillRectBinding
import com.brirevik.android.app.databinding.ItemShortPSpaceBinding
import com.brirevik.android.app.databinding.ItemShortParagraphBinding
import com.brirevik.android.app.databinding.ItemShortVipFillRectBinding
import com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder.ShortItemActionListener
import com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder.ShortItemBookEndMaskHolder
import com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder.ShortItemBookFinishedHolder
import com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder.ShortItemChapterNameHolder
import com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder.ShortItemEmptyHolder
import com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder.ShortItemErrorFillRectHolder
import com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder.ShortItemPSpaceHolder
import com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder.ShortItemParagraphHolder
import com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder.ShortItemPrefaceHolder
import com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder.ShortItemVipFillRectHolder
import logging.Logger
import shorts.utils.PageTurnUtils

/**
 * 竖向阅读器Adapter
 * 
 * 说明：
 * 1. UI线程操作：所有notifyItem系列方法都通过主线程Handler执行
 * 2. 书籍数据更新：变化较小时使用notifyItemRangeChanged，以避免重置滚动位置
 * 3. 差异检测：对于大数据变化或强制刷新自动降级为notifyDataSetChanged
 * 4. UI更新操作包装在try-catch中，失败时延迟重试
 */
class ShortVerticalAdapter(private val activity: Context) : RecyclerView.Adapter<ViewHolder>() {
    //组内所有的段落UI数据
    var positionToParagraphs = SparseArray<List<ShortParagraphBuf>>()

    // 按顺序排列的书籍数据
    var bookGroups: MutableList<BookChapterData> = mutableListOf()
    /**
     * Volatile so that a write from one thread is seen by reads on other threads without taking
     * the `bookGroups` lock.
     */
    @Volatile
    var isLoading = false
    /**
     * Every `post*` method and every delayed retry runs on this handler, so all RecyclerView
     * notifications reach the main thread; `clearAll` drops every callback still queued on it.
     */
    val mainHandler = Handler(Looper.getMainLooper()) // 主线程Handler
    private val TAG = "ShortVerticalAdapter"
    var pendingPosition = 0

    // 获取所有书籍的skuId列表（去重）
    fun getBookSkuIds(): List<String> {
        // `distinct` keeps the first occurrence of each id, so the result follows group order.
        return bookGroups.map { it.bookSkuId }.distinct()
    }

    // 判断当前列表中是否存在目标书籍的数据
    fun containsBookSku(bookSkuId: String): Boolean {
        // This scan takes no lock itself; the insert methods call it while they already hold
        // `synchronized(bookGroups)`, which works because JVM monitors are reentrant.
        for (list in bookGroups) {
            if (list.bookSkuId == bookSkuId) {
                return true
            }
        }
        return false
    }

    // 判断指定位置是否存在数据
    fun containsPosition(position: Int): Boolean {
        // 检查SparseArray中是否有按位置存储的数据
        if (positionToParagraphs.indexOfKey(position) >= 0) {
            return true
        }
        
        // 检查bookGroups中是否有章节数据依旧存在
        for (bookData in bookGroups) {
            for (item in bookData.paragraphs) {
                if (item.chapterNumber == position) {
                    return true
                }
            }
        }
        
        return false
    }

    // 判断是否存在其他书籍数据
    fun hasOtherBooks(bookSkuId: String): Boolean {
        // Returns false on an empty list, so it is true only when some book is loaded and it is
        // not this one.
        return bookGroups.isNotEmpty() && !containsBookSku(bookSkuId)
    }

    // 判断position是否为最后一本书籍起始索引的下一个
    fun isAfterLastBook(position: Int): Boolean {
        if (bookGroups.isEmpty()) return false
        val lastBook = bookGroups.last()
        // Compares with the group's stored `startIndex` key, not with adapter positions; for
        // example, a last group with `startIndex` 3 matches only position 4.
        return position == lastBook.startIndex + 1
    }

    // 判断position是否为第一本书籍起始索引的前一个
    fun isBeforeFirstBook(position: Int): Boolean {
        if (bookGroups.isEmpty()) return false
        val firstBook = bookGroups.first()
        // The mirror of `isAfterLastBook`: a first group with `startIndex` 3 matches only position
        // 2.
        return position == firstBook.startIndex - 1
    }

    // 判断指定位置的组是否包含特定数量的项目
    fun isGroupOfTwo(position: Int, count: Int): Boolean = positionToParagraphs.indexOfKey(position) >= 0 && 
        positionToParagraphs.get(position).size / 2 == count
    /**
     * Uses integer division, as `isGroupOfTwo` does with 2: for count 2, stored lists of size 6, 7
     * or 8 all give 2 and match. An absent key returns false before `get` is reached.
     */
    fun isGroupOfThree(position: Int, count: Int): Boolean = positionToParagraphs.indexOfKey(position) >= 0 && 
        positionToParagraphs.get(position).size / 3 == count

    /**
     * 更新指定书籍的数据
     * 使用notifyItemRangeChanged而非notifyDataSetChanged以避免重置所有item的滚动位置
     * 但当数據變化較大或強制刷新時會自動降級為notifyDataSetChanged
     */
    fun updateBookAtIndex(position: Int, datas: List<ShortParagraphBuf>?, bookSkuId: String, forceRefresh: Boolean = false) {
        // Null or empty data returns without a notification, so this method can never empty a
        // book; `removeBook` is the way to drop one.
        if (datas.isNullOrEmpty()) return

        // 保存原始数据大小，用于后续范围变更通知
        val newDataSize = datas.size
        // Declared outside the lock because the notification step after the synchronized block
        // still needs the old size and the start position.
        var oldDataSize = 0
        var notificationStartPosition = 0
        
        synchronized(bookGroups) {
            var baseIndex = 0
            var targetIndex = -1
            
            // 第一步：找到目标书籍子列表并计算基础索引和原始大小
            bookGroups.forEachIndexed { i, list ->
                if (list.bookSkuId == bookSkuId) {
                    // The loop does not break, so if the same sku appears in more than one group,
                    // the last match wins. `baseIndex` is the sum of the earlier groups' counts,
                    // which is the adapter position of this group's first row.
                    oldDataSize = list.count
                    notificationStartPosition = baseIndex
                    targetIndex = i
                }
                baseIndex += list.count
            }
            
            // When the sku is not loaded, the method logs and returns before any data change or
            // notification.
            if (targetIndex < 0) {
                Logger.warn(TAG, "updateWithIndex: Book $bookSkuId not found in lists")
                return
            }

            // 非强制刷新且数据量未变化时跳过更新
            if (oldDataSize == newDataSize && !forceRefresh) {
                Logger.info(TAG, "updateWithIndex: Skip updating book $bookSkuId, no size change and forceRefresh=false")
                return
            }

            // Removing and re-adding at the same index keeps the book's place in group order. The
            // new group takes `position` as its start key and `datas.size` as its count.
            bookGroups.removeAt(targetIndex)
            bookGroups.add(targetIndex, BookChapterData(bookSkuId, position, datas.size, datas))
            positionToParagraphs.put(position, datas)
            
            Logger.info(TAG, "updateWithIndex: Updated book $bookSkuId at position $targetIndex, oldCount=$oldDataSize, newCount=$newDataSize, notifyRange=[$notificationStartPosition, ${notificationStartPosition + newDataSize})")
        }
        
        // 根据数据变化情况选择适当的通知方式
        if (Math.abs(oldDataSize - newDataSize) <= 50 && !forceRefresh) {
            // 对于小型更新，使用安全的范围更新通知，在主线程执行: the rows both sizes share are
            // changed, and the rest are inserted or removed after them.
            postRangeChanged(notificationStartPosition, minOf(oldDataSize, newDataSize))
            // Worked case: the book starts at 20 and grows from 10 to 13 rows, so rows 20–29 are
            // marked changed and 3 rows are inserted at 30. If it shrinks from 13 to 10, rows
            // 20–29 are changed and 3 rows are removed at 30.
            if (newDataSize > oldDataSize) {
                postNotifyRangeInserted(notificationStartPosition + oldDataSize, newDataSize - oldDataSize)
            } else if (newDataSize < oldDataSize) {
                // This removal is posted directly, without the catch-and-retry wrapper the other
                // notifications use.
                mainHandler.post { notifyItemRangeRemoved(notificationStartPosition + newDataSize, oldDataSize - newDataSize) }
            }
        } else {
            // 对于大型数据更新或强制刷新，直接使用notifyDataSetChanged
            Logger.info(TAG, "updateWithIndex: Large data change detected, using notifyDataSetChanged")
            // Taken when the size difference is more than 50 rows or a refresh is forced, because
            // a full rebind is then used instead of range events.
            postNotifyDataSetChanged()
        }
    }

    /**
     * 将书籍数据插入到起始位置
     * 使用安全的UI线程更新方法
     */
    fun prependBookToStart(prependData: List<ShortParagraphBuf>?, bookSkuId: String) {
        // Returns without a change or a notification on null or empty data.
        if (prependData.isNullOrEmpty()) {
            Logger.warn(TAG, "prependListToStart: Data is null or empty for book $bookSkuId")
            return
        }

        synchronized(bookGroups) {
            // 检查书籍是否已存在，如果已存在或列表为空则跳过前插入
            val hasBookData = containsBookSku(bookSkuId)
            // Prepending needs at least one loaded book, so the first book has to come through
            // `replaceWithBook`, `reloadBook` or `appendBookToStart`.
            if (!hasBookData && bookGroups.isNotEmpty()) {
                // 将新数据存入SparseArray，并在书籍列表头部插入书籍数据
                positionToParagraphs.put(bookGroups.size, prependData)
                bookGroups.add(0, BookChapterData(bookSkuId, bookGroups.size, prependData.size, prependData))
                Logger.info(TAG, "prependListToStart: Added book $bookSkuId with ${prependData.size} paragraphs at start")
            } else {
                Logger.warn(TAG, "prependListToStart: Skip adding book $bookSkuId, hasBookData=$hasBookData, lists.isEmpty()=${bookGroups.isEmpty()}")
                return
            }
        }
        // A full refresh is posted because every existing row moves down by the size of the
        // prepended book.
        postNotifyDataSetChanged()
    }

    // 安全刷新方法
    fun refreshItems() {
        // 在主线程执行，安排下一次刷新
        postNotifyDataSetChanged()
    }

    /**
     * Adds up each group's stored `count` field rather than `paragraphs.size`; `getWrapModel` uses
     * the same field, so the two stay in step.
     */
    override fun getItemCount(): Int = synchronized(bookGroups) {
        var total = 0
        for (list in bookGroups) {
            total += list.count
        }
        total
    }


    /**
     * 安全地执行notifyDataSetChanged
     * 如果遇到IllegalStateException，将延迟重试
     */
    private fun notifyDataSetChangedSafely() {
        // RecyclerView throws `IllegalStateException` when a notification comes while it is
        // computing a layout or scrolling. That case is retried after 200 ms; any other exception
        // is only logged.
        try {
            notifyDataSetChanged()
        } catch (e: IllegalStateException) {
            Logger.error(TAG, "notifyDataSetChanged执行失败，将延迟重试: ${e.message}")
            // 延迟重试
            mainHandler.postDelayed({
                retryNotifyDataSetChanged()
            }, 200)
        } catch (e: Exception) {
            Logger.error(TAG, "notifyDataSetChanged执行异常: ${e.message}", e)
        }
    }
    
    /**
     * 在主线程执行notifyDataSetChanged
     */
    fun postNotifyDataSetChanged() {
        mainHandler.post {
            notifyDataSetChangedSafely()
        }
    }
    
    /**
     * 重试执行notifyDataSetChanged
     */
    private fun retryNotifyDataSetChanged() {
        // The retry tries twice in a row with no delay between attempts and then gives up after
        // logging.
        try {
            notifyDataSetChanged()
            Logger.info(TAG, "notifyDataSetChanged重试成功")
        } catch (e: Exception) {
            Logger.error(TAG, "notifyDataSetChanged重试仍失败: ${e.message}", e)
            // 最后再尝试一次
            try {
                notifyDataSetChanged()
            } catch (e2: Exception) {
                Logger.error(TAG, "notifyDataSetChanged最终失败: ${e2.message}", e2)
            }
        }
    }
    
    /**
     * 安全地执行notifyItemInserted
     * 如果遇到IllegalStateException，将延迟重试
     */
    private fun notifyItemInsertedSafely(position: Int) {
        // Only `IllegalStateException` is caught here; any other exception leaves the handler
        // callback.
        try {
            notifyItemInserted(position)
        } catch (e: IllegalStateException) {
            Logger.error(TAG, "notifyItemInserted执行失败，将延迟重试: ${e.message}")
            // 延迟重试
            mainHandler.postDelayed({
                retryNotifyItemInserted(position)
            }, 200)
        }
    }
    
    /**
     * 在主线程执行notifyItemInserted
     */
    fun postNotifyItemInserted(position: Int) {
        mainHandler.post {
            notifyItemInsertedSafely(position)
        }
    }
    
    /**
     * 重试执行notifyItemInserted
     */
    private fun retryNotifyItemInserted(position: Int) {
        // If the delayed retry also fails, it falls back to posting a full refresh, which does not
        // depend on exact positions.
        try {
            notifyItemInserted(position)
        } catch (e: Exception) {
            Logger.error(TAG, "notifyItemInserted重试仍失败: ${e.message}")
            // 失败后，使用更安全的刷新方式
            postNotifyDataSetChanged()
        }
    }
    
    /**
     * 安全地执行notifyItemRangeChanged
     */
    private fun notifyRangeChangedSafely(startPosition: Int, count: Int, payload: Any?) {
        // With a non-null payload, RecyclerView passes it to `onBindViewHolder(holder, position,
        // payloads)`, where a payload of `1` takes the click path. A null payload sends an empty
        // payload list.
        try {
            if (payload != null) {
                notifyItemRangeChanged(startPosition, count, payload)
            } else {
                notifyItemRangeChanged(startPosition, count)
            }
        } catch (e: IllegalStateException) {
            Logger.error(TAG, "notifyItemRangeChanged执行失败，将重试: ${e.message}")
            // 延迟重试
            mainHandler.postDelayed({
                retryNotifyRangeChanged(startPosition, count, payload)
            }, 100)
        }
    }
    
    /**
     * 在主线程执行notifyItemRangeChanged
     */
    private fun postRangeChanged(startPosition: Int, count: Int, payload: Any? = null) {
        mainHandler.post {
            notifyRangeChangedSafely(startPosition, count, payload)
        }
    }
    
    /**
     * 重试执行notifyItemRangeChanged
     */
    private fun retryNotifyRangeChanged(startPosition: Int, count: Int, payload: Any?) {
        // A single retry, after which a failure is only logged, with no fallback to a full
        // refresh.
        try {
            if (payload != null) {
                notifyItemRangeChanged(startPosition, count, payload)
            } else {
                notifyItemRangeChanged(startPosition, count)
            }
        } catch (e: Exception) {
            Logger.error(TAG, "notifyItemRangeChanged重试仍失败: ${e.message}")
        }
    }
    
    /**
     * 在主线程执行notifyItemRangeInserted
     */
    fun postNotifyRangeInserted(startPosition: Int, itemCount: Int) {
        mainHandler.post {
            notifyRangeInsertedSafely(startPosition, itemCount)
        }
    }
    
    /**
     * 安全地执行notifyItemRangeInserted
     */
    private fun notifyRangeInsertedSafely(startPosition: Int, itemCount: Int) {
        // On `IllegalStateException`, the insert is retried once after 100 ms with the same range.
        try {
            notifyItemRangeInserted(startPosition, itemCount)
        } catch (e: IllegalStateException) {
            Logger.error(TAG, "notifyItemRangeInserted执行失败，将重试: ${e.message}")
            // 延迟重试
            mainHandler.postDelayed({
                retryNotifyRangeInserted(startPosition, itemCount)
            }, 100)
        }
    }
    
    /**
     * 重试执行notifyItemRangeInserted
     */
    private fun retryNotifyRangeInserted(startPosition: Int, itemCount: Int) {
        try {
            notifyItemRangeInserted(startPosition, itemCount)
        } catch (e: Exception) {
            Logger.error(TAG, "notifyItemRangeInserted重试仍失败: ${e.message}")
        }
    }

    /**
     * 将书籍数据插入到书籍列表前部，并以index作为映射键
     * 使用UI线程安全机制处理数据变化通知
     */
    fun appendBookToMiddle(index: Int, appendData: List<ShortParagraphBuf>?, bookSkuId: String) {
        // Null or empty data returns with no change and no notification.
        if (appendData.isNullOrEmpty()) {
            return
        }

        synchronized(bookGroups) {
            // 检查书籍是否已存在，如果已存在或列表为空则跳过中间追加
            val hasBookData = containsBookSku(bookSkuId)
            // The guard is the same as in `appendBookToEnd`: nothing is added when the book is
            // already loaded or when no book is loaded yet.
            if (hasBookData || bookGroups.isEmpty()) {
                Logger.warn(TAG, "appendListToMiddle: Skip adding book $bookSkuId, hasBookData=$hasBookData, lists.isEmpty()=${bookGroups.isEmpty()}")
                return
            }
            
            // 将新数据存入SparseArray，并在书籍列表前部插入
            positionToParagraphs.put(index, appendData)
            // The group is inserted at group 0, so its rows occupy adapter positions 0 to size−1
            // and every existing row moves down by that amount. That is why the notification below
            // is a range insert starting at 0.
            bookGroups.add(0, BookChapterData(bookSkuId, index, appendData.size, appendData))
            
            Logger.info(TAG, "appendListToMiddle: Added book $bookSkuId to middle with ${appendData.size} paragraphs")
        }
        // 在主线程中通知UI更新 - 使用安全方法
        postNotifyRangeInserted(0, appendData.size)
    }

    /**
     * Unlike `appendBookToMiddle`, this also works on an empty list, but only a duplicate sku
     * stops it. A full refresh is posted instead of a range insert.
     */
    fun appendBookToStart(index: Int, appendData: List<ShortParagraphBuf>?, bookSkuId: String) {
        if (appendData.isNullOrEmpty()) {
            return
        }

        synchronized(bookGroups) {
            // 检查书籍是否已存在，如果已存在则跳过前追加
            for (list in bookGroups) {
                if (list.bookSkuId == bookSkuId) {
                    Logger.warn(TAG, "appendListToStart: Skip adding book $bookSkuId, already exists")
                    return
                }
            }
            
            // 将新数据存入SparseArray，并在书籍列表头部插入
            positionToParagraphs.put(index, appendData)
            bookGroups.add(0, BookChapterData(bookSkuId, index, appendData.size, appendData))
            
            Logger.info(TAG, "appendListToStart: Added book $bookSkuId to start with ${appendData.size} paragraphs")
        }
        // 在主线程中通知UI更新 - 使用安全方法
        postNotifyDataSetChanged()
    }

    /**
     * Throws on an empty list or an empty first group; no bounds check is made here.
     */
    fun getFirstModel(): ShortParagraphBuf = bookGroups[0].paragraphs[0]
    /**
     * Takes the last paragraph of the last group, and throws when no group is loaded.
     */
    fun getLastModel(): ShortParagraphBuf = bookGroups[bookGroups.size - 1].run { paragraphs.last() }
    /**
     * Called by `getItemViewType` and by every bind, so the debug log line runs for each row
     * shown.
     */
    fun getModel(index: Int): ShortParagraphBuf = getWrapModel(index).buf.also {
        Logger.debug(TAG, "getModel: index=$index, model.chapterNumber=${it.chapterNumber}, model.type=${it.type}, model.offset=[${it.beginOffset}, ${it.endOffset}]")
    }

    override fun getItemViewType(index: Int): Int {
        // Returning -1 equals `TYPE_EMPTY`, so an out-of-range position is given the empty holder
        // rather than crashing.
        if (index < 0 || index >= itemCount) {
            Logger.error(TAG, "getItemViewType: Invalid position, position=$index, itemCount=$itemCount")
            return -1
        }
        // `getWrapModel` throws on an empty list; that case is caught here and also mapped to -1.
        return try {
            getModel(index).type
        } catch (e : Exception) {
            Logger.error(TAG, "getItemViewType: Error getting type for position=$index, error=${e.message}", e)
            -1
        }
    }

    fun onItemCleared(position: Int) {
    }

    // 清除所有数据和缓存
    fun clearAll() {
        // 1. 清除主线程Handler的所有回调
        mainHandler.removeCallbacksAndMessages(null)
        
        // 2. 清空key和value的映射关系
        positionToParagraphs.clear();
        
        // 3. 清空所有数据列表
        bookGroups.clear()
    }

    // 删除指定书籍的数据
    fun removeBook(bookSkuId: String) {
        // The whole lookup and removal runs under the lock, so no insert can run between finding
        // the book and removing it.
        synchronized(bookGroups) {
            // 1. 根据bookSkuId从lists列表中找到对应的书籍子列表，不存在则不做处理
            val targetList = findBook(bookSkuId) ?: return
            // Only the side-index entry under the found group's start key is removed, while
            // `removeAll` drops every group with this sku.
            val bookKey = targetList.startIndex // 获取书籍的起始位置键
            
            // 2. 从key-value映射中移除该书籍对应的缓存数据
            positionToParagraphs.remove(bookKey)
            
            // 3. 从lists列表中移除该书籍对应的子列表
            bookGroups.removeAll { it.bookSkuId == bookSkuId }

            Logger.info(TAG, "removeBook: Removed book $bookSkuId")
        }
        // 4. 通知UI更新
        postNotifyDataSetChanged()
    }

    // 替换当前所有数据为指定书籍
    fun replaceWithBook(bookSkuId: String, replaceData: List<ShortParagraphBuf>) {
        // Clears everything, then loads one book under the fixed key and start key 1. Empty data
        // leaves the adapter empty, but a refresh is still posted.
        synchronized(bookGroups) {
            // 1. 清空所有现有数据
            bookGroups.clear()
            positionToParagraphs.clear()
            
            // 2. 添加新书籍数据
            if (replaceData.isNotEmpty()) {
                // 将新数据存入SparseArray，并添加书籍数据
                positionToParagraphs.put(1, replaceData)
                bookGroups.add(BookChapterData(bookSkuId, 1, replaceData.size, replaceData), )
                Logger.info(TAG, "replaceWithBook: Replaced with book $bookSkuId, ${replaceData.size} paragraphs")
            }
        }
        // 在主线程中通知UI更新 - 使用安全方法
        postNotifyDataSetChanged()
    }

    /**
     * 清空现有数据并重新加载指定书籍的数据
     */
    fun reloadBook(position: Int, paras: List<ShortParagraphBuf>?, bookSkuId: String) {
        // Like `replaceWithBook`, except that the caller picks the start key; null or empty data
        // leaves zero rows.
        synchronized(bookGroups) {
            // 清空当前所有数据
            bookGroups.clear()
            positionToParagraphs.clear()
            
            // The book is added only when paragraphs exist; otherwise the cleared, empty state is
            // what the posted refresh shows.
            if (paras != null && paras.isNotEmpty()) {
                // 更新映射关系
                positionToParagraphs.put(position, paras)

                // 添加书籍数据
                bookGroups.add(BookChapterData(bookSkuId, position, paras.size, paras))
                Logger.info(TAG, "reloadList: Reloaded book $bookSkuId with ${paras.size} paragraphs")
            }
        }
        
        // 通知UI更新
        postNotifyDataSetChanged()
    }

    /**
     * 获取指定偏移量在章节中的位置
     * 优先按offset范围精确匹配，若offset落在某行范围内，返回该行的position和top
     * @param chapterNumber 章节号
     * @param offset 段落内的偏移量
     * @return 包含position和top的ShortScrollParams对象，position表示段落在列表中的位置索引，top表示精确行偏移量
     */
    fun getChapterPositionParams(chapterNumber: Int, offset: Int): ShortScrollParams {
        // 特殊处理：OFFSET_END (Int.MAX_VALUE)，滚动到书籍结束标记
        if (offset == Int.MAX_VALUE) {
            // For `Int.MAX_VALUE`, this is the first type-21 item in flat order, counted by
            // walking `paragraphs`. On an empty list, every later branch is skipped and the method
            // ends with (-1, -1).
            var currentPos = 0
            for (bookData in bookGroups) {
                for (item in bookData.paragraphs) {
                    if (item.type == 21) {
                        Logger.info(TAG, "getChapterPositionParams: OFFSET_END detected, found TYPE_BOOK_FINISHED at position=$currentPos")
                        return  ShortScrollParams(currentPos, 0)
                    }
                    currentPos++
                }
            }
            // 如果没有找到书籍结束标记，滚动到最后一个位置
            synchronized(bookGroups) {
                // With no type-21 item, the result is the last row by total count, for example 40
                // rows → position 39 with top 0.
                if (bookGroups.isNotEmpty()) {
                    val totalItems = bookGroups.sumOf { it.count }
                    val lastPosition = Math.max(0, totalItems - 1)
                    Logger.info(TAG, "getChapterPositionParams: OFFSET_END detected, no TYPE_BOOK_FINISHED found, returning last position=$lastPosition")
                    return ShortScrollParams(lastPosition, 0)
                }
            }
        }
        
        // offset=-2：跳转到第一个序言（类型19）
        if (offset == -2 && bookGroups.isNotEmpty()) {
            // 从列表中找到第一个序言类型
            var currentPos = 0
            // Offset -2 returns the first type-19 item across all books, or position 0 when there
            // is none.
            for (bookData in bookGroups) {
                for (item in bookData.paragraphs) {
                    if (item.type == 19) {
                        return ShortScrollParams(currentPos, 0)
                    }
                    currentPos++
                }
            }
            // 如果未找到序言，返回位置 0
            return ShortScrollParams(0, 0)
        }
        
        // offset=-3: 查找指定章节的章节名类型
        if (offset == -3) {
            // Offset -3 looks for the chapter-name row of the requested chapter. When it is
            // absent, the result is (0, 0), not the (-1, -1) "not found" result.
            try {
                var currentPos = 0
                for (bookData in bookGroups) {
                    for (item in bookData.paragraphs) {
                        if (item.chapterNumber == chapterNumber && item.type == TYPE_CHAPTER_NAME) {
                            return ShortScrollParams(currentPos, 0)
                        }
                        currentPos++
                    }
                }
                return ShortScrollParams(0, 0)
            } catch (e: Exception) {
                Logger.error(TAG, "getChapterPositionParams: offset=-3 error", e)
                return ShortScrollParams(0, 0)
            }
        }
        
        // 特殊处理：首次开书（chapter=1, offset=0）且第一个段落为序言时，直接使用 position=0
        if (chapterNumber == 1 && offset == 0 && bookGroups.isNotEmpty()) {
            // When the list opens on chapter 1 at offset 0 and the very first row is a preface,
            // position 0 is used so the preface is shown rather than the chapter's text.
            val firstItem = bookGroups.firstOrNull()?.paragraphs?.firstOrNull()
            if (firstItem?.type == 19) {
                Logger.info(TAG, "getChapterPositionParams: First open with chapter=1, offset=0, returning position=0 (preface)")
                return ShortScrollParams(0, 0)
            }
        }

        // Counts one position per paragraph across every group in order, so it matches adapter
        // positions while each group's `count` equals its paragraph count.
        var currentPosition = 0
        for (bookData in bookGroups) {
            // Reset for each group, so if a chapter appears in more than one book, the first book
            // that holds it decides the result.
            var chapterStartPos = -1

            for (item in bookData.paragraphs) {
                if (item.chapterNumber == chapterNumber) {
                    if (chapterStartPos < 0) {
                        chapterStartPos = currentPosition
                        Logger.info(TAG, "getChapterPositionParams: Found first paragraph of chapter=$chapterNumber at position=$currentPosition, type=${item.type}, offset=[${item.beginOffset}, ${item.endOffset}]")
                    }

                    // A type-20 item inside the chapter returns at once whatever the offset, and
                    // this check runs before offset matching, so a mask before the target text
                    // wins.
                    if (item.type == 20) {
                        Logger.info(TAG, "getChapterPositionParams: Found TYPE_BOOK_END_MASK at position=$currentPosition for chapter=$chapterNumber")
                        return ShortScrollParams(currentPosition, 0)
                    }

                    when {
                        // offset > 0：查找有效文本内容
                        offset > 0 -> {
                            // 檢查是否是 preface 的 offset（1000-1099）
                            if (offset >= 1000 && offset < 1100 && item.type == 19) {
                                // An offset from 1000 to 1099 is matched only against a type-19
                                // item of this chapter.
                                Logger.info(TAG, "getChapterPositionParams: Preface offset, returning position=$currentPosition")
                                return ShortScrollParams(currentPosition, 0)
                            }
                            
                            // 检查offset是否在段落范围内（仅处理文本类型）
                            if (item.type == 0 &&
                                offset >= item.beginOffset && offset <= item.endOffset) {

                                // 如果offset正好是段落起始偏移量，直接返回该段落
                                if (offset == item.beginOffset) {
                                    // An exact start hit needs no line lookup, so the top is 0.
                                    Logger.info(TAG, "getChapterPositionParams: Found exact match at paragraph start, position=$currentPosition")
                                    return ShortScrollParams(currentPosition, 0)
                                }

                                // 遍历段落的所有行，找到包含该offset的行
                                for (line in item.runs) {
                                    // For example, offset 150 in a paragraph spanning 100–300
                                    // whose second line spans 140–190 returns that paragraph's
                                    // position with the second line's `bounds.top`. The ends of
                                    // each line range count as inside it.
                                    if (offset >= line.beginOffset && offset <= line.endOffset) {
                                        val lineTop = line.bounds.top
                                        Logger.info(TAG, "getChapterPositionParams: Found offset in line, position=$currentPosition, top=$lineTop")
                                        return ShortScrollParams(currentPosition, lineTop)
                                    }
                                }

                                // 如果在段落范围内但找不到具体行，使用段落起始位置
                                Logger.warn(TAG, "getChapterPositionParams: Offset in paragraph range but no matching line, using paragraph start, position=$currentPosition")
                                // The paragraph range matched but no line did, for example when
                                // `runs` is empty, so the paragraph's start is used.
                                return ShortScrollParams(currentPosition, 0)
                            }
                        }
                        // offset = 0 或 -1：返回章节的第一个段落
                        offset == 0 || offset == -1 -> {
                            // This returns on the first item of the chapter, of any type, so it
                            // gives the same position as `chapterStartPos`.
                            Logger.info(TAG, "getChapterPositionParams: offset=$offset, returning first paragraph position=$currentPosition")
                            return ShortScrollParams(currentPosition, 0)
                        }
                    }
                }
                currentPosition++
            }

            // 如果找到了章节但未匹配到offset，返回章节首段落位置
            if (chapterStartPos >= 0) {
                // This covers positive offsets that fall outside every type-0 range, and negative
                // offsets other than -1, -2 and -3, which match no branch above.
                Logger.info(TAG, "getChapterPositionParams: Found chapter=$chapterNumber at position=$chapterStartPos, offset=$offset, returning chapter start position")
                return ShortScrollParams(chapterStartPos, 0)
            }
        }

        // (-1, -1) means the chapter is in none of the loaded books.
        Logger.warn(TAG, "getChapterPositionParams: Chapter $chapterNumber not found, returning UNKNOWN")
        return ShortScrollParams(-1, -1)
    }

    /**
     * 按起始索引查找书籍，找不到时按包含的章节号查找
     */
    fun findBookByIndex(index: Int): BookChapterData? {
        // The first pass matches a group's start key; only when that fails is the same number
        // taken as a chapter number.
        for (bookData in bookGroups) {
            if (bookData.startIndex == index) {
                return bookData
            }
        }
        for (bookData in bookGroups) {
            for (item in bookData.paragraphs) {
                if (item.chapterNumber == index) {
                    return bookData
                }
            }
        }
        return null
    }

    /**
     * The second value in the result is the item's index within its own group, not its adapter
     * position.
     */
    fun getWrapModel(index: Int): ShortParagraphWrapBuf {
        synchronized(bookGroups) {
            // 檢查 lists 是否為空
            if (bookGroups.isEmpty()) {
                Logger.error(TAG, "getWrapModel: lists is empty, index=$index")
                throw IndexOutOfBoundsException("Cannot get model from empty list, index=$index")
            }
            
            // Any negative index is answered with the very first item, at child index 0.
            if (index < 0) {
                return ShortParagraphWrapBuf(this.bookGroups[0].paragraphs[0], 0)
            }
            
            // 檢查索引是否超出範圍
            val totalCount = bookGroups.sumOf { it.count }
            // An index past the end gives the last item of the last group instead of throwing.
            if (index >= totalCount) {
                Logger.error(TAG, "getWrapModel: index out of bounds, index=$index, totalCount=$totalCount")
                // 返回最後一個有效項目，而不是拋出異常
                val lastBook = bookGroups.last()
                return ShortParagraphWrapBuf(lastBook.paragraphs.last(), lastBook.paragraphs.size - 1)
            }
            
            // 在二维列表中搜索索引
            var currentIndex = 0
            var realChildIndex = 0
            var realGroupIndex = 0
            var isFound = false

            // Worked case: groups with counts 5 and 8 and index 7. In group 0, 7 < 5 fails and
            // `currentIndex` becomes 5; in group 1, 7 < 13 holds, so the result is group 1, child
            // 2.
            bookGroups.forEachIndexed { i, list ->
                if (!isFound) {
                    // 検查目標索引是否在當前組中
                    if (index < list.count + currentIndex) {
                        realGroupIndex = i
                        realChildIndex = index - currentIndex
                        isFound = true
                    } else {
                        currentIndex += list.count
                    }
                }
            }

            // 若找到有效的子列表和子項目，返回對應的項目
            if (isFound && realGroupIndex < bookGroups.size) {
                val targetList = bookGroups[realGroupIndex].paragraphs
                // 再次驗證索引有效性
                if (realChildIndex >= targetList.size) {
                    Logger.error(TAG, "getWrapModel: Child index out of bounds, realChildIndex=$realChildIndex, paragraphs.size=${targetList.size}")
                    realChildIndex = targetList.size - 1
                }
                
                return ShortParagraphWrapBuf(targetList[realChildIndex], realChildIndex)
            }
            
            // 若未找到有效索引，返回最後一個條目（而不是丟出異常）
            Logger.error(TAG, "getWrapModel: Failed to find valid position, index=$index, isFound=$isFound, realGroupIndex=$realGroupIndex, lists.size=${bookGroups.size}")
            // Reached only when no group matched, so it takes the same last-item result as an
            // index past the end.
            val lastBook = bookGroups.last()
            return ShortParagraphWrapBuf(lastBook.paragraphs.last(), lastBook.paragraphs.size - 1)
        }
    }

    /**
     * The base `Adapter` implementation calls the two-argument `onBindViewHolder`, which is empty
     * here, so all binding work is done in this overload.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)

        // 使用当前位置安全地获取数据
        val currentPosition = holder.bindingAdapterPosition
        
        // 验证位置有效性
        if (currentPosition < 0 || currentPosition >= itemCount) {
            // `bindingAdapterPosition` is -1 when the holder is no longer bound to a position, and
            // that case is rejected here.
            Logger.error(TAG, "onBindViewHolder: Invalid position, currentPosition=$currentPosition, itemCount=$itemCount")
            return
        }
        
        try {
            val itemModel = getModel(currentPosition)
            
            // Only the first payload is read. A payload of `1` calls `onItemClick` for types that
            // `PageTurnUtils.isFirstTwo` accepts and does nothing for the rest. Any other payload,
            // and a full bind with no payloads, calls `onItemLongClick`.
            val payload = payloads.getOrNull(0)
            if (payload is Int && payload == 1) {
                if (PageTurnUtils.isFirstTwo(itemModel.type) && holder is ShortItemActionListener) {
                    holder.onItemClick(itemModel, payload)
                }
            } else if (holder is ShortItemActionListener) {
                holder.onItemLongClick(itemModel)
            }
        } catch (error: Exception) {
            Logger.error(TAG, "onBindViewHolder: Error binding position=$currentPosition, error=${error.message}", error)
        }
    }

    /**
     * Left empty because the payload overload does all the binding.
     */
    override fun onBindViewHolder(holder: ViewHolder, index: Int) {
    }

    /**
     * The view types come from `getModel(...).type`. The -1 that `getItemViewType` returns on
     * errors selects the empty holder, and any value not listed falls to the error fill-rect
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            TYPE_EMPTY -> ShortItemEmptyHolder(ItemEmptyBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            0 -> ShortItemParagraphHolder(ItemShortParagraphBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            TYPE_CHAPTER_NAME -> ShortItemChapterNameHolder(ItemShortChapterNameBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            11 -> ShortItemPSpaceHolder(ItemShortPSpaceBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            14 -> ShortItemVipFillRectHolder(ItemShortVipFillRectBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            19 -> ShortItemPrefaceHolder(ItemPrefaceBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            20 -> ShortItemBookEndMaskHolder(ItemShortBookEndMaskBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            21 -> ShortItemBookFinishedHolder(ItemShortBookFinishedBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            
            else -> ShortItemErrorFillRectHolder(ItemShortErrorFillRectBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    /**
     * 获取指定书籍的段落数量
     */
    // ---- calls of the vertical view ----

    fun getItem(position: Int): ShortParagraphBuf = getModel(position)

    /** The book group holding [chapterNumber], or null when it is not in the list. */
    fun getChapterData(chapterNumber: Int): BookChapterData? = synchronized(bookGroups) {
        // Compares with `getChapterNumber()` and returns the first group, in group order, that has
        // any paragraph in that chapter.
        bookGroups.firstOrNull { group -> group.paragraphs.any { it.getChapterNumber() == chapterNumber } }
    }

    fun getFirstChapterData(): ShortParagraphBuf = getFirstModel()

    /**
     * Delegates to `getChapterPositionParams`, so the special offsets (`Int.MAX_VALUE`, -2, -3, 0,
     * -1) keep the same meanings.
     */
    fun findPosition(chapterNumber: Int, offset: Int): ShortScrollParams = getChapterPositionParams(chapterNumber, offset)

    /**
     * Looks up the chapter of the row at `position` and returns that chapter's first row, using
     * offset 0.
     */
    fun getItemPosition(position: Int): ShortScrollParams =
        getChapterPositionParams(getModel(position).chapterNumber, 0)

    /** Adds a book's paragraphs after the books already listed. */
    fun addChapter(chapterNumber: Int, paragraphs: List<ShortParagraphBuf>?, bookSkuId: String) =
        appendBookToEnd(bookGroups.size, paragraphs, bookSkuId)

    /**
     * Delegates to `prependBookToStart`, so a book that is already loaded, or an empty list,
     * leaves the data unchanged.
     */
    fun prependChapter(chapterNumber: Int, paragraphs: List<ShortParagraphBuf>?, bookSkuId: String) =
        prependBookToStart(paragraphs, bookSkuId)

    /**
     * Posts a full refresh, so the end-mask row is rebound along with every other row.
     */
    fun refreshBookEndMask() = refreshItems()

    fun getBookItemCount(bookSkuId: String): Int {
        // Returns 0 when the book is not loaded, the same as for a book with no rows.
        return findBook(bookSkuId)?.count ?: 0
    }

    /**
     * 获取指定书籍的起始位置
     */
    fun getBookStartPosition(bookSkuId: String): Int {
        // A running total of earlier groups' counts gives the adapter position of the book's first
        // row; for example, with counts 5 and 8, the second book starts at 5. Returns -1 when the
        // book is not loaded.
        var startIndex = 0
        for (list in bookGroups) {
            if (list.bookSkuId == bookSkuId) {
                return startIndex
            }
            startIndex += list.count
        }
        return -1
    }

    /**
     * 根据书籍ID查找书籍数据
     */
    fun findBook(bookSkuId : String) = bookGroups.firstOrNull { it.bookSkuId == bookSkuId }

    /**
     * 获取指定位置之前书籍数据的item总数
     */
    fun getItemOffsetOfBook(index: Int) = bookGroups.filterIndexed { i, _ -> i < index }.sumOf { it.count }

    /**
     * 将书籍数据追加到书籍列表尾部
     */
    fun appendBookToEnd(index: Int, appendData: List<ShortParagraphBuf>?, bookSkuId: String) {
        // Null or empty data is logged and dropped, with no notification.
        if (appendData.isNullOrEmpty()) {
            Logger.warn(TAG, "appendListToEnd: Data is null or empty for book $bookSkuId (index=$index)")
            return
        }

        synchronized(bookGroups) {
            // 检查书籍是否已存在，如果已存在或列表为空则跳过后追加
            val hasBookData = containsBookSku(bookSkuId)
            // Appending needs at least one loaded book and a sku that is not already loaded;
            // either failure logs and returns with no notification.
            if (hasBookData || bookGroups.isEmpty()) {
                Logger.warn(TAG, "appendListToEnd: Skip adding book $bookSkuId (index=$index), hasBookData=$hasBookData, lists.isEmpty()=${bookGroups.isEmpty()}")
                return
            }
            
            // 获取当前总项目数量，用于日志
            val currentTotalCount = bookGroups.sumOf { it.count }
            
            // 将新数据存入SparseArray，并在书籍列表尾部添加
            positionToParagraphs.put(index, appendData)
            // Added as the last group, keyed by `index`; `addChapter` passes the group count
            // before the add as that index.
            bookGroups.add(BookChapterData(bookSkuId, index, appendData.size, appendData))

            Logger.info(TAG, "appendListToEnd: Added book $bookSkuId (index=$index) with ${appendData.size} paragraphs, oldCount=$currentTotalCount")
        }
        postNotifyDataSetChanged()
    }

    /**
     * `TYPE_EMPTY` doubles as the error value of `getItemViewType`, so both invalid positions and
     * empty rows get the empty holder.
     */
    companion object {
        const val TYPE_EMPTY = -1
        const val TYPE_CHAPTER_NAME = 1
    }
}

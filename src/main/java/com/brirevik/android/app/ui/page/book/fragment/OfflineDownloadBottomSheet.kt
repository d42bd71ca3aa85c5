/*
 * A bottom sheet with no layout of its own that observes a view model shared with the host
 * activity and logs each value from five flows: download state, progress, unlock state, batch
 * results and chapter events. newInstance stores the book SKU ID and chapter in the arguments
 * Bundle, and onCreate reads them back into fields. onViewCreated then starts the collectors on
 * the view lifecycle, so they run only while the sheet is at least STARTED and restart each time
 * it returns to that state. Only a Completed or Cancelled download state closes the sheet; every
 * other value is only logged.
 */
package com.brirevik.android.app.ui.page.book.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brirevik.android.app.ui.page.book.viewmodel.BookEvent
import com.brirevik.android.app.ui.page.book.viewmodel.DownloadCompleteResult
import com.brirevik.android.app.ui.page.book.viewmodel.DownloadProgress
import com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadState
import com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadViewModel
import com.brirevik.android.app.ui.page.book.viewmodel.UnlockState
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import logging.Logger

/**
 * 离线下载底部弹窗
 *
 * - 使用 Flow 的 collect 方式观察状态（结构化并发）
 * - 使用 ViewModel 进行状态管理
 * - 记录下载状态、进度、解锁状态和章节事件
 */
@AndroidEntryPoint
class OfflineDownloadBottomSheet : Hilt_OfflineDownloadBottomSheet() {

    /**
     * activityViewModels scopes the instance to the host activity, so this sheet shares it with
     * any other screen of that activity that asks for the same type, and its state outlives the
     * sheet.
     */
    private val viewModel: OfflineDownloadViewModel by activityViewModels()

    // 参数
    private var bookSkuId: String = ""
    /**
     * Keeps 0 when no chapter argument was supplied.
     */
    private var currentChapter: Int = 0

    /**
     * The values go into the arguments Bundle rather than a constructor because the system
     * restores arguments when it recreates a fragment, and it does that through the no-argument
     * constructor.
     */
    companion object Factory {

        /**
         * Used as the log tag for every message in this class.
         */
        const val TAG = "OfflineDownloadBottomSheet"

        // 参数 Key
        const val ARG_BOOK_SKU_ID = "book_sku_id"
        /**
         * These keys must match between newInstance and onCreate, or onCreate falls back to its
         * defaults.
         */
        const val ARG_CURRENT_CHAPTER = "current_chapter"

        /**
         * 创建 OfflineDownloadBottomSheet 实例
         *
         * @param bookSkuId 书籍 SKU ID
         * @param currentChapter 当前阅读章节
         */
        fun newInstance(bookSkuId: String, currentChapter: Int): OfflineDownloadBottomSheet {
            return OfflineDownloadBottomSheet().apply {
                arguments = Bundle().apply {
                    putString(ARG_BOOK_SKU_ID, bookSkuId)
                    putInt(ARG_CURRENT_CHAPTER, currentChapter)
                }
            }
        }
    }

    // ==================== 生命周期 ====================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getString gives null when arguments is null or the key is absent, and both cases end up
        // as an empty string.
        bookSkuId = arguments?.getString(ARG_BOOK_SKU_ID) ?: ""
        // getInt already returns 0 for an absent key, so the ?: 0 only applies when arguments
        // itself is null.
        currentChapter = arguments?.getInt(ARG_CURRENT_CHAPTER) ?: 0
    }

    /**
     * The bare View gives the sheet empty content while still creating the view lifecycle that the
     * collectors are bound to.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 不加载布局
        return View(inflater.context)
    }

    /**
     * viewLifecycleOwner is only available from here on, which is why the observers are set up
     * here rather than in onCreate.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupObservers()
    }

    /**
     * 初始化视图
     */
    private fun setupViews() {}

    /**
     * 设置 Flow 观察者（结构化并发方式）
     */
    private fun setupObservers() {
        // 使用 viewLifecycleOwner.lifecycleScope（而非 lifecycleScope）
        // 协程会在 View 可见时启动，View 销毁时自动取消，避免资源泄漏
        viewLifecycleOwner.lifecycleScope.launch {
            // 统一观察状态，Fragment 生命周期变化时自动暂停/恢复 Flow 收集
            repeatOnLifecycle(Lifecycle.State.STARTED) {

                // 并发收集下载状态
                launch {
                    // Each collect suspends until its flow ends, so every flow has its own child
                    // launch; collecting them one after another in a single coroutine would stop
                    // the later flows from ever being read.
                    viewModel.downloadStateFlow.collect { state ->
                        handleDownloadState(state)
                    }
                }

                // 并发收集下载进度
                launch {
                    viewModel.progressFlow.collect { progress ->
                        handleProgress(progress)
                    }
                }

                // 并发收集解锁状态
                launch {
                    viewModel.unlockStateFlow.collect { state ->
                        handleUnlockState(state)
                    }
                }

                // 并发收集下载批次完成结果
                launch {
                    viewModel.eventFlow.collect { result ->
                        handleBatchResult(result)
                    }
                }

                //  统一处理所有章节事件
                launch {
                    viewModel.chapterFlow.collect { event ->
                        handleChapterEvent(event)
                    }
                }
            }
        }
    }

    // ==================== 状态处理 ====================

    /**
     * 处理下载状态变化
     */
    private fun handleDownloadState(state: OfflineDownloadState) {
        // Branches are matched by type, and only Completed and Cancelled end the sheet.
        when (state) {
            is com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadState.Idle -> {
                Logger.d(TAG, "状态: 空闲")
            }
            is com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadState.Downloading -> {
                Logger.i(TAG, "状态: 下载中")
            }
            is com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadState.Paused -> {
                Logger.i(TAG, "状态: 已暂停")
            }
            is com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadState.Completed -> {
                // 下载完成，关闭弹窗
                Logger.i(TAG, "下载完成: ${state.successCount} 章")
                // Dismissing ends the view lifecycle, which cancels the scope and stops all five
                // collectors together.
                dismiss()
            }
            is com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadState.CompletedWithErrors -> {
                // Unlike Completed, this case leaves the sheet open.
                Logger.w(TAG, "下载完成但有错误: 成功 ${state.successCount}, 失败 ${state.failedCount}")
            }
            is com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadState.Cancelled -> {
                Logger.i(TAG, "下载已取消")
                dismiss()
            }
            is com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadState.Error -> {
                Logger.e(TAG, "下载错误: ${state.message}")
            }
        }
    }

    /**
     * 处理下载进度变化
     */
    private fun handleProgress(progress: DownloadProgress) {
        // Skips progress values whose total is 0, so nothing like 0/0 is logged before a total is
        // known.
        if (progress.totalCount > 0) {
            Logger.d(
                TAG,
                "进度: ${progress.progressPercent}% (${progress.downloadedCount}/${progress.totalCount})"
            )
        }
    }

    /**
     * 处理解锁状态变化
     */
    private fun handleUnlockState(state: UnlockState) {
        // Any UnlockState other than the three handled types goes to the empty else branch and is
        // ignored.
        when (state) {
            is com.brirevik.android.app.ui.page.book.viewmodel.UnlockState.Unlocking -> {
                Logger.i(TAG, "正在解锁: ${state.unlockCount} 章")
            }
            is com.brirevik.android.app.ui.page.book.viewmodel.UnlockState.Success -> {
                Logger.i(TAG, "解锁成功: ${state.unlockedCount} 章")
            }
            is com.brirevik.android.app.ui.page.book.viewmodel.UnlockState.Failed -> {
                Logger.e(TAG, "解锁失败: ${state.message}")
            }
            else -> {}
        }
    }

    /**
     * 处理下载完成事件
     */
    private fun handleBatchResult(result: DownloadCompleteResult) {
        // isSuccess selects the log level: true logs at info level with the success count, and
        // false logs a warning with both the success and failure counts.
        if (result.isSuccess) {
            Logger.i(TAG, "全部下载成功: ${result.successCount} 章")
        } else {
            Logger.w(TAG, "下载完成但有失败: 成功 ${result.successCount}, 失败 ${result.failedCount}")
        }
    }

    /**
     *
     * 处理章节相关事件
     */
    private fun handleChapterEvent(event: BookEvent) {
        // Every branch only writes a log line and changes no state in this sheet.
        when (event) {
            // 章节解锁完成
            is BookEvent.ChapterUnlocked -> {
                Logger.i(TAG, "章节已解锁: ${event.count} 章，刷新目录")
            }
            // 单个章节下载完成
            is BookEvent.ChapterDownloaded -> {
                Logger.d(TAG, "章节 ${event.chapterNumber} 下载完成")
            }
            // 章节内容状态更新
            is BookEvent.ChapterContentUpdated -> {
                Logger.i(TAG, "章节内容已更新")
            }
            // 下载完成
            is BookEvent.DownloadCompleted -> {
                Logger.i(TAG, "下载任务完成")
            }
        }
    }
}

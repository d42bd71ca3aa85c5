/*
 * Connects an OfflineDownloadViewModel to an Android activity. It starts chapter update checks,
 * offers a menu of download scopes, and turns the view model's state and event flows into logs,
 * toasts, dialogs and caller-supplied refresh callbacks. Each dialog button handler is a private
 * method that first acts on the view model and then reports the click with
 * SensorsDataAutoTrackHelper.trackDialog. The flow collectors run inside
 * repeatOnLifecycle(STARTED), so they stop when the activity falls below STARTED and start again
 * when it returns. The only state kept between emissions is the dialog reference captured in
 * showDownloadProgressDialog.
 */
package com.brirevik.android.app.ui.page.book.integration

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.brirevik.android.app.ui.page.book.viewmodel.BookEvent
import com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadState
import com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.coroutines.launch
import logging.Logger

/**
 * 离线下载集成示例
 * 
 * 展示如何使用OfflineDownloadViewModel
 * 
 * 功能：
 * 1. 检查章节更新时自动下载新章节
 * 2. 下载书籍、后续N章、到结尾、所有免费章节、所有已解锁章节
 * 3. 支持取消下载
 * 4. 显示下载进度和状态
 */
class OfflineDownloadIntegrationExample {
    
    companion object {
        /**
         * Tag passed to every Logger call in this class.
         */
        const val logTag = "OfflineDownloadIntegration"
    }
    
    class Placeholder
    
    /**
     * OnResume中的集成逻辑
     */
    fun checkChapterUpdatesOnResume(
        activity: AppCompatActivity,
        viewModel: OfflineDownloadViewModel,
        bookSkuId: String
    ) {
        // Runs in the activity's lifecycleScope, so the check is cancelled when the activity is
        // destroyed, and this method returns without waiting for it.
        activity.lifecycleScope.launch {
            viewModel.checkAndDownloadUpdatedChapters(bookSkuId)
        }
    }
    
    /**
     * 显示下载进度的AlertDialog
     */
    fun buildProgressDialog(
        activity: AppCompatActivity,
        viewModel: OfflineDownloadViewModel,
        bookSkuId: String
    ): androidx.appcompat.app.AlertDialog {
        // The dialog is built here but not shown. Because setCancelable(false) blocks back-press
        // and outside-tap dismissal, the user can close it only with the cancel button, which also
        // cancels the download. Otherwise it closes when showDownloadProgressDialog sees a
        // terminal state.
        val progressDialog = androidx.appcompat.app.AlertDialog.Builder(activity)
            .setTitle("正在下载")
            .setMessage("请稍候...")
            .setNegativeButton("取消") { dialog, which ->
                onCancelDialogClick(viewModel, bookSkuId, dialog, which)
            }
            .setCancelable(false)
            .create()
        
        return progressDialog
    }

    /**
     * The handler cancels the download and then records the click, with which holding the negative
     * button's index. AlertDialog dismisses itself after the button click.
     */
    @SensorsDataInstrumented
    private fun onCancelDialogClick(
        viewModel: OfflineDownloadViewModel,
        bookSkuId: String,
        dialog: android.content.DialogInterface,
        which: Int
    ) {
        viewModel.cancelDownload(bookSkuId)
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }

    /**
     * 在Activity中设置观察者的完整示例
     */
    fun setupObserversInActivity(
        activity: androidx.fragment.app.FragmentActivity,
        viewModel: OfflineDownloadViewModel,
        onRefreshTOC: () -> Unit,
        onRefreshBook: () -> Unit,
        onReloadChapter: () -> Unit
    ) {
        // Each call adds its own pair of collectors. Calling this twice for one activity makes
        // every toast and callback fire twice.
        activity.lifecycleScope.launch {
            // Suspends until the activity is destroyed. Each time it reaches STARTED the two child
            // collectors are launched again, and they are cancelled on STOP.
            activity.repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.STARTED) {
                // 观察下载状态
                launch {
                    // Only Completed and Error reach the user. Downloading is just logged, and any
                    // other state, such as Cancelled, falls into the empty else.
                    viewModel.downloadStateFlow.collect { state ->
                        when (state) {
                            is OfflineDownloadState.Downloading -> {
                                // 下载中
                                Logger.info(logTag, "下载中: ${state.bookSkuId}")
                            }
                            is OfflineDownloadState.Completed -> {
                                // 下载完成
                                Logger.info(logTag, "下载完成: ${state.successCount} 章")
                                Toast.makeText(
                                    activity,
                                    "下载完成: ${state.successCount} 章",
                                    Toast.LENGTH_SHORT
                                ).show()
                                // Refreshes the book after every Completed state, whatever
                                // successCount is, including zero.
                                onRefreshBook()
                            }
                            is OfflineDownloadState.Error -> {
                                // 下载错误
                                Logger.error(logTag, "下载错误: ${state.message}")
                                Toast.makeText(
                                    activity,
                                    state.message,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            else -> {}
                        }
                    }
                }
                
                // 观察章节事件
                launch {
                    // Maps three event types to the three callbacks and ignores all other events.
                    viewModel.chapterFlow.collect { event ->
                        when (event) {
                            is BookEvent.ChapterUnlocked -> {
                                Logger.info(logTag, "章节已解锁，刷新目录")
                                onRefreshTOC()
                            }
                            is BookEvent.ChapterContentUpdated -> {
                                Logger.info(logTag, "章节内容已更新")
                                onReloadChapter()
                            }
                            is BookEvent.DownloadCompleted -> {
                                Logger.info(logTag, "下载完成，刷新书籍")
                                onRefreshBook()
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 在Activity中实现下载选项菜单
     */
    fun showDownloadOptions(
        activity: AppCompatActivity,
        viewModel: OfflineDownloadViewModel,
        bookSkuId: String,
        chapterType: Int
    ) {
        // 检查是否已下载
        val isDownloaded = viewModel.isBookDownloaded(bookSkuId)
        
        // A book that is already downloaded gets only a toast, so none of the seven options can be
        // started for it from here.
        if (isDownloaded) {
            Toast.makeText(activity, "本书已下载", Toast.LENGTH_SHORT).show()
            return
        }
        
        // 显示选项菜单
        val options = arrayOf(
            "下载整本书",
            "下载后续10章",
            "下载后续20章",
            "下载后续50章",
            "下载到结尾",
            "下载免费章节",
            "下载已解锁章节"
        )

        // setItems dismisses the menu when a row is tapped and passes the row index as which. The
        // order of options must match the branches in onDownloadOptionSelected.
        androidx.appcompat.app.AlertDialog.Builder(activity)
            .setTitle("选择下载方式")
            .setItems(options) { dialog, which ->
                onDownloadOptionSelected(viewModel, bookSkuId, chapterType, dialog, which)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    @SensorsDataInstrumented
    private fun onDownloadOptionSelected(
        viewModel: OfflineDownloadViewModel,
        bookSkuId: String,
        chapterType: Int,
        dialog: android.content.DialogInterface,
        which: Int
    ) {
        // Example: tapping the third row gives which = 2, which calls
        // downloadNextChapters(bookSkuId, chapterType, 20). An index outside 0..6 starts nothing,
        // but the click is still tracked below.
        when (which) {
            0 -> viewModel.startDownloadBook(bookSkuId)
            1 -> viewModel.downloadNextChapters(bookSkuId, chapterType, 10)
            2 -> viewModel.downloadNextChapters(bookSkuId, chapterType, 20)
            3 -> viewModel.downloadNextChapters(bookSkuId, chapterType, 50)
            4 -> viewModel.downloadRemainingChapters(bookSkuId, chapterType)
            5 -> viewModel.downloadAllFreeChapters(bookSkuId)
            6 -> viewModel.downloadAllUnlockedChapters(bookSkuId)
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }
    
    /**
     * 显示下载进度对话框
     */
    fun showDownloadProgressDialog(
        activity: AppCompatActivity,
        viewModel: OfflineDownloadViewModel,
        bookSkuId: String
    ) {
        // Declared outside repeatOnLifecycle, so the reference survives collector restarts. A
        // dialog shown before STOP is still known, and it is not shown a second time after START.
        var progressDialog: androidx.appcompat.app.AlertDialog? = null
        
        activity.lifecycleScope.launch {
            activity.repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.STARTED) {
                launch {
                    // Repeated Downloading emissions reuse the existing dialog because of the null
                    // check. Completed, Cancelled and Error all close it.
                    viewModel.downloadStateFlow.collect { state ->
                        when (state) {
                            is OfflineDownloadState.Downloading -> {
                                // 显示进度对话框
                                if (progressDialog == null) {
                                    // If cancel is tapped here, the dialog closes itself, but
                                    // progressDialog stays non-null until a terminal state
                                    // arrives. Until then, later Downloading states will not show
                                    // a new dialog.
                                    progressDialog = buildProgressDialog(
                                        activity,
                                        viewModel,
                                        bookSkuId
                                    )
                                    progressDialog?.show()
                                }
                            }
                            is OfflineDownloadState.Completed,
                            is OfflineDownloadState.Cancelled,
                            is OfflineDownloadState.Error -> {
                                // 关闭进度对话框
                                progressDialog?.dismiss()
                                // Clearing the reference lets the next Downloading state build and
                                // show a fresh dialog.
                                progressDialog = null
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Backs the neutral button of the task info dialog. It pauses the download and then records
     * the click.
     */
    @SensorsDataInstrumented
    private fun onPauseDownloadClick(
        viewModel: OfflineDownloadViewModel,
        bookSkuId: String,
        dialog: android.content.DialogInterface,
        which: Int
    ) {
        viewModel.pauseDownload(bookSkuId)
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }

    /**
     * Backs the negative button of the task info dialog. It has the same effect as
     * onCancelDialogClick, but for the info dialog instead of the progress dialog.
     */
    @SensorsDataInstrumented
    private fun onCancelTaskClick(
        viewModel: OfflineDownloadViewModel,
        bookSkuId: String,
        dialog: android.content.DialogInterface,
        which: Int
    ) {
        viewModel.cancelDownload(bookSkuId)
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }
    
    /**
     * 显示下载任务信息
     */
    fun showTaskInfoDialog(
        activity: AppCompatActivity,
        viewModel: OfflineDownloadViewModel,
        bookSkuId: String
    ) {
        // A null result means the view model has no task for this book. The method then shows a
        // toast and no dialog.
        val task = viewModel.getDownloadTask(bookSkuId)
        
        if (task == null) {
            Toast.makeText(activity, "没有下载任务", Toast.LENGTH_SHORT).show()
            return
        }
        
        // trimIndent strips the shared leading whitespace so each field starts its own line.
        // progress is printed as given, followed by a percent sign.
        val message = """
            下载状态: ${task.state}
            进度: ${task.progress}%
            已下载: ${task.downloadedCount}/${task.chapterCount}
            失败: ${task.failedCount}
            已解锁: ${task.unlockedCount}
        """.trimIndent()
        
        // Three buttons: the positive one only closes the dialog, the neutral one pauses the task
        // and the negative one cancels it. Every button closes the dialog.
        androidx.appcompat.app.AlertDialog.Builder(activity)
            .setTitle("下载任务信息")
            .setMessage(message)
            .setPositiveButton("确定", null)
            .setNeutralButton("暂停") { dialog, which ->
                onPauseDownloadClick(viewModel, bookSkuId, dialog, which)
            }
            .setNegativeButton("取消下载") { dialog, which ->
                onCancelTaskClick(viewModel, bookSkuId, dialog, which)
            }
            .show()
    }
}

/*
 * Shows a bottom sheet with two lists, downloadable quality timbres and system timbres, and passes
 * the user's pick to the caller. Downloads for the quality items go through the shared
 * AudioBookManager singleton. Construction inflates the binding and registers a
 * TimbreDownloadCallback with the manager, and onCreate sets the content and builds both lists in
 * setupViews. Row selections go to onVoiceToneSelected and close the sheet, while download actions
 * go through handleDownloadState to the manager. The manager reports progress and results back
 * through the callback, which switches to the UI thread to update the adapters and the download
 * hint.
 */
package com.brirevik.android.app.ui.page.audio.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.toast.Toaster
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.data.model.TimbreBean
import com.brirevik.android.app.databinding.BottomSheetVoiceToneDialogBinding
import com.brirevik.android.app.ui.page.audio.dialog.adapter.VoiceToneAdapter
import com.brirevik.android.app.ui.page.audio.dialog.adapter.VoiceToneSystemAdapter
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager
import com.brirevik.android.app.ui.page.audio.widget.DownloadState
import com.brirevik.android.app.ui.page.book.widget.dialog.NavigationBarAdaptiveBottomSheetDialog
import java.lang.ref.WeakReference

class VoiceToneBottomSheetDialog constructor(
    private val mContext: Context,
    private val downloadEnabled: Boolean,
    private val qualityTimbreList: List<TimbreBean>,
    private val systemSoundList: List<TimbreBean>,
    private val selectedTimbreId: String? = null,
    private val onVoiceToneSelected: (TimbreBean) -> Unit = {},
    private val onDismissCallback: (() -> Unit)? = null,
    private val onActionClick: (() -> Unit)? = null
) : NavigationBarAdaptiveBottomSheetDialog(mContext) {

    // Inflated at construction rather than in onCreate, so the callback registered in init and
    // scrollToPosition can reach the views through the dialog reference.
    var binding: BottomSheetVoiceToneDialogBinding = BottomSheetVoiceToneDialogBinding.inflate(layoutInflater)
    // Both adapters stay null when their list is empty; the callback uses safe calls, so updates
    // for a missing list are dropped.
    private var qualityAdapter: VoiceToneAdapter? = null
    private var systemAdapter: VoiceToneSystemAdapter? = null

    // First resolved in init through registerDownloadListener, so every method here works with the
    // same manager instance.
    private val audioBookManager: AudioBookManager by lazy {
        AudioBookManager.getInstance()
    }

    init {
        setCanceledOnTouchOutside(true)
        setWindow(false)
        // 注册下载状态监听
        registerDownloadListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()
    }

    private fun setupViews() {
        // 设置对话框高度为屏幕高度的70%
        val layoutParams = binding.root.layoutParams
        // If the root has no layout params yet, the safe call skips the height; for example a 2000
        // px display gives a 1400 px sheet.
        layoutParams?.height = (ScreenUtils.getDisplayHeight() * 0.7).toInt()
        binding.root.layoutParams = layoutParams

        // 设置好听音色列表
        if (qualityTimbreList.isNotEmpty()) {
            binding.llQualityTitle.visibility = View.VISIBLE
            binding.tvDownloadHint.visibility = View.VISIBLE
            binding.rvQualityTimbre.visibility = View.VISIBLE

            // The quality adapter receives downloadEnabled as its animating flag and reports both
            // selections and download actions.
            qualityAdapter = VoiceToneAdapter(
                context = mContext,
                animating = downloadEnabled,
                items = qualityTimbreList,
                selectedTimbreId = selectedTimbreId,
                onItemSelected = { selectedItem -> // 处理选中事件
                    onVoiceToneSelected(selectedItem)
                    dismiss()
                },
                onDownloadAction = { selectedItem, downloadState -> // 处理下载事件
                    handleDownloadState(selectedItem, downloadState)
                }
            )

            binding.rvQualityTimbre.apply {
                layoutManager = LinearLayoutManager(mContext)
                adapter = qualityAdapter
            }

            // 更新下载提示文案
            if (isAllDownloaded()) {
                // Covers items that were already downloaded when the sheet opens; later
                // completions hide the hint from TimbreDownloadCallback.onDownloadStateChanged.
                binding.tvDownloadHint.visibility = View.GONE
            }
        } else {
            binding.llQualityTitle.visibility = View.GONE
            binding.tvDownloadHint.visibility = View.GONE
            binding.rvQualityTimbre.visibility = View.GONE
        }

        // 设置系统提供音色列表
        if (systemSoundList.isNotEmpty()) {
            binding.llNoSystemSound.visibility = View.GONE

            // The system adapter takes no context and no download handler, so system rows can only
            // be selected.
            systemAdapter = VoiceToneSystemAdapter(
                animating = downloadEnabled,
                items = systemSoundList,
                selectedTimbreId = selectedTimbreId, // 传入选中状态
                onItemSelected = { selectedItem ->
                    // 处理系统音色选中事件
                    onVoiceToneSelected(selectedItem)
                    dismiss()
                },
            )

            binding.rvSystemSound.apply {
                layoutManager = LinearLayoutManager(mContext)
                adapter = systemAdapter
            }

            // 滚动到已选中的系统音色
            selectedTimbreId?.let { timbreId ->
                val position = systemSoundList.indexOfFirst { it.timbreId == timbreId }
                // indexOfFirst gives -1 when the selected id is not a system timbre, and then no
                // scroll is scheduled.
                if (position != -1) {
                    println("VoiceToneDialog: 找到位置 $position，音色ID: $timbreId，列表大小: ${systemSoundList.size}")
                    // 使用post确保在布局完成后执行滚动
                    binding.rvSystemSound.postDelayed({
                        // The 300 ms delay plus a further post queue the measurement behind
                        // pending layout passes, so findViewByPosition has a better chance of
                        // finding the row.
                        binding.rvSystemSound.post {
                            scrollToPosition(binding, position, this)
                        }
                    }, 300)
                }
            }
        } else {
            // 显示"无系统提供的音色"布局
            binding.llNoSystemSound.visibility = View.VISIBLE

            // 设置"去加载"的点击事件
            binding.tvGoToLoad.setOnClickListener {
                onActionClick?.invoke()
                dismiss()
            }
        }
    }

    /**
     * 滚动到指定位置
     */
    private fun scrollToPosition(binding: BottomSheetVoiceToneDialogBinding, position: Int, dialog: VoiceToneBottomSheetDialog) {
        // 获取选中项在系统音色列表中的位置
        val selectedView = binding.rvSystemSound.layoutManager?.findViewByPosition(position)
        // findViewByPosition returns null when the row has not been laid out, and the method then
        // falls back to an estimate from item counts.
        if (selectedView != null) {
            // 如果找到了选中的视图，计算其在scrollView中的精确位置
            val rect = IntArray(2)
            selectedView.getLocationInWindow(rect)
            val selectedY = rect[1]

            val scrollViewRect = IntArray(2)
            dialog.binding.nestedScrollView.getLocationInWindow(scrollViewRect)
            val scrollViewY = scrollViewRect[1]

            // 使用相对位置滚动，确保在父容器内
            val relativeY = selectedY - scrollViewY
            // Example: row at window y 1200, scroll view at 400, scrollY 0 gives 0 + 800 - 500 =
            // 300, which leaves the row below the top edge.
            val targetScrollY = dialog.binding.nestedScrollView.scrollY + relativeY - 500 // 向上偏移一些

            // coerceAtLeast(0) stops rows near the top from producing a negative target.
            dialog.binding.nestedScrollView.smoothScrollTo(0, targetScrollY.coerceAtLeast(0))
            println("VoiceToneDialog: 精确滚动到位置 $targetScrollY")
        } else {
            // 如果没找到视图，使用估算的滚动位置
            val estimatedItemHeight = 80
            val density = dialog.binding.root.context.resources.displayMetrics.density
            // The estimate is in dp, using 60 per section header and 80 per row: with 3 quality
            // items and position 2 it is 60 + 240 + 60 + 160 = 520 dp, or 1560 px at density 3.
            val estimatedPosition = if (dialog.qualityTimbreList.isNotEmpty()) {
                60 + dialog.qualityTimbreList.size * estimatedItemHeight + 60 + position * estimatedItemHeight
            } else {
                60 + position * estimatedItemHeight
            }
            val targetY = (estimatedPosition * density).toInt()

            dialog.binding.nestedScrollView.smoothScrollTo(0, targetY)
            println("VoiceToneDialog: 估算滚动到位置 $targetY")
        }
    }

    // Returns true for an empty quality list, so hiding the hint never waits on items that do not
    // exist.
    fun isAllDownloaded(): Boolean {
        return qualityTimbreList.isEmpty() || qualityTimbreList.all { it.isDownloaded }
    }

    // The flags are set on the same bean the adapter holds, before the manager is called; START
    // calls prepareDownload before startDownload.
    fun handleDownloadState(selectedItem: TimbreBean, downloadState: DownloadState) {
        when (downloadState) {
            DownloadState.START -> {
                selectedItem.isDownloading = true
                selectedItem.isPaused = false
                audioBookManager.prepareDownload(selectedItem)
                audioBookManager.startDownload(selectedItem)
            }

            DownloadState.PAUSED -> {
                selectedItem.isPaused = true
                selectedItem.isDownloading = false
                audioBookManager.pauseDownload(selectedItem)
            }

            DownloadState.RESUMED -> {
                selectedItem.isPaused = false
                selectedItem.isDownloading = true
                audioBookManager.resumeDownload(selectedItem)
            }
        }
    }

    fun registerDownloadListener() {
        // The callback keeps the context through a weak reference but holds the dialog strongly.
        audioBookManager.setTimbreListener(
            TimbreDownloadCallback(
                reference = WeakReference(mContext),
                dialog = this
            )
        )
    }

    fun releaseManager() {
        audioBookManager.release()
    }

    override fun cancel() {
        releaseManager()
        super.cancel()
        onDismissCallback?.invoke()
    }

    // The manager is released when the sheet is cancelled, not when the listener is set.
    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        // A null listener is passed through as null, so nothing is wrapped and no release runs
        // from it.
        super.setOnCancelListener(listener?.let { l -> DialogInterface.OnCancelListener {
            releaseManager()
            onDismissCallback?.invoke()
            l.onCancel(it)
        } })
    }

    // Dialog.cancel ends in dismiss, so on cancel releaseManager and onDismissCallback run twice
    // (three times with a cancel listener set).
    // Whatever they call sees repeated invocations.
    override fun dismiss() {
        releaseManager()
        super.dismiss()
        onDismissCallback?.invoke()
    }

    override fun getAdaptiveView(): View = binding.root

    /**
     * 下载回调
     */
    class TimbreDownloadCallback(
        private val reference: WeakReference<Context>,
        private val dialog: VoiceToneBottomSheetDialog
    ) : AudioBookManager.TimbreDownloadListener {
        override fun onDownloadStateChanged(timbre: TimbreBean, success: Boolean) {
            // Returns early when the reference is cleared, is not an Activity, or the activity is
            // finishing; the check is repeated on the UI thread because the state can change
            // before the posted block runs.
            val activity = reference.get() as? Activity ?: return
            if (activity.isDestroyed || activity.isFinishing) return

            activity.runOnUiThread {
                if (activity.isDestroyed || activity.isFinishing) return@runOnUiThread
                if (success) {
                    // The finished timbre is compared by id with the manager's current timbre: if
                    // it matches, it is marked selected and used and reported to the caller;
                    // otherwise only its quality row is refreshed.
                    val currentTimbre = dialog.audioBookManager.currentTimbre
                    if (currentTimbre?.timbreId == timbre.timbreId) {
                        timbre.apply {
                            isSelected = true
                            isUsed = true
                        }

                        // 刷新UI
                        dialog.qualityAdapter?.selectTimbre(timbre.timbreId)
                        dialog.systemAdapter?.selectTimbre(timbre.timbreId)

                        // 通知外部音色已选中
                        dialog.onVoiceToneSelected(timbre)
                    } else {
                        // The row is found by indexOf, so the update depends on the bean instance
                        // or its equality matching an entry in qualityTimbreList.
                        dialog.qualityAdapter?.notifyItemChanged(
                            dialog.qualityTimbreList.indexOf(timbre)
                        )
                    }

                    // 检查是否全部下载完成，更新提示文案
                    if (dialog.isAllDownloaded()) {
                        // Hides the hint once the last quality item reports isDownloaded, matching
                        // the check made when the sheet opened.
                        dialog.binding.tvDownloadHint.visibility = View.GONE
                    }
                } else {
                    // On failure, only a toast appears, showing the timbre name in brackets
                    // followed by the localized failure text.
                    Toaster.showShortMessage(
                        "【 ${timbre.timbreName} 】" +
                                activity.getString(R.string.voice_download_failed_hint)
                    )
                }
            }
        }

        override fun onTimbreChanged(timbre: TimbreBean) {
            val activity = reference.get() as? Activity ?: return
            if (activity.isDestroyed || activity.isFinishing) return

            activity.runOnUiThread {
                // Progress goes only to the quality adapter and only while isDownloading is set,
                // so reports that arrive after a pause are ignored.
                if (!activity.isDestroyed && !activity.isFinishing && timbre.isDownloading) {
                    dialog.qualityAdapter?.updateProgress(timbre.timbreId, timbre.downloadProgress)
                }
            }
        }
    }
}

/*
 * Shows a list of TimbreBean voices in a RecyclerView and highlights the row whose timbreId equals
 * selectedTimbreId. Rows for SHERPA-engine items also get a download area: a size label, a
 * download button, a progress view and a ready tag. Clicks leave the adapter through
 * onItemSelected and onDownloadAction, and the only item field the adapter writes is isUsed.
 * selectTimbre moves the selection, turns animation on and rebinds just the old and new rows. A
 * map from timbreId to bound holder, filled on bind and cleared on recycle, lets updateProgress
 * redraw one visible row without a full rebind.
 */
package com.brirevik.android.app.ui.page.audio.dialog.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.yj_tts_sdk.model.TTSEngineType
import com.brirevik.android.app.common.util.NetworkUtils
import com.brirevik.android.app.data.model.TimbreBean
import com.brirevik.android.app.databinding.ItemVoiceToneBinding
import com.brirevik.android.app.ui.page.audio.dialog.CheckWifiDialog
import com.brirevik.android.app.ui.page.audio.widget.DownloadState

// 音色选择适配器
class VoiceToneAdapter(
    private val context: Context,
    private var animating: Boolean,
    private val items: List<TimbreBean>,
    private var selectedTimbreId: String? = null,
    private val onItemSelected: (TimbreBean) -> Unit,
    private val onDownloadAction: (TimbreBean, DownloadState) -> Unit = { _, _ -> }
) : RecyclerView.Adapter<VoiceToneAdapter.VoiceToneViewHolder>() {

    // 存储ViewHolder，便于通过timbreId快速查找对应的ViewHolder
    private val viewHolders = mutableMapOf<String, VoiceToneViewHolder>()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceToneViewHolder {
        val binding = ItemVoiceToneBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return VoiceToneViewHolder(binding)
    }

    override fun onBindViewHolder(holder: VoiceToneViewHolder, position: Int) {
        val item = items[position]
        // The map is keyed by timbreId, so if two items share an id, only the holder bound last
        // can be reached.
        holder.bind(item)
        // 将ViewHolder存储到Map中，使用timbreId作为key
        viewHolders[item.timbreId] = holder
    }

    override fun onViewRecycled(holder: VoiceToneViewHolder) {
        // The map is searched by value because the holder's current key isn't kept anywhere else;
        // every entry pointing at this holder is removed.
        super.onViewRecycled(holder)
        // 从Map中移除被回收的ViewHolder
        viewHolders.entries.removeAll { it.value == holder }
    }

    // 更新下载进度
    fun updateProgress(timbreId: String, progress: Int) {
        // If the row was never bound or has been recycled, nothing happens. item.downloadProgress
        // is not written here, so a later rebind shows the item's own value.
        viewHolders[timbreId]?.setProgress(progress)
    }

    // 通过timbreId选中对应的数据
    fun selectTimbre(timbreId: String?) {
        // This is set before the rows are notified so that the rebound selected row loops its
        // animation. Nothing here sets it back to false, so stopAtLastFrame is only reached if the
        // adapter was built with false and selectTimbre hasn't been called yet.
        animating = true
        // 找到之前选中的项在数据列表中的位置
        val previousSelectedIndex = items.indexOfFirst { it.timbreId == selectedTimbreId }

        // 更新选中状态
        selectedTimbreId = timbreId
        // 找到新选中项在数据列表中的位置
        val currentSelectedIndex = items.indexOfFirst { it.timbreId == selectedTimbreId }

        // 清除之前选中项的状态
        if (previousSelectedIndex != -1) {
            // The index is -1 when the old id is null or not in items. For example, with ids [a,
            // b, c], a selected and selectTimbre("c") called, rows 0 and 2 are notified.
            notifyItemChanged(previousSelectedIndex)
        }
        // 设置新选中项的状态
        if (currentSelectedIndex != -1) {
            notifyItemChanged(currentSelectedIndex)
        }
    }

    // ViewHolder内部类
    inner class VoiceToneViewHolder(
        private val binding: ItemVoiceToneBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: TimbreBean) {
            // 设置音色名称和描述
            binding.tvVoiceName.text = item.timbreName
            binding.tvVoiceDescription.text = item.toneDescription

            // 更新选中状态
            val isSelected = item.timbreId == selectedTimbreId
            // The root's selected state lets a state-based background mark the chosen row.
            binding.root.isSelected = isSelected

            // 更新播放动画的状态
            if (isSelected) {
                binding.lavAudioPlay.visibility = View.VISIBLE
                if (animating) {
                    binding.lavAudioPlay.playLoop() // 循环播放动画帧
                } else {
                    binding.lavAudioPlay.stopAtLastFrame() // 停止播放动画，显示底部最后一张图片
                }
            } else {
                binding.lavAudioPlay.visibility = View.GONE
            }

            // Holders are reused across items, so both branches set the download views, and the
            // non-SHERPA branch also clears the listeners.
            if (item.engineType == TTSEngineType.SHERPA) {
                binding.tvRecommendTag.visibility = View.VISIBLE

                // 更新云朵下载状态
                // For example, a fileSize of 12 shows "(12)M".
                binding.tvSize.text = "(" + item.fileSize + ")M"
                if (item.isDownloading) {
                    binding.tvSize.visibility = View.VISIBLE
                }

                // 根据下载状态显示不同的UI
                if (item.isDownloaded) {
                    // 已下载完成
                    binding.tvDownload.visibility = View.GONE
                    binding.downloadProgressView.visibility = View.GONE
                    binding.tvSize.visibility = View.GONE
                    // The ready tag means downloaded but never chosen; isUsed becomes true on a
                    // row click below.
                    binding.tvReady.visibility =
                        if (item.isUsed) View.GONE else View.VISIBLE
                } else if (item.isDownloading) {
                    // 正在下载
                    binding.tvDownload.visibility = View.GONE
                    binding.tvSize.visibility = View.VISIBLE
                    binding.downloadProgressView.visibility = View.VISIBLE
                    binding.downloadProgressView.showDownloading()
                    // This is the value at bind time; live changes arrive through setProgress
                    // without a rebind.
                    binding.downloadProgressView.progress = item.downloadProgress
                } else if (item.isPaused) {
                    // 暂停下载
                    binding.tvDownload.visibility = View.GONE
                    binding.tvSize.visibility = View.VISIBLE
                    binding.downloadProgressView.visibility = View.VISIBLE
                    binding.downloadProgressView.showPaused()
                    binding.downloadProgressView.progress = item.downloadProgress
                } else {
                    // 未下载或下载失败
                    binding.tvDownload.visibility = View.VISIBLE
                    binding.tvSize.visibility = View.VISIBLE
                    binding.downloadProgressView.visibility = View.GONE
                }

                // 设置进度条点击事件
                binding.downloadProgressView.onClickListener = { state: DownloadState ->
                    when (state) {
                        // Only pause and resume taps are forwarded; any other state from the
                        // progress view is ignored.
                        DownloadState.PAUSED -> {
                            onDownloadAction(item, DownloadState.PAUSED)
                        }

                        DownloadState.RESUMED -> {
                            onDownloadAction(item, DownloadState.RESUMED)
                        }

                        else -> {}
                    }
                }

                // 设置下载按钮点击事件
                binding.tvDownload.setOnClickListener {
                    // On Wi-Fi the download starts at once. Otherwise CheckWifiDialog shows the
                    // file size and calls startDownload only through its callback.
                    if (NetworkUtils.isWifiConnected(context)) {
                        // Wi-Fi 环境，直接开始下载
                        startDownload(binding, item)
                    } else {
                        // 非 Wi-Fi 环境，显示提示弹窗
                        val fileSizeStr = item.fileSize.toString()
                        CheckWifiDialog(fileSizeStr) {
                            startDownload(binding, item)
                        }.showInActivity(context)

                    }
                }
            } else {
                // The listeners are cleared because this holder may have been bound to a SHERPA
                // item before and would still start that item's download.
                binding.tvRecommendTag.visibility = View.GONE
                binding.tvDownload.visibility = View.GONE
                binding.tvSize.visibility = View.GONE
                binding.downloadProgressView.visibility = View.GONE
                binding.tvReady.visibility = View.GONE
                binding.tvDownload.setOnClickListener(null)
                binding.downloadProgressView.onClickListener = { _: DownloadState -> }
            }


            // 设置点击事件
            binding.root.setOnClickListener {
                // Clicking the already selected row does nothing. selectedTimbreId is not changed
                // here; the highlight moves only when selectTimbre is called.
                if (selectedTimbreId != item.timbreId) {
                    // 下载判断
                    if (item.engineType == TTSEngineType.SHERPA && !item.isDownloaded) {
                        // 未下载完成的音色不可选中
                    } else {
                        // isUsed is set before the callback, so the next bind of this row hides
                        // the ready tag.
                        item.isUsed = true
                        onItemSelected(item)
                    }
                }
            }
        }

        // 开始下载
        private fun startDownload(binding: ItemVoiceToneBinding, item: TimbreBean) {
            // The row switches to the downloading look straight away, before the item's flags
            // change. A rebind while isDownloading is still false brings the download button back.
            binding.tvDownload.visibility = View.GONE
            binding.tvSize.visibility = View.VISIBLE
            binding.downloadProgressView.visibility = View.VISIBLE
            binding.downloadProgressView.showDownloading()

            onDownloadAction(item, DownloadState.START)
        }

        // 设置进度
        fun setProgress(progress: Int) {
            // invalidate makes the view redraw with the new value; the TimbreBean is not touched.
            binding.downloadProgressView.apply { this.progress = progress; invalidate() }
        }
    }
}

/*
 * Shows a name-only list of TimbreBean voices and marks the row whose timbreId equals
 * selectedTimbreId with a looping or stopped animation. It has no download area and no holder map.
 * selectTimbre moves the selection, turns animation on and rebinds just the old and new rows. Row
 * clicks go to onItemSelected, but unlike VoiceToneAdapter this adapter never sets isUsed.
 */
package com.brirevik.android.app.ui.page.audio.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.yj_tts_sdk.model.TTSEngineType
import com.brirevik.android.app.data.model.TimbreBean
import com.brirevik.android.app.databinding.ItemVoiceToneSystemBinding

// 音色选择适配器
class VoiceToneSystemAdapter(
    private var animating: Boolean,
    private val items: List<TimbreBean>,
    private var selectedTimbreId: String? = null,
    private val onItemSelected: (TimbreBean) -> Unit
) : RecyclerView.Adapter<VoiceToneSystemAdapter.VoiceToneViewHolder>() {


    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceToneViewHolder {
        val binding = ItemVoiceToneSystemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return VoiceToneViewHolder(binding)
    }

    override fun onBindViewHolder(holder: VoiceToneViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    // 通过timbreId选中对应的数据
    fun selectTimbre(timbreId: String?) {
        // Animation is enabled before the rows are rebound and is never turned off here, so
        // stopAtLastFrame is only reached before the first selectTimbre call when the adapter was
        // built with false.
        animating = true
        // 找到之前选中的项在数据列表中的位置
        val previousSelectedIndex = items.indexOfFirst { it.timbreId == selectedTimbreId }

        // 更新选中状态
        selectedTimbreId = timbreId
        // 找到新选中项在数据列表中的位置
        val currentSelectedIndex = items.indexOfFirst { it.timbreId == selectedTimbreId }

        // 清除之前选中项的状态
        if (previousSelectedIndex != -1) {
            // The index is -1 when no row was selected or the old id is missing. Selecting the
            // same id again notifies that one row twice.
            notifyItemChanged(previousSelectedIndex)
        }
        // 设置新选中项的状态
        if (currentSelectedIndex != -1) {
            notifyItemChanged(currentSelectedIndex)
        }
    }

    // ViewHolder内部类
    inner class VoiceToneViewHolder(
        private val binding: ItemVoiceToneSystemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: TimbreBean) {
            // 设置音色名称
            binding.tvVoiceName.text = item.timbreName

            // 更新选中状态
            val isSelected = item.timbreId == selectedTimbreId
            // Only the selected row shows the play animation; others hide it, so a reused holder
            // loses a stale indicator.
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

            // 设置点击事件
            binding.root.setOnClickListener {
                // A click on the row already selected is ignored, and selectedTimbreId is left
                // alone until selectTimbre is called.
                if (selectedTimbreId != item.timbreId) {
                    // A SHERPA item that isn't downloaded yet cannot be picked, even though this
                    // list offers no way to download it.
                    if (item.engineType == TTSEngineType.SHERPA && !item.isDownloaded) {
                        // 未下载完成的音色不可选中
                    } else {
                        onItemSelected(item)
                    }

                }
            }
        }

    }
}

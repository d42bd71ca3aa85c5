/*
 * Offers six playback speeds in a bottom sheet that closes on an outside touch and cannot be
 * dragged. The layout is inflated at construction, set as content in onCreate, and each option
 * view is then paired with the speed at the same list position. A tap highlights that option,
 * passes its speed to onSelectSpeed and dismisses the sheet; on open, the option equal to
 * currentSpeed is highlighted.
 */
package com.brirevik.android.app.ui.page.audio.dialog

import com.brirevik.android.app.ui.page.shorts.widget.setDraggable
import android.content.Context
import android.os.Bundle
import android.view.View
import com.brirevik.android.app.databinding.BottomSheetSpeedSelectorDialogBinding
import com.brirevik.android.app.ui.page.book.widget.dialog.NavigationBarAdaptiveBottomSheetDialog
import com.ruffian.library.widget.RTextView

/**
 * 倍速选择器BottomSheetDialog
 */
class SpeedBottomSheetDialog(
    context: Context,
    private val currentSpeed: Float,
    private val onSelectSpeed: (Float) -> Unit = {}
) : NavigationBarAdaptiveBottomSheetDialog(context) {
    var binding: BottomSheetSpeedSelectorDialogBinding

    init {
        binding = BottomSheetSpeedSelectorDialogBinding.inflate(layoutInflater)
        setCanceledOnTouchOutside(true)
        setDraggable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupSpeedViews()
    }

    override fun getAdaptiveView(): View = binding.root


    // Views are added in the same order as the speeds list, so view i pairs with speeds[i].
    private val speedViews = mutableListOf<RTextView>()

    private fun setupSpeedViews() {
        // 添加所有速度选项视图
        speedViews.apply {
            add(binding.tvSpeed1)
            add(binding.tvSpeed2)
            add(binding.tvSpeed3)
            add(binding.tvSpeed4)
            add(binding.tvSpeed5)
            add(binding.tvSpeed6)
        }

        // 定义速度选项
        val speeds = listOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f)

        // 设置每个速度选项的点击事件
        speedViews.forEachIndexed { index, view ->
            view.setOnClickListener {
                // 高亮选中的速度选项
                highlightSpeed(index)

                // 回调选中的速度
                onSelectSpeed.invoke(speeds[index])

                // 关闭BottomSheetDialog
                dismiss()
            }
        }

        // 找到当前速度对应的索引并高亮
        val currentIndex = speeds.indexOfFirst { it == currentSpeed }
        // The match uses exact float equality, so 1.0f highlights the third option, while 1.1f
        // matches none and leaves every option plain.
        if (currentIndex != -1) {
            highlightSpeed(currentIndex)
        }
    }

    /**
     * 高亮选中的速度选项
     */
    fun highlightSpeed(selectedIndex: Int) {
        // Only the view at selectedIndex ends up selected and bold, and every other view is reset,
        // so an index outside 0..5 clears them all.
        speedViews.forEachIndexed { index, view ->
            view.isSelected = index == selectedIndex
            view.paint.isFakeBoldText = index == selectedIndex
        }
    }

}

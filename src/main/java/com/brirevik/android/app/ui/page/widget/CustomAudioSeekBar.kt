package com.brirevik.android.app.ui.page.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The audio player's progress bar (0..10000): the listener hears progress while the user drags
 * and when the drag ends; progress set by the player is ignored while the user is dragging, and
 * dragging can be switched off.
 */
class CustomAudioSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    interface SeekBarListener {
        fun onProgressUpdated(progress: Int)
        fun onTrackingStopped()
    }

    private var listener: SeekBarListener? = null
    private var tracking = false
    private var draggable = true

    init {
        max = 10000
        super.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) listener?.onProgressUpdated(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                tracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                tracking = false
                listener?.onTrackingStopped()
            }
        })
    }

    fun setSeekBarListener(listener: SeekBarListener?) {
        this.listener = listener
    }

    /** Progress from the player; not applied while the user drags the thumb. */
    fun setCustomProgress(progress: Int) {
        if (!tracking) this.progress = progress.coerceIn(0, max)
    }

    fun setDraggable(draggable: Boolean) {
        this.draggable = draggable
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = draggable && super.onTouchEvent(event)
}

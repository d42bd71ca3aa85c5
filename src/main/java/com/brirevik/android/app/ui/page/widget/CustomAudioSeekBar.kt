package com.brirevik.android.app.ui.page.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The listening page's progress bar: 0..10000 over the chapter. Progress set from playback does
 * not reach the listener; a drag reports each position and then its end. While not draggable
 * (no chapter ready) touches are ignored.
 */
class CustomAudioSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle,
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    interface SeekBarListener {
        fun onProgressUpdated(progress: Int)

        fun onTrackingStopped()
    }

    private var listener: SeekBarListener? = null
    private var draggable = true
    private var tracking = false

    init {
        max = MAX_PROGRESS
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) listener?.onProgressUpdated(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                tracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                tracking = false
                listener?.onTrackingStopped()
            }
        })
    }

    fun setSeekBarListener(listener: SeekBarListener?) {
        this.listener = listener
    }

    /** Progress from playback; ignored while the user drags. */
    fun setCustomProgress(progress: Int) {
        if (!tracking) this.progress = progress.coerceIn(0, MAX_PROGRESS)
    }

    fun setDraggable(draggable: Boolean) {
        this.draggable = draggable
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = draggable && super.onTouchEvent(event)

    companion object {
        const val MAX_PROGRESS = 10000
    }
}

/*
 * Renders a titled debug mode switch and exposes its checked state to the caller. Clicks are
 * reported through the callback given to setCheckBoxClickListener, not through the shared fold
 * item click listener. Within this class the switch state changes only through initData and
 * setDebuggerMode.
 */
package com.anythink.debug.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.TextView
import com.anythink.debug.R
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.view.listener.FoldItemViewClickListener

class DebuggerModeSwitchFoldItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FoldItemView(context, attrs, defStyleAttr) {
    private var modeText: TextView? = findViewById(R.id.brilano_debug_tv_debug_mode)
    private var modeSwitch = findViewById<CheckBox>(R.id.brilano_debug_cb_debug_mode_switch)
    private var switchContainer = findViewById<InterceptTouchEventFrameLayout>(R.id.brilano_debug_fl_debug_mode_switch)

    override fun getLayoutId(): Int {
        return R.layout.brilano_debug_item_debugger_mode_switch
    }

    override fun initData(foldItem: FoldItem) {
        foldItemData = foldItem
        modeText?.text = foldItem.title
        modeSwitch?.isChecked = foldItem.isChecked
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setCheckBoxClickListener(callback: (isCheck: Boolean) -> Unit) {
        switchContainer?.setOnClickListener {
            // The callback gets the switch state as it is at click time, and a missing switch
            // reports false.
            callback(modeSwitch?.isChecked ?: false)
        }
    }

    /**
     * Reads the current checkbox state, and returns false when the checkbox was not found in the
     * layout.
     */
    fun getDebuggerMode(): Boolean {
        return modeSwitch?.isChecked ?: false
    }

    fun setDebuggerMode(isDebugMode: Boolean) {
        modeSwitch?.isChecked = isDebugMode
    }

    override fun setClickListener(clickListener: FoldItemViewClickListener) {
        // Intentionally empty; switch clicks go through setCheckBoxClickListener
    }
}

/*
 * Text view that switches between a checked and an unchecked text from XML, mirrors the flag in
 * the state_checked drawable state and tells one listener, and clicks toggle it. When
 * enableChecked is false, a click leaves state and text alone and goes to
 * onDisableCheckedClickListener instead. setChecked only changes the flag and drawables, with no
 * text change or listener call.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.brirevik.android.app.R

class CheckableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) :
    androidx.appcompat.widget.AppCompatTextView(context, attrs, defStyleAttr) {
    private var checked: Boolean = false
    private var onCheckedChangeListener: OnCheckedChangeListener? = null
    var enableChecked: Boolean = true
    private var checkedText: String = ""
    private var uncheckedText: String = ""

    var onDisableCheckedClickListener: OnClickListener? = null

    init {
        val obtainStyledAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.TDCheckableTextView, 0, 0)
        checkedText = obtainStyledAttributes.getString(1) ?: ""
        uncheckedText = obtainStyledAttributes.getString(2) ?: ""
        // Attribute 0 is the starting state, and ignoreCallback keeps construction silent. Because
        // the text is set before the change check, an unchecked start still shows the unchecked
        // text.
        applyChecked(
            obtainStyledAttributes.getBoolean(
                0,
                false
            ), true
        )
        obtainStyledAttributes.recycle()
        // A click toggles through applyChecked, so the texts, enableChecked and the listener apply
        setOnClickListener { applyChecked(!checked, false) }
    }

    fun isChecked(): Boolean {
        return checked
    }

    fun applyChecked(checked: Boolean, ignoreCallback: Boolean) {
        applyCheckedState(checked, ignoreCallback, false)
    }

    fun applyCheckedState(checked: Boolean, ignoreCallback: Boolean, forceCallback: Boolean) {
        if (enableChecked) {
            // While enabled, the text is rewritten on every call, even when the state stays the
            // same.
            setText(if (checked) checkedText else uncheckedText)
            if (checked != this.checked || forceCallback) {
                this.checked = checked
                refreshDrawableState()
                if (ignoreCallback && !forceCallback) {
                    return
                }
                onCheckedChangeListener?.onCheckedChanged(this, this.checked)
            }
        } else {
            onDisableCheckedClickListener?.onClick(this)
        }
    }

    /**
     * The shown text follows isCurrentChecked, not the stored flag. With the default true, the
     * checked text appears even on an unchecked view until the next toggle.
     */
    fun setTexts(checkedText: String, unCheckedText: String, isCurrentChecked: Boolean = true) {
        this.checkedText = checkedText
        this.uncheckedText = unCheckedText
        setText(if (isCurrentChecked) this.checkedText else this.uncheckedText)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val onCreateDrawableState = super.onCreateDrawableState(extraSpace + 1)
        if (checked) {
            View.mergeDrawableStates(onCreateDrawableState, CHECKED_STATE)
        }
        return onCreateDrawableState
    }

    fun setChecked(checked: Boolean) {
        this.checked = checked
        refreshDrawableState()
    }

    fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener
    }

    /**
     * Setting another click listener replaces the toggle from init, so clicks then no longer
     * change the state.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(checkableTextView: CheckableTextView, isChecked: Boolean)
    }

    companion object {
        private val CHECKED_STATE = intArrayOf(android.R.attr.state_checked)
    }
}

/*
 * Image view that holds a checked flag, shows it through the state_checked drawable state and
 * reports changes to one listener, and each click toggles it. setChecked, toggle and applyChecked
 * all go through applyCheckedState, which decides whether anything changes and whether the
 * listener hears of it.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable

class CheckableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    androidx.appcompat.widget.AppCompatImageView(context, attrs, defStyleAttr), Checkable {
    private var checked: Boolean = false
    private var onCheckedChangeListener: OnCheckedChangeListener? = null

    init {
        setOnClickListener { toggle() }
    }

    fun applyChecked(checked: Boolean, ignoreCallback: Boolean) {
        applyCheckedState(checked, ignoreCallback, false)
    }

    /**
     * Nothing happens if the state is unchanged unless forceCallback is set. forceCallback also
     * overrides ignoreCallback, so applyCheckedState(true, true, true) on a checked view still
     * calls the listener with true.
     */
    fun applyCheckedState(checked: Boolean, ignoreCallback: Boolean, forceCallback: Boolean) {
        if (checked != this.checked || forceCallback) {
            this.checked = checked
            refreshDrawableState()
            if (!ignoreCallback || forceCallback) {
                onCheckedChangeListener?.onCheckedChanged(this, this.checked)
            }
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is asked for so state_checked fits, and selectors keyed on it then pick
        // the checked drawable.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (checked) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE)
        }
        return drawableState
    }

    override fun setChecked(checked: Boolean) {
        applyChecked(checked, false)
    }

    fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener
    }

    override fun toggle() {
        applyChecked(!checked, false)
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(checkableImageView: View, isChecked: Boolean)
    }

    companion object {
        private val CHECKED_STATE = intArrayOf(android.R.attr.state_checked)
    }
}

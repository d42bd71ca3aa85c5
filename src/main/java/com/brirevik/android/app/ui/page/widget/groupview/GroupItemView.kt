package com.brirevik.android.app.ui.page.widget.groupview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.SwitchCompat
import com.brirevik.android.app.databinding.GroupItemViewBinding

/**
 * A row of a [GroupView]: a title, an optional detail text and an accessory on the right (an
 * arrow-less plain row, or a switch for [ACCESSORY_TYPE_SWITCH]).
 */
class GroupItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val ACCESSORY_TYPE_NONE = 0
        const val ACCESSORY_TYPE_CHEVRON = 1
        const val ACCESSORY_TYPE_SWITCH = 2
    }

    val binding: GroupItemViewBinding = GroupItemViewBinding.inflate(LayoutInflater.from(context), this)

    /** The switch of a switch row (created on first use for other rows). */
    val switch: SwitchCompat by lazy {
        SwitchCompat(context).also {
            binding.groupListItemAccessoryView.removeAllViews()
            binding.groupListItemAccessoryView.addView(it)
            binding.groupListItemAccessoryView.visibility = View.VISIBLE
        }
    }

    var accessoryType: Int = ACCESSORY_TYPE_NONE
        set(value) {
            field = value
            if (value == ACCESSORY_TYPE_SWITCH) switch.visibility = View.VISIBLE
            else binding.groupListItemAccessoryView.visibility = View.GONE
        }

    fun setText(text: CharSequence?) {
        binding.groupListItemTextView.text = text
    }

    fun setDetailText(text: CharSequence?) {
        binding.groupListItemDetailTextView.text = text
        binding.groupListItemDetailTextView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.R
import com.brirevik.android.app.databinding.ViewPersonalItemBinding

/**
 * A row of the "Me" page: icon, title, a value on the right, a red dot or a count badge, and an
 * arrow. Icon and title come from the layout (app:icon, app:title).
 */
class PersonalItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewPersonalItemBinding.inflate(LayoutInflater.from(context), this, true)

    /** The red dot next to the title. */
    var isDotVisible: Boolean
        get() = binding.ivBadge.visibility == View.VISIBLE
        set(value) {
            binding.ivBadge.visibility = if (value) View.VISIBLE else View.GONE
        }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.PersonalItemView)
        binding.tvText.text = a.getString(R.styleable.PersonalItemView_title)
        val icon = a.getResourceId(R.styleable.PersonalItemView_icon, 0)
        if (icon != 0) binding.ivIcon.setImageResource(icon)
        isDotVisible = a.getBoolean(R.styleable.PersonalItemView_badgeShow, false)
        binding.tvBadgeNum.visibility =
            if (a.getBoolean(R.styleable.PersonalItemView_badgeShowNum, false)) View.VISIBLE else View.GONE
        a.recycle()
        binding.tvRightText.visibility = View.GONE
    }

    fun setTitle(title: CharSequence?) {
        binding.tvText.text = title
    }

    /** Shows [value] on the right of the row. */
    fun setValue(value: CharSequence?) {
        binding.tvRightText.text = value
        binding.tvRightText.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun clearValue() = setValue(null)

    /** A number badge ("99+" above 99); 0 or less hides it. */
    fun setBadgeCount(count: Int) {
        if (count <= 0) {
            binding.tvBadgeNum.visibility = View.GONE
        } else {
            binding.tvBadgeNum.text = if (count > 99) "99+" else count.toString()
            binding.tvBadgeNum.visibility = View.VISIBLE
        }
    }
}

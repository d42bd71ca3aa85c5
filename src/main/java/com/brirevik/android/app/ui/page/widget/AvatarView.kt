/*
 * Shows a user avatar inside a white border view: the inner image is inset by the border width
 * read from XML, Glide loads a circle-cropped picture into it, and a VIP badge can be shown or
 * hidden. Styled attributes are read once in init, so a change to them needs a new view.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.databinding.CellUserAvatarLayoutBinding
import app.theme.ReaderTheme

class AvatarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    private var binding: CellUserAvatarLayoutBinding
    private var ringWidth = 0f
    private var borderWidth = 1f
    private var borderEnabled = false
    private var avatarCornerRadius = 0f
    private var placeholderDrawable: Drawable? = null
    private var fallbackDrawable: Drawable? = null
    private val minSize = AppUtils2.dipToPx(18f)
    private val cornerRadius = AppUtils2.dipToPx(28f).toFloat()
    init {
        binding = CellUserAvatarLayoutBinding.inflate(LayoutInflater.from(context), this)
        // Attributes are read by index in ASAvatarView. Absent ones fall back to a 1 px border,
        // border disabled, a ring width of -1 and a 28 dp corner radius converted to px.
        val array = context.obtainStyledAttributes(attrs, R.styleable.ASAvatarView)
        borderWidth = array.getDimension(2, borderWidth)
        borderEnabled = array.getBoolean(0, borderEnabled)
        ringWidth = array.getDimension(3, -1f)
        avatarCornerRadius = array.getDimension(1, cornerRadius)
        array.recycle()
        val avatarLayoutParams = binding.innerAvatar.layoutParams as LayoutParams

        // The same inset goes on all four sides and is truncated, so a 2.7 px border gives a 2 px
        // margin.
        avatarLayoutParams.setMargins(borderWidth.toInt(), borderWidth.toInt(), borderWidth.toInt(), borderWidth.toInt())

        binding.userAvatarBorder.setBackgroundColor(Color.parseColor("#FFFFFF"))
    }

    fun applyDisabledAlpha() {
        binding.innerAvatar.alpha = if (ReaderTheme.isDarkTheme()) 0.5f else 1f
        binding.userAvatarBorder.alpha = if (ReaderTheme.isDarkTheme()) 0.5f else 1f
    }

    @JvmOverloads
    fun loadAvatar(avatar: String?, vipVisible: Boolean = false) {
        binding.vipIcon.visibility = if (vipVisible) View.VISIBLE else View.GONE
        // A null url or a failed load shows the default avatar, which also stays up while loading.
        Glide.with(context).load(avatar)
            .placeholder(R.drawable.ic_default_avatar)
            .circleCrop()
            .error(R.drawable.ic_default_avatar)
            .into(binding.innerAvatar)
    }
}

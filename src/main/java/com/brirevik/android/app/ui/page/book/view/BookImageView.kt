/*
 * Book cover widget: it inflates a cover image with a shadow beneath it, sizes both from XML
 * attributes and rounds the cover's four corners separately. The constructor sets dp defaults,
 * overrides them from the NGBookView styleable, then calls applySize. setCoverSize later replaces
 * the width and height and reapplies them. Images load through the shared loadImage extension, and
 * a placeholder drawable is shown if that call throws.
 */
package com.brirevik.android.app.ui.page.book.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.image.loadImage
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.dipToPx
import com.brirevik.android.app.databinding.ViewBookImageBinding

class BookImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    var coverHeight=0f
    var coverWidth=0f
    var topLeftRadius=0f
    var topRightRadius=0f
    var bottomLeftRadius=0f
    var bottomRightRadius=0f
    private var binding : ViewBookImageBinding

    init{
        binding=ViewBookImageBinding.inflate(LayoutInflater.from(context),this@BookImageView)

        // Defaults are in dp, converted to pixels; the corner radii survive only when their
        // attribute is absent, because they are passed as the getDimension fallbacks.
        coverHeight=146f.dipToPx()
        coverWidth=110f.dipToPx()

        topLeftRadius= 4f.dipToPx()
        topRightRadius= 4f.dipToPx()
        bottomLeftRadius= 12f.dipToPx()
        bottomRightRadius= 12f.dipToPx()

        val ta = context.obtainStyledAttributes(attrs, R.styleable.NGBookView)
        coverWidth = ta.getDimension(5, -1f)
        coverHeight = ta.getDimension(0, -1f)
        topLeftRadius = ta.getDimension(2,topLeftRadius)
        topRightRadius = ta.getDimension(1,topRightRadius)
        bottomLeftRadius = ta.getDimension(4,bottomLeftRadius)
        bottomRightRadius = ta.getDimension(3,bottomRightRadius)
        // The TypedArray must be recycled once read so the framework can reuse it.
        ta.recycle()
        applySize()
    }

    private fun applySize() {
        binding.cover.layoutParams.width=coverWidth.toInt()
        binding.cover.layoutParams.height=coverHeight.toInt()
        // Only the shadow's height follows the cover; its width stays as the layout defines it.
        binding.shadow.layoutParams.height=coverHeight.toInt()
        binding.cover.setCornerRadii(topLeftRadius,topRightRadius,bottomLeftRadius,bottomRightRadius)
    }

    fun loadCover(url:String ?,circle:Boolean=false,crop:Boolean=true,placeholder:Int=R.drawable.ic_bookstore_book_placeholder){
        try{
            binding.cover.loadImage(context, url, placeholder, overrideSignature = crop)
        }catch (e:Exception) {
            binding.cover.setImageResource(R.drawable.ic_bookstore_book_placeholder)
        }
    }

    fun setCoverSize(width:Int,height:Int) {
        // Values are pixels, stored as floats and truncated back to Int in applySize.
        coverWidth=width.toFloat()
        coverHeight=height.toFloat()
        applySize()
    }
}

package com.anythink.debug.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.view.listener.FoldItemViewClickListener

/**
 * Base of the fold list rows: inflates the row's layout on creation, so subclasses can look up their
 * views in their initializers, then shows one [FoldItem] in [initData].
 */
abstract class FoldItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Cloneable {

    var foldItemData: FoldItem? = null

    init {
        val layoutId = getLayoutId()
        if (layoutId > 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true)
        }
    }

    abstract fun getLayoutId(): Int

    abstract fun initData(foldItem: FoldItem)

    open fun setClickListener(clickListener: FoldItemViewClickListener) {}

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()
}

/*
 * Base ConstraintLayout for reader page elements that keeps a height, left and right padding from
 * its ReaderPaint, and a vertical offset. Each value is applied to the view only when it differs
 * from the one last applied, and a subclass can bind a page by calling updatePadding,
 * setElementHeight and updateOffsetY, or override them.
 */
package com.brirevik.android.app.ui.page.shorts.view.element

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import listener.IShortActivity
import element.PageElement
import app.layout.ReaderPaint

/**
 * 基本小说元素组件，作为其他区块的基类
 */
abstract class BaseShortElement : ConstraintLayout, PageElement {

    /**
     * Holds the last height passed to setElementHeight. It starts at 0, so updateHeight(0) on a
     * fresh element does nothing.
     */
    private var elementHeight = 0

    var marginLeft = 0

    var marginRight = 0

    // 绘制参数
    val paint: ReaderPaint = ReaderPaint.create()

    /**
     * A value of -1 means no offset has been applied yet.
     */
    private var offsetY = -1

    /**
     * 布局偏移量变化时，需要更新View的Y坐标
     *
     * @return
     */
    private fun isOffsetChanged(offsetY: Int): Boolean {
        // Returns true on the first call and for any new value: from -1, an offset of 0 applies
        // and sets y to 0, and a repeat call with 0 is then skipped. A call with -1 always
        // applies.
        return this.offsetY == -1 || this.offsetY != offsetY
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 当页面边距布局变化时，需要更新布局的填充
     *
     */
    fun updatePadding() {
        val left = paint.paddingRect.left
        val right = paint.paddingRect.right
        // Padding is reset only when the paint's left or right inset differs from the stored
        // margins, and top and bottom are always set to 0.
        if (left != marginLeft || right != marginRight) {
            marginLeft = paint.paddingRect.left
            marginRight = paint.paddingRect.right
            setPadding(marginLeft, 0, marginRight, 0)
        }
    }

    /**
     * 获取 Activity 上下文
     */
    val iReaderActivity: IShortActivity? get() = context as? IShortActivity

    /**
     * 设置元素高度
     *
     * @param elementHeight
     */
    open fun setElementHeight(elementHeight: Int) {
        this.elementHeight = elementHeight
        // LayoutParams为空时新建
        val layoutParams = layoutParams ?: run {
            // Used only for a view with no LayoutParams yet, with width matching the parent. The
            // height is assigned below in either case.
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                elementHeight
            )
        }

        layoutParams.height = elementHeight

        // 设置新的LayoutParams
        setLayoutParams(layoutParams)
    }

    /**
     * 当布局偏移量变化时，更新View的Y坐标
     *
     * @param offsetY
     */
    open fun updateOffsetY(rect: Rect, offsetY: Int) {
        // The rect is not consulted here: only the offset decides, and only y moves, never the
        // size.
        if (isOffsetChanged(offsetY)) {
            this.offsetY = offsetY
            // 只更新偏移量，不更新宽高
            this@BaseShortElement.y = offsetY.toFloat()
        }
    }

    /**
     * 更新当前元素高度
     *
     * @param newHeight
     */
    open fun updateHeight(newHeight: Int) {
        // 只有当高度变化时才更新
        if (elementHeight != newHeight) {
            setElementHeight(newHeight)
        }
    }
}

/*
 * Base for the reader's page elements. It is a ConstraintLayout with a fixed call order that
 * subclasses fill in through empty hooks. setup runs injection, then the layout hooks, then
 * update. update alone rebinds data to an element that is already placed, and refresh reapplies
 * theme and visibility. The class also keeps horizontal padding in step with the shared
 * ReaderPaint, moves the element only when its page offset changes, and copies elementHeight into
 * FrameLayout layout params.
 */
package com.brirevik.android.app.ui.page.book.view.element

import app.ads.PageProgress
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.book.advert.ReaderPaint
import element.Refreshable
import listener.IBookActivity

/**
 * 阅读器页面元素基类
 *
 * 每个具体的元素（标题、段落等）继承此类并实现渲染逻辑
 */
abstract class BaseElement(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr), Refreshable {

    var marginLeft: Int = 0
    var marginRight: Int = 0
    /**
     * -1 means no offset has been applied yet, so the first setYOffset always moves the element.
     */
    private var lastY: Int = -1
    val paint: ReaderPaint = ReaderPaint.getInstance()

    /** The reader activity this element is shown in, found through the (possibly wrapped) context. */
    @get:JvmName("getIReaderActivityValue")
    val iReaderActivity: IBookActivity?
        get() {
            // Unwraps baseContext layer by layer and returns the first layer that implements
            // IBookActivity. It stops with null at the first context that is not a ContextWrapper.
            var ctx: Context? = context
            while (ctx is ContextWrapper) {
                if (ctx is IBookActivity) return ctx
                ctx = ctx.baseContext
            }
            return null
        }

    fun updatePadding() {
        // Padding is reset only when ReaderPaint's left or right inset differs from the cached
        // margins. When it is reset, top and bottom padding become 0.
        if (paint.paddingRect.left != marginLeft || paint.paddingRect.right != marginRight) {
            marginLeft = paint.paddingRect.left
            marginRight = paint.paddingRect.right
            setPadding(marginLeft, 0, marginRight, 0)
        }
    }

    /**
     * 获取IReaderActivity引用
     * 
     * 子类需要可以使用此方法获取IReaderActivity来访问上下文信息
     * 无需依赖注入，直接通过context获取
     */
    fun getIReaderActivity(): IBookActivity? {
        // Unlike iReaderActivity, this checks only the direct context and does not unwrap
        // ContextWrapper layers.
        return if (context is IBookActivity) {
            context as IBookActivity
        } else null
    }


    fun isYChanged(pageY: Int): Boolean {
        // True on the first call, when lastY is still -1, and whenever pageY differs from the last
        // applied offset.
        return lastY == -1 || lastY != pageY
    }

    open fun setYOffset(viewport: Rect, pageY: Int) {
        if (isYChanged(pageY)) {
            lastY = pageY
            y = pageY.toFloat()
        }
    }

    /**
     * 更新元素高度
     *
     * @param height 新的高度
     */
    open fun updateElementHeight(height: Int) {
        // An equal height skips the setter, so the layout params are not touched.
        if (elementHeight != height) {
            elementHeight = height
        }
    }

    /**
     * 元素高度
     *
     * 设置时同步到layoutParams.height
     */
    @set:JvmName("applyElementHeight")
    var elementHeight: Int = 0
        set(value) {
            field = value
            // Without layout params, full-width FrameLayout params are created. Otherwise the
            // existing params are cast to FrameLayout.LayoutParams, and reassigning them makes the
            // view request a new layout.
            if (layoutParams == null) {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    value
                )
            } else {
                val params = layoutParams as FrameLayout.LayoutParams
                params.height = value
                layoutParams = params
            }
        }

    open fun setElementHeight(height: Int) {
        elementHeight = height
    }

    /**
     * Places a new element on the page: its dependencies, its layout from the element's bounds,
     * then the page's data.
     */
    open fun setup(pageModel: PageProgress, bounds: Rect, yOffset: Int) {
        // The hooks run in a fixed order: injection first, then both layout hooks, and data
        // binding last through update.
        injectDependencies()
        layout(pageModel, bounds, yOffset)
        onPageLayout(pageModel, bounds, yOffset)
        layoutElement(pageModel, bounds, yOffset)
        update(pageModel)
    }

    /** Shows the page's data in an element already placed. */
    open fun update(pageModel: PageProgress) {
        bindPage(pageModel)
        bindPageModel(pageModel)
    }

    /** Redraws in the current theme. */
    override fun refresh() {
        applyTheme()
        refreshVisibility()
    }

    open fun injectDependencies() {
    }

    open fun layout(pageModel: PageProgress, textLayout: Rect, yOffset: Int) {
    }

    open fun onPageLayout(pageModel: PageProgress, viewport: Rect, startY: Int) {
    }

    open fun layoutElement(pageModel: PageProgress, rect: Rect, yOffset: Int) {
    }

    open fun bindPage(pageModel: PageProgress) {
    }

    open fun bindPageModel(pageModel: PageProgress) {
    }

    open fun applyTheme() {
    }

    open fun refreshVisibility() {
    }
}

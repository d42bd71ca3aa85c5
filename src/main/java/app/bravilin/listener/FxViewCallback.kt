package app.bravilin.listener

import android.view.View
import com.petterp.floatingx.assist.helper.FxBuilderDsl
import com.petterp.floatingx.view.FxViewHolder

/**
 * Description : View 回调
 */
@FxBuilderDsl
interface FxViewCallback {
    /**
     * fx_view 被附着,用于初始化操作
     * fx_view is attached for initialization
     * @param view
     */
    fun onViewAttached(view: View) {}

    /**
     * fx_view 未被附着,用于销毁操作
     * fx_view is not attached for destroy operation
     * @param view
     */
    fun onViewDetached(view: View) {}


    /**
     * Empty by default; override only when position changes must be observed.
     */
    fun onPositionChanged(gravity: Int) {}

    /**
     * fxView 初始化
     * fxView initialization
     * @param holder
     */
    fun initView(holder: FxViewHolder) {}


    /**
     * The replaceWith hint lets the IDE rewrite uses to initView(holder). The default body here is
     * empty.
     */
    @Deprecated(
        "use initView(holder: FxViewHolder) instead",
        replaceWith = ReplaceWith("initView(holder)")
    )
    fun initViewLegacy(view: View) {
    }
}

/*
 * Hosts a floating FxDefaultContainerView inside a ViewGroup supplied through setViewGroup. The
 * group is held weakly, so ensureView creates and adds the container lazily and reports false when
 * no group is available; show and hide only toggle visibility, and reset drops both references so
 * the next ensureView builds afresh.
 */
package floating

import android.content.Context
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.petterp.floatingx.util.n
import com.petterp.floatingx.view.FxDefaultContainerView
import container.FxContainerView
import helper.FxHelper
import provider.ContainerProvider
import java.lang.ref.WeakReference

class FloatingContainer(
    override val helper: FxHelper,
    override val control: FloatingWindowControl,
) : ContainerProvider<FxHelper> {

    var containerView: FxDefaultContainerView? = null
    /**
     * Weak reference so this provider does not keep the host layout alive.
     */
    private var viewGroupRef: WeakReference<ViewGroup>? = null

    private val viewGroup: ViewGroup?
        get() = viewGroupRef?.get()

    override fun getContainer(): FxContainerView? {
        return containerView
    }

    override fun ensureView(): Boolean {
        if(containerView == null){
            // Without a live host group no view can be built, so containerView stays null.
            val it = viewGroup ?: return false
            val context = it.context
            containerView = FxDefaultContainerView(helper,context)
            containerView?.initView()
            it.addView(containerView)
        }
        return true
    }

    override fun hide() {
        containerView?.isVisible = false
    }

    override fun getContext(): Context? {
        return viewGroup?.context
    }

    /**
     * containerView is cleared here, so a later ensureView creates a new one.
     */
    override fun reset() {
        viewGroup?.apply {
            n(this, containerView)
        }
        containerView = null
        viewGroupRef?.clear()
        viewGroupRef = null
    }

    override fun show() {
        containerView?.isVisible = true
    }

    fun setViewGroup(viewGroup: ViewGroup) {
        viewGroupRef = WeakReference(viewGroup)
    }
}
